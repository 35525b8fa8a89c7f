package com.talsatro.mgrlock.entity;

/**
 * The short-rent password of a lock and the day it starts (yyyy-MM-dd).
 */
public class ShortPwd {
    private String beginDate;
    private String password;

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
