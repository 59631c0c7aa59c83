/*
 * Reply holder exposing only errorCode for a trip state change.
 */
package com.mirelix.linboard.journey;

/**
 * 行程状态变更（上车、收款）返回的对象。
 */
public class OrderBackBean {

    private String errorCode;

    public String getErrorCode() {
        return errorCode;
    }
}
