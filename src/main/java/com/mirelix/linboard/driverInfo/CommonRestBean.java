/*
 * Single-field reply holder; LocationService gets one back for each location upload.
 */
package com.mirelix.linboard.driverInfo;

/**
 * 上传司机位置返回的对象。
 */
public class CommonRestBean {

    private String errorCode;
}
