/*
 * Gson request body for binding a vehicle, each field written under its annotated JSON key.
 */
package com.mirelix.linboard.DriverVehicle;

import com.google.gson.annotations.SerializedName;

public class BindVehicleRequest {
    @SerializedName("user_id")
    String user_id;

    @SerializedName("sn_id")
    String sn_id;

    @SerializedName("sn_password")
    String sn_password;

    /**
     * Unlike the other fields, sn_cpy is an int here.
     */
    @SerializedName("sn_cpy")
    int sn_cpy;
}
