/*
 * Reply holder with an errorCode and a data field, both Strings, read through getters only.
 */
package com.mirelix.linboard.login;

/**
 * 注册第一步返回的对象，data 为新账户的 accountId。
 */
public class RegisterBackBean {

    private String errorCode;
    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
