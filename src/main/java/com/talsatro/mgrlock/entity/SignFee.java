package com.talsatro.mgrlock.entity;

/**
 * One fee line of a contract. feeKey names the fee for the server ("rent", "deposit", ...).
 */
public class SignFee {
    private String feeKey;
    private String feeName;
    private String feeUnit;
    private double fee;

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

    public String getFeeUnit() {
        return feeUnit;
    }

    public void setFeeUnit(String feeUnit) {
        this.feeUnit = feeUnit;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }
}
