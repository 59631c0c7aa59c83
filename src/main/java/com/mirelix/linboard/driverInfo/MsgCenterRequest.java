/*
 * Gson body requesting one page of a user's messages.
 */
package com.mirelix.linboard.driverInfo;

import com.google.gson.annotations.SerializedName;

public class MsgCenterRequest {

    @SerializedName("user_id")
    String user_id;

    @SerializedName("page")
    int page;

    @SerializedName("size")
    int size;
}
