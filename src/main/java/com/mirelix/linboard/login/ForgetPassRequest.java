/*
 * Gson body for the password reset call, with mobile, new password and SMS code.
 */
package com.mirelix.linboard.login;

import com.google.gson.annotations.SerializedName;

public class ForgetPassRequest {
	@SerializedName("mobile")
	String mobile;
	@SerializedName("password")
	String password;
	@SerializedName("smscode")
	String smscode;
}
