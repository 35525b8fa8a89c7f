/*
 * Holds one complaint or feedback entry: the sender, with their phone and user type, plus the
 * type, the text, an image reference, the house, the status and the creation time. getItemType
 * returns 4 for every entry, so it can share a multi-type list with entities such as Bill, which
 * returns 1.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A tenant's complaint, or a feedback sent from this app.
 */
public class Complain implements MultiItemEntity {
    private int id;
    private int appUserId;
    private String appUserName;
    private String userPhone;
    private int userType;
    /**
     * type is a plain int stored as given; it is unrelated to the list type code returned by
     * getItemType.
     */
    private int type;
    private String content;
    /**
     * img is kept as a single string; nothing here splits or checks it.
     */
    private String img;
    private String houseName;
    private int status;
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(int appUserId) {
        this.appUserId = appUserId;
    }

    public String getAppUserName() {
        return appUserName;
    }

    public void setAppUserName(String appUserName) {
        this.appUserName = appUserName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Always 4, regardless of type or status.
     */
    @Override
    public int getItemType() {
        return 4;
    }
}
