/*
 * Login reply: an errorCode and a DataBean wrapping the driver's AccountBean. The account's core
 * fields are typed, with gender as an int. The rest are declared Object, so their runtime type is
 * whatever the reply held, and each needs conversion before it can be stored in a UserInfo String
 * field.
 */
package com.mirelix.linboard.login;

/**
 * 登录返回的对象，data.account 为司机账户。
 */
public class LoginBackBean {

    private String errorCode;
    private DataBean data;

    public String getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private AccountBean account;

        /**
         * Null when the reply carries no account, so check getData and then getAccount before
         * reading fields.
         */
        public AccountBean getAccount() {
            return account;
        }
    }

    public static class AccountBean {
        private String accountId;
        private String nickName;
        private String mobile;
        private String imPassword;
        private String avatar;
        /**
         * An int, whereas UserInfo.gender is a String, so copying needs String.valueOf or similar.
         */
        private int gender;
        private String uniqueId;
        /**
         * The Object fields from address through userName line up one to one with UserInfo's
         * String fields of the same names; calling toString on a null one throws.
         */
        private Object address;
        private Object birthday;
        private Object deptcode;
        private Object deptname;
        private Object driver;
        private Object email;
        private Object registerDate;
        private Object signature;
        private Object unitTpye;
        private Object userName;

        public String getAccountId() {
            return accountId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getImPassword() {
            return imPassword;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public Object getAddress() {
            return address;
        }

        public Object getBirthday() {
            return birthday;
        }

        public Object getDeptcode() {
            return deptcode;
        }

        public Object getDeptname() {
            return deptname;
        }

        public Object getDriver() {
            return driver;
        }

        public Object getEmail() {
            return email;
        }

        public Object getRegisterDate() {
            return registerDate;
        }

        public Object getSignature() {
            return signature;
        }

        public Object getUnitTpye() {
            return unitTpye;
        }

        public Object getUserName() {
            return userName;
        }
    }
}
