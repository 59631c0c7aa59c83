/*
 * Gson request body for taking an order, made up of the trip and the driver id stored on the
 * device.
 */
package com.mirelix.linboard.calllist;

import com.google.gson.annotations.SerializedName;

public class GetOrderRequest {
    @SerializedName("trip_id")
    public String trip_id;
    @SerializedName("driver_id")
    public String driver_id;
}
