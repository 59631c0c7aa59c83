/*
 * Plain holder of one account's seventeen text fields, all Strings and all nullable.
 * UserInfoDao.insert reads them through the getters, in the same order as its column list, and no
 * field is checked or defaulted here.
 */
package com.mirelix.linboard.LinBoardDao;

/**
 * A logged-in account as kept in the local database.
 */
public class UserInfo {
    /**
     * Stored as ACCOUNT_ID. The table's key is the separate _id column, so nothing here prevents
     * two rows with the same accountId.
     */
    private String accountId;
    private String address;
    private String avatar;
    /**
     * Kept as text; no date format is parsed or enforced, and the same holds for registerDate.
     */
    private String birthday;
    private String deptcode;
    private String deptname;
    /**
     * A String here, although LoginBackBean.AccountBean declares driver as Object, so copying from
     * that bean needs an explicit conversion.
     */
    private String driver;
    private String email;
    /**
     * A String here, while LoginBackBean and UpDataBackBean carry gender as an int, so copying
     * between them needs a conversion such as String.valueOf.
     */
    private String gender;
    /**
     * Goes to the IM_PASSWORD column unchanged, like every other field.
     */
    private String imPassword;
    private String mobile;
    private String nickName;
    private String registerDate;
    private String signature;
    private String uniqueId;
    private String unitTpye;
    private String userName;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDeptcode() {
        return deptcode;
    }

    public void setDeptcode(String deptcode) {
        this.deptcode = deptcode;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * UserInfoDao.insert reads this at the index matching UNIT_TPYE in its column list, so
     * renaming or reordering means editing both places.
     */
    public String getUnitTpye() {
        return unitTpye;
    }

    public void setUnitTpye(String unitTpye) {
        this.unitTpye = unitTpye;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
