/*
 * Settings reply: an errorCode and a DataBean with the trip count, a score and the account, whose
 * DriverBean holds a type code and ssn. Each nested class implements Serializable too, because
 * serializing the outer object walks into every field and fails on any object that is not
 * serializable.
 */
package com.mirelix.linboard.person;

import java.io.Serializable;

/**
 * 个人设置返回的对象。Serializable，由 Intent 带到 DriverSetInfoActivity。
 */
public class SettingBackBean implements Serializable {

    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int myTripsCount;
        /**
         * A double kept as sent; nothing here rounds it.
         */
        private double score;
        private AccountBean account;

        public int getMyTripsCount() {
            return myTripsCount;
        }

        public double getScore() {
            return score;
        }

        public AccountBean getAccount() {
            return account;
        }
    }

    public static class AccountBean implements Serializable {
        private String avatar;
        private String nickName;
        private String mobile;
        private int gender;
        /**
         * Nested as its own Serializable bean. Adding a non-serializable field anywhere in this
         * chain makes serializing the outer bean fail.
         */
        private DriverBean driver;

        public String getAvatar() {
            return avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public int getGender() {
            return gender;
        }

        public DriverBean getDriver() {
            return driver;
        }
    }

    public static class DriverBean implements Serializable {
        private int type;
        /**
         * Kept as received; only its getter reads it.
         */
        private String ssn;

        public int getType() {
            return type;
        }

        public String getSsn() {
            return ssn;
        }
    }
}
