/*
 * One-field request body; MainActivity sends it to both the day-stats and vehicle-list calls.
 */
package com.mirelix.linboard.MainMessage;

import com.google.gson.annotations.SerializedName;

public class DriverDayMsgRequest {

    @SerializedName("user_id")
    public String user_id;
}
