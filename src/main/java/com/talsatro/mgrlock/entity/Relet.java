/*
 * Relet holds one relet record in public fields: house location names, user phone, status,
 * reletTime, begin and end dates, sign ids, operator, app user and agreement time. It has no
 * methods.
 */
package com.talsatro.mgrlock.entity;

public class Relet {
    public int id;
    public String chipSn;
    public int houseId;
    public String communityName;
    public String buildName;
    public String unitName;
    public String floorName;
    public String houseName;
    public String userPhone;
    public int status;
    public int reletTime;
    public String beginDate;
    public String endDate;
    public int signId;
    public int preSignId;
    public int operId;
    public String operName;
    public String operTime;
    public String createTime;
    public int appUserId;
    public String appUserName;
    public String agreeTime;
}
