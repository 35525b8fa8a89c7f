/*
 * Carries one fee line of a bill: ids, a key, a name, two type codes and five Double amounts. Each
 * has a getter and setter that store and return the value unchanged, with no checks.
 */
package com.talsatro.mgrlock.entity;

public class BillFee {

    /**
     * The int ids and type codes default to 0; no range is checked.
     */
    private int billId;
    private int feeId;
    private String feeKey;
    private String feeName;
    /**
     * feeType and feeUseType are stored separately; nothing here relates one to the other.
     */
    private int feeType;
    private int feeUseType;
    /**
     * The amounts are boxed Double and start as null. Unboxing a null one in arithmetic, as in
     * getFee() * 2, throws NullPointerException.
     */
    private Double fee;
    private Double singleFee;
    private Double preNum;
    private Double lastNum;
    private Double totalNum;

    public int getBillId() {
        return billId;
    }

    public void setBillId(int billId) {
        this.billId = billId;
    }

    public int getFeeId() {
        return feeId;
    }

    public void setFeeId(int feeId) {
        this.feeId = feeId;
    }

    public String getFeeKey() {
        return feeKey;
    }

    public void setFeeKey(String feeKey) {
        this.feeKey = feeKey;
    }

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public int getFeeUseType() {
        return feeUseType;
    }

    public void setFeeUseType(int feeUseType) {
        this.feeUseType = feeUseType;
    }

    public Double getFee() {
        return fee;
    }

    public void setFee(Double fee) {
        this.fee = fee;
    }

    public Double getSingleFee() {
        return singleFee;
    }

    public void setSingleFee(Double singleFee) {
        this.singleFee = singleFee;
    }

    /**
     * Returns the stored value only; it is not computed from preNum and lastNum.
     */
    public Double getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Double totalNum) {
        this.totalNum = totalNum;
    }

    public Double getPreNum() {
        return preNum;
    }

    public void setPreNum(Double preNum) {
        this.preNum = preNum;
    }

    public Double getLastNum() {
        return lastNum;
    }

    public void setLastNum(Double lastNum) {
        this.lastNum = lastNum;
    }
}
