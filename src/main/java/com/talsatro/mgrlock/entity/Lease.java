/*
 * Plain record with public fields and no logic; the ints default to 0 and the strings to null.
 */
package com.talsatro.mgrlock.entity;

public class Lease {
    public int id;

    public int type;
    public int houseId;
    public String houseName;
    public int status;
    public String userPhone;
    public String waitBackTime;
    public int operId;
    public String operName;
    public String chipSn;
    /**
     * These values are held as strings, so any arithmetic on them needs parsing first.
     */
    public String waterNum;
    public String waterWarmNum;
    public String etcNum;
    public String eleDown;
    public String furnitureDown;
    public String healthDown;
    public String houseDown;
    public String otherFee;
    public String otherMemo;


    public String communityName;
    public String buildName;
    public String floorName;
    public String unitName;
    public String appUserName;
    public String applyDate;
    public String actDate;
    public String applyMemo;
    public String operTime;
    public int step;
    public int signId;
    public int applyType;
    public int appUserId;
    /**
     * A boxed Integer, so unlike the int fields it can be null; unboxing a null throws
     * NullPointerException.
     */
    public Integer billType;
    public String createTime;

    public String agreeTime;
}
