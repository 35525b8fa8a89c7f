/*
 * Holds one house viewing as plain data with getters and setters: the house, the visitor's name
 * and phone, the time, the wanted price and house, the sex and the age code, and mgrId.
 */
package com.talsatro.mgrlock.entity;

/**
 * A house viewing: the visitor, when, and what they look for. sex 0 male, 1 female; age "1" to "3".
 */
public class LookRecord {
    private int id;
    private int houseId;
    private String houseName;
    private String cusName;
    private int mgrId;
    private String telephone;
    /**
     * time is a string, and no date format is enforced here.
     */
    private String time;
    /**
     * wantPrice is a string, so it is neither checked nor converted as a number here.
     */
    private String wantPrice;
    private String wantHouse;
    /**
     * An unset sex is 0, the same value that means male, so a missing value cannot be told apart
     * from male.
     */
    private int sex;
    /**
     * age holds a code string, not a number of years.
     */
    private String age;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public int getMgrId() {
        return mgrId;
    }

    public void setMgrId(int mgrId) {
        this.mgrId = mgrId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getWantPrice() {
        return wantPrice;
    }

    public void setWantPrice(String wantPrice) {
        this.wantPrice = wantPrice;
    }

    public String getWantHouse() {
        return wantHouse;
    }

    public void setWantHouse(String wantHouse) {
        this.wantHouse = wantHouse;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
