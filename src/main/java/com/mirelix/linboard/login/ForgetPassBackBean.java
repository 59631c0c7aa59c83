/*
 * Reply to a password reset: an errorCode and a data string, both read through getters.
 */
package com.mirelix.linboard.login;

/**
 * 重置密码返回的对象。
 */
public class ForgetPassBackBean {

    private String errorCode;
    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
