package com.mirelix.linboard.DriverVehicle;

import com.google.gson.annotations.SerializedName;

/**
 * Body for choosing the driver's current vehicle. sn_id is the row's Sn.
 */
public class SelectVehicleRequest {
    @SerializedName("sn_id")
    public String sn_id;
    @SerializedName("user_id")
    public String user_id;
}
