/*
 * Gson request body that sends a single driver identifier under the JSON key driver_id.
 */
package com.mirelix.linboard.wallet;

import com.google.gson.annotations.SerializedName;

public class BalanceRequest {
    @SerializedName("driver_id")
    public String driver_id;
}
