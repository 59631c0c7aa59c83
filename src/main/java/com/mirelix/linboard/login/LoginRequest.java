package com.mirelix.linboard.login;

import com.google.gson.annotations.SerializedName;

/**
 * Project Name: LinBoard
 * Package : com.mirelix.linboard.login
 * Description : get login form api
 *
 */
public class LoginRequest {
	/**
	 * Serialized with the keys "mobile" and "password", both as plain strings.
	 */
	@SerializedName("mobile")
	public String mobile;
	@SerializedName("password")
	public String password;
}
