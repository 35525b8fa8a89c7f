/*
 * Holds a set of int counters, a date string, three lists and a store list, each behind a plain
 * getter and setter with no checks. Because it is Serializable, an instance can be put whole into
 * a Bundle or Intent extra. Serializing it then needs Store, the element type of storeList, to be
 * serializable as well.
 */
package com.talsatro.mgrlock.entity;

import java.io.Serializable;
import java.util.List;

public class Home implements Serializable {

    /**
     * The counters start at 0 and stay there unless set. Nothing keeps them consistent with one
     * another; totalNum, for example, is not summed from the others.
     */
    private int totalNum;

    private int emptyNum;
    private int normalNum;
    /**
     * Kept as a plain string; no date format is parsed or checked.
     */
    private String nowDate;
    private int exceedNum;
    private int fifteenNum;
    private int sevenNum;
    private int overThirtyNum;
    /**
     * The three lists start null. The setters store the given reference, so later changes to the
     * caller's list show through the getters.
     */
    private List<String> weekArr;
    private List<Integer> emptyRateArr;
    private int expireNum;
    private int thirtyNum;
    private int rentNum;
    private int businessNum;
    private int complainNum;

    private List<Integer> rentRateArr;

    /**
     * storeId and storeName are set independently; nothing checks that they match an entry of
     * storeList.
     */
    private int storeId;
    private String storeName;
    private List<Store> storeList;
    private int leaseNum;
    private int reletNum;
    private int repairNum;
    private int signNum;

    /**
     * Returns the stored list itself, or null if it was never set, so callers must check before
     * iterating.
     */
    public List<Integer> getEmptyRateArr() {
        return emptyRateArr;
    }

    public void setEmptyRateArr(List<Integer> emptyRateArr) {
        this.emptyRateArr = emptyRateArr;
    }

    public List<String> getWeekArr() {
        return weekArr;
    }

    public void setWeekArr(List<String> weekArr) {
        this.weekArr = weekArr;
    }

    public List<Integer> getRentRateArr() {
        return rentRateArr;
    }

    public void setRentRateArr(List<Integer> rentRateArr) {
        this.rentRateArr = rentRateArr;
    }

    /**
     * Leaves every field at its default: counters 0, strings and lists null.
     */
    public Home() {
    }

    /**
     * Sets only these five counters. businessNum is the fourth argument even though it is assigned
     * last: Home(1, 2, 3, 4, 5) gives leaseNum 1, reletNum 2, repairNum 3, businessNum 4 and
     * signNum 5.
     */
    public Home(int leaseNum, int reletNum, int repairNum, int businessNum, int signNum) {
        this.leaseNum = leaseNum;
        this.reletNum = reletNum;
        this.repairNum = repairNum;
        this.signNum = signNum;
        this.businessNum = businessNum;
    }

    public int getSignNum() {
        return signNum;
    }

    public void setSignNum(int signNum) {
        this.signNum = signNum;
    }

    public int getLeaseNum() {
        return leaseNum;
    }

    public void setLeaseNum(int leaseNum) {
        this.leaseNum = leaseNum;
    }

    public int getReletNum() {
        return reletNum;
    }

    public void setReletNum(int reletNum) {
        this.reletNum = reletNum;
    }

    public int getRepairNum() {
        return repairNum;
    }

    public void setRepairNum(int repairNum) {
        this.repairNum = repairNum;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getBusinessNum() {
        return businessNum;
    }

    public void setBusinessNum(int businessNum) {
        this.businessNum = businessNum;
    }

    public int getRentNum() {
        return rentNum;
    }

    public void setRentNum(int rentNum) {
        this.rentNum = rentNum;
    }

    public int getSevenNum() {
        return sevenNum;
    }

    public void setSevenNum(int sevenNum) {
        this.sevenNum = sevenNum;
    }

    public int getComplainNum() {
        return complainNum;
    }

    public void setComplainNum(int complainNum) {
        this.complainNum = complainNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getNormalNum() {
        return normalNum;
    }

    public void setNormalNum(int normalNum) {
        this.normalNum = normalNum;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public int getExceedNum() {
        return exceedNum;
    }

    public void setExceedNum(int exceedNum) {
        this.exceedNum = exceedNum;
    }

    public int getFifteenNum() {
        return fifteenNum;
    }

    public void setFifteenNum(int fifteenNum) {
        this.fifteenNum = fifteenNum;
    }

    public int getOverThirtyNum() {
        return overThirtyNum;
    }

    public void setOverThirtyNum(int overThirtyNum) {
        this.overThirtyNum = overThirtyNum;
    }

    public int getEmptyNum() {
        return emptyNum;
    }

    public void setEmptyNum(int emptyNum) {
        this.emptyNum = emptyNum;
    }

    public int getExpireNum() {
        return expireNum;
    }

    public void setExpireNum(int expireNum) {
        this.expireNum = expireNum;
    }

    public int getThirtyNum() {
        return thirtyNum;
    }

    public void setThirtyNum(int thirtyNum) {
        this.thirtyNum = thirtyNum;
    }

    public List<Store> getStoreList() {
        // Null until set; returns the same list object, not a copy.
        return storeList;
    }

    public void setStoreList(List<Store> storeList) {
        this.storeList = storeList;
    }
}
