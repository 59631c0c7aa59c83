package com.mirelix.linboard.login;

import com.google.gson.annotations.SerializedName;

/**
 * Driver mobile, nickname, gender, id type
 * and SSN or passport number
 *
 */
public class RegisterSecondRequest {
	@SerializedName("driverMobile")
	public String driverMobile;
	@SerializedName("gender")
	public String gender;
	@SerializedName("nickname")
	public String nickname;
	@SerializedName("passport")
	public String passport;
	@SerializedName("ssn")
	public String ssn;
	@SerializedName("type")
	public String type;

}
