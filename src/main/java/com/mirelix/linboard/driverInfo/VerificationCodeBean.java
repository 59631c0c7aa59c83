/*
 * Reply holder with only an errorCode string field.
 */
package com.mirelix.linboard.driverInfo;

/**
 * 获取验证码返回的对象。
 */
public class VerificationCodeBean {

    private String errorCode;
}
