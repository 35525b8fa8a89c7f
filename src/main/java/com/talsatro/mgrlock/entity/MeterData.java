/*
 * Holds a house id, two number strings, three time strings and operator fields. The getters and
 * setters store and return values unchanged, with no validation.
 */
package com.talsatro.mgrlock.entity;

public class MeterData {

    private int houseId;
    /**
     * preNum and curNum are strings, not numbers, so the caller must parse them to compare them.
     * Passing null or non-numeric text to Double.parseDouble throws.
     */
    private String preNum;
    private String curNum;
    /**
     * A plain int that defaults to 0 when unset; no allowed values are enforced.
     */
    private int type;
    private int operId;
    /**
     * The three time strings are kept exactly as given; no format is checked or parsed.
     */
    private String operTime;
    private String curTime;
    private String preTime;
    private String houseName;
    private String chipSn;

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getPreNum() {
        return preNum;
    }

    public void setPreNum(String preNum) {
        this.preNum = preNum;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOperId() {
        return operId;
    }

    public void setOperId(int operId) {
        this.operId = operId;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getCurTime() {
        return curTime;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    public String getPreTime() {
        return preTime;
    }

    public void setPreTime(String preTime) {
        this.preTime = preTime;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getChipSn() {
        return chipSn;
    }

    public void setChipSn(String chipSn) {
        this.chipSn = chipSn;
    }
}
