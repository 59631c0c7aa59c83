/*
 * Generic reply whose data is an untyped Object, so callers check its runtime type before casting.
 */
package com.mirelix.linboard.driverInfo;

/**
 * 通用的返回对象，data 的类型随接口而定（如绑车成功时为 1）。
 */
public class ClearBackBean {

    private String errorCode;
    private Object data;

    public String getErrorCode() {
        return errorCode;
    }

    public Object getData() {
        return data;
    }
}
