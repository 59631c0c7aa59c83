/*
 * Reply to a route upload; its DataBean carries the trip's payment as a double, and getData may
 * return null.
 */
package com.mirelix.linboard.journey;

/**
 * 上传行程轨迹返回的对象，data.payment 为本次行程的费用。
 */
public class PostRouteCallBack {

    private String errorCode;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private double payment;

        public double getPayment() {
            return payment;
        }
    }
}
