package com.mirelix.linboard.login;

import com.google.gson.annotations.SerializedName;

/**
 * 第三步注册信息请求的内容
 */

public class RegisterThirdRequest {
    /**
     * Field names here become the JSON keys sent to bindVehicle.
     */
    @SerializedName("user_id")
    public String user_id;
    @SerializedName("plate_number")
    public String plate_number;
    /**
     * RegisterThirdActivity never sets this field, so RestClient's Gson, which serializes nulls,
     * sends it as null.
     */
    @SerializedName("sn_cpy")
    public String sn_cpy;
    @SerializedName("sn_id")
    public String sn_id;
}
