/*
 * Gson body carrying a driver id plus latitude and longitude as doubles.
 */
package com.mirelix.linboard.driverInfo;

import com.google.gson.annotations.SerializedName;

public class UpdateDriverLocationRequest {

    @SerializedName("driverId")
    public String driverId;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;


}
