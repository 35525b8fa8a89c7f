/*
 * Holds one entry of a lock's operation log: the operation text, when it happened as a string, the
 * user type and the key ID. The object is built empty, each field is filled through its setter,
 * and toString joins all four for logging.
 */
package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 蓝牙锁操作记录对象类
 * </pre>
 */
public class NBL_OptRecord {
    private String opt;
    private String optTime;
    private int userType;
    private int keyID;

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public String getOptTime() {
        return optTime;
    }

    public void setOptTime(String optTime) {
        this.optTime = optTime;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    @Override
    public String toString() {
        return "NBL_OptRecord [opt=" + opt + ", optTime=" + optTime + ", userType=" + userType + ", keyID=" + keyID + "]";
    }
}
