/*
 * Holds one reply; of its two fields only data has a getter.
 */
package com.mirelix.linboard.wallet;

/**
 * 我的钱包返回的对象，data 为余额。
 */
public class WalletBackBean {

    private String errorCode;
    private double data;

    public double getData() {
        return data;
    }
}
