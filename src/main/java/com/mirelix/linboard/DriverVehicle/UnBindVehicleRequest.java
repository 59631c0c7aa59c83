package com.mirelix.linboard.DriverVehicle;

import com.google.gson.annotations.SerializedName;

/**
 * sn_cpy is a String here, taken from getSnCpy.
 */
public class UnBindVehicleRequest {
    @SerializedName("user_id")//司机ID
    public String user_id;

    @SerializedName("sn_id")//车辆ID
    public String sn_id;

    @SerializedName("sn_cpy")//车辆归属
    public String sn_cpy;
}
