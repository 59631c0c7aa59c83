/*
 * A Gson response envelope that holds a string error code and an untyped data payload.
 */
package com.mirelix.linboard.utils;

import com.google.gson.annotations.SerializedName;

public class RestResponse {
    @SerializedName("errorCode")
    public String mErrorCode;
    @SerializedName("data")
    public Object mData;
}
