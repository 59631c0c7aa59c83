/*
 * Reply to a profile update: an errorCode and the account's avatar, nickname, mobile and gender
 * after the change.
 */
package com.mirelix.linboard.driverInfo;

/**
 * 更新个人资料返回的对象，data 为更新后的账户。
 */
public class UpDataBackBean {

    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String nickName;
        private String mobile;
        /**
         * An int here, while UserInfo stores gender as a String, so writing it back to the local
         * record needs a conversion.
         */
        private int gender;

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
    }
}
