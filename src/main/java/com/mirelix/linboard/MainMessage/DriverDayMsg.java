/*
 * Reply for the driver's day figures: an errorCode plus a nested DataBean holding the order count,
 * the rate as text and the turnover as a double.
 */
package com.mirelix.linboard.MainMessage;

/**
 * 司机工作台当天的数据：订单数、成交率和流水。
 */
public class DriverDayMsg {

    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int orderNum;
        /**
         * Kept as a String, so any percent formatting is whatever the reply contains.
         */
        private String turnoverRate;
        private double turnover;

        public int getOrderNum() {
            return orderNum;
        }

        public String getTurnoverRate() {
            return turnoverRate;
        }

        public double getTurnover() {
            return turnover;
        }
    }
}
