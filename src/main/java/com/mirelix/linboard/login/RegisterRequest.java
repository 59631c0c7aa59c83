/*
 * Gson body for registration: phone, password and SMS code, plus two int fields sent under the
 * keys "registerType" and "userType".
 */
package com.mirelix.linboard.login;

import com.google.gson.annotations.SerializedName;

/**
 * Project Name:LinBoard
 * Package :com.mirelix.linboard.login
 *
 */
public class RegisterRequest {

	@SerializedName("mobile")
	public String mobile;
	@SerializedName("password")
	public String password;
	@SerializedName("registerType")
	public int registerType;
	@SerializedName("smscode")
	public String smsCode;
	@SerializedName("userType")
	public int userType;

}
