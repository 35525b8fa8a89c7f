/*
 * Carries the outcome of one lock operation back to the caller: a numeric result code with its
 * description, the lock serial, and optionally the operation name and an operation ID. Either
 * constructor fills the fields at once, and the setters let them be changed later.
 */
package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 蓝牙锁操作结果对象类
 * </pre>
 */
public class NBL_OptResult {
    private String opt;
    private int resultCode;
    private String resultDesc;
    private String lockSN;
    private String optID;

    /**
     * Short form for a result tied to no named operation; opt and optID stay null.
     */
    public NBL_OptResult(int resultCode, String resultDesc, String lockSN) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.lockSN = lockSN;
    }

    public NBL_OptResult(String opt, int resultCode, String resultDesc, String lockSN, String optID) {
        this.opt = opt;
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
        this.lockSN = lockSN;
        this.optID = optID;
    }

    public String getOpt() {
        return opt;
    }

    public void setOpt(String opt) {
        this.opt = opt;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getLockSN() {
        return lockSN;
    }

    public void setLockSN(String lockSN) {
        this.lockSN = lockSN;
    }

    public String getOptID() {
        return optID;
    }

    public void setOptID(String optID) {
        this.optID = optID;
    }

    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null' and an empty one
     * as ''.
     */
    @Override
    public String toString() {
        return "NBL_OptResult{" +
                "opt='" + opt + '\'' +
                ", resultCode=" + resultCode +
                ", resultDesc='" + resultDesc + '\'' +
                ", lockSN='" + lockSN + '\'' +
                ", optID='" + optID + '\'' +
                '}';
    }
}
