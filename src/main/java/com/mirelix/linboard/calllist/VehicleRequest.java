/*
 * Gson request body for one page of the order list: the page index, page size and driver id, all
 * sent as strings.
 */
package com.mirelix.linboard.calllist;

import com.google.gson.annotations.SerializedName;

public class VehicleRequest {
    @SerializedName("page")
    public String page;
    @SerializedName("size")
    public String size;
    @SerializedName("driver_id")
    public String driverId;
}
