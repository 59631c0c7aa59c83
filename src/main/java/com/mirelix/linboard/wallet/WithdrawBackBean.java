/*
 * Reply for the withdrawal history: an error code and a list of rows, each with a numeric amount
 * and a time string, which WithdrawaAdapter displays.
 */
package com.mirelix.linboard.wallet;

import java.util.List;

/**
 * 历史提现记录，每条有金额和时间。
 */
public class WithdrawBackBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private double amount;
        private String time;

        public double getAmount() {
            return amount;
        }

        public String getTime() {
            return time;
        }
    }
}
