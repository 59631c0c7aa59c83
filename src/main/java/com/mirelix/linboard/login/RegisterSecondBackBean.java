/*
 * Same shape as RegisterBackBean: an errorCode and a data String, exposed through getters only.
 */
package com.mirelix.linboard.login;

/**
 * 注册第二步返回的对象，data 为 accountId。
 */
public class RegisterSecondBackBean {

    private String errorCode;
    private String data;

    public String getErrorCode() {
        return errorCode;
    }

    public String getData() {
        return data;
    }
}
