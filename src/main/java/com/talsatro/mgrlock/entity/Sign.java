/*
 * Holds one tenancy contract as plain data. It carries the status code and the tenant's name,
 * phone and identity document. It also holds the term values, rent and deposit, the opening meter
 * readings, the address from company down to house, and the list of SignFee lines. Money amounts
 * and readings are kept as strings, so this class does no arithmetic or validation.
 */
package com.talsatro.mgrlock.entity;

import java.util.List;

/**
 * A tenancy contract. status: 0 draft, 1 sent and not yet in force, 2 in force, 3 ended, 5 revoked.
 */
public class Sign {
    private int id;
    /**
     * status is a bare int; a value missing from the parsed data is 0, the same code as a draft.
     */
    private int status;
    private int houseId;
    private String appUserName;
    private String userPhone;
    private String idNo;
    /**
     * idType and idNo are separate fields, and nothing here checks that they agree.
     */
    private int idType;
    private String cardNoUrl;
    private String beginDate;
    private String endDate;
    /**
     * limitTime and autoSignTime are ints with no unit given, and neither is derived from
     * beginDate or endDate, so they can disagree with the dates.
     */
    private int limitTime;
    private int autoSignTime;
    /**
     * rent and deposit are strings, so "1500" and "1500.00" are different values to equals, and
     * any numeric use must parse them first.
     */
    private String rent;
    private String deposit;
    /**
     * waterFirstNum, waterWarmFirstNum and etcFirstNum are text readings; an empty or null value
     * is not checked here.
     */
    private String waterFirstNum;
    private String waterWarmFirstNum;
    private String etcFirstNum;
    /**
     * The address parts from company down to house are separate strings; any display form has to
     * join them itself.
     */
    private String company;
    private String businessName;
    private String communityName;
    private String buildName;
    private String unitName;
    private String floorName;
    private String houseName;
    /**
     * Null until set, so code that hands it to a list should check for null first.
     */
    private List<SignFee> signFeeList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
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

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getCardNoUrl() {
        return cardNoUrl;
    }

    public void setCardNoUrl(String cardNoUrl) {
        this.cardNoUrl = cardNoUrl;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public int getAutoSignTime() {
        return autoSignTime;
    }

    public void setAutoSignTime(int autoSignTime) {
        this.autoSignTime = autoSignTime;
    }

    public String getRent() {
        return rent;
    }

    public void setRent(String rent) {
        this.rent = rent;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getWaterFirstNum() {
        return waterFirstNum;
    }

    public void setWaterFirstNum(String waterFirstNum) {
        this.waterFirstNum = waterFirstNum;
    }

    public String getWaterWarmFirstNum() {
        return waterWarmFirstNum;
    }

    public void setWaterWarmFirstNum(String waterWarmFirstNum) {
        this.waterWarmFirstNum = waterWarmFirstNum;
    }

    public String getEtcFirstNum() {
        return etcFirstNum;
    }

    public void setEtcFirstNum(String etcFirstNum) {
        this.etcFirstNum = etcFirstNum;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it change this contract's
     * list.
     */
    public List<SignFee> getSignFeeList() {
        return signFeeList;
    }

    public void setSignFeeList(List<SignFee> signFeeList) {
        this.signFeeList = signFeeList;
    }
}
