/*
 * Gson body for the profile update; DriverSetInfoActivity fills gender, accountId and nickName,
 * then sends it as JSON.
 */
package com.mirelix.linboard.driverInfo;

import com.google.gson.annotations.SerializedName;

public class UpDataDriverRequest {
    @SerializedName("accountId")
    public String accountId;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("gender")
    public int gender;

    @SerializedName("password")
    public String password;
}
