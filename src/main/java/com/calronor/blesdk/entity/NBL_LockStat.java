/*
 * Holds one snapshot of a lock's status as read over Bluetooth: battery, chip time, alarm flag,
 * password and card counts with their limits, language, volume, opening mode and the
 * super-password switch. Each value sits in a private field behind a plain getter and setter, and
 * toString joins most of them into one line for logging.
 */
package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 蓝牙锁状态信息对象类
 * </pre>
 */
public class NBL_LockStat {
    /**
     * Every numeric field here is a Java byte, which is signed, so a raw value above 127 reads
     * back negative; for example a reported 0xC8 (200) comes back from getBattery as -56.
     */
    private byte battery; //电量
    /**
     * Kept as text rather than a date type, so nothing here checks that the string follows the
     * stated pattern.
     */
    private String time;   //芯片时间 yyyy-MM-dd HH:mm:ss
    private byte alarm;    //告警信息 0  无告警  1 告警
    /**
     * Each count and its maximum are stored independently; no setter compares pwdCount with
     * pwdMax, or cardCount with cardMax.
     */
    private byte pwdCount; //密码个数
    private byte pwdMax;  //密码最大个数
    private byte cardCount; //卡个数
    private byte cardMax;  //卡最大个数
    private byte language; //语言
    private byte volume;   //音量 0 关闭  1 波轮  2 拨码
    private byte passMode; //开门模式 0 超级密码开  1 两人开  2 任意密码开
    private byte rompwdstatus;  //  236超级密码 0 关闭   1 开启

    public byte getRompwdstatus() {
        return rompwdstatus;
    }

    public void setRompwdstatus(byte rompwdstatus) {
        this.rompwdstatus = rompwdstatus;
    }

    public void setBattery(byte battery) {
        this.battery = battery;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAlarm(byte alarm) {
        this.alarm = alarm;
    }

    public void setPwdCount(byte pwdCount) {
        this.pwdCount = pwdCount;
    }

    public void setPwdMax(byte pwdMax) {
        this.pwdMax = pwdMax;
    }

    public void setCardCount(byte cardCount) {
        this.cardCount = cardCount;
    }

    public void setCardMax(byte cardMax) {
        this.cardMax = cardMax;
    }

    public void setLanguage(byte language) {
        this.language = language;
    }

    public void setVolume(byte volume) {
        this.volume = volume;
    }

    public void setPassMode(byte passMode) {
        this.passMode = passMode;
    }

    public byte getBattery() {
        return battery;
    }

    public String getTime() {
        return time;
    }

    public byte getAlarm() {
        return alarm;
    }

    public byte getPwdCount() {
        return pwdCount;
    }

    public byte getPwdMax() {
        return pwdMax;
    }

    public byte getCardCount() {
        return cardCount;
    }

    public byte getCardMax() {
        return cardMax;
    }

    public byte getLanguage() {
        return language;
    }

    public byte getVolume() {
        return volume;
    }

    public byte getPassMode() {
        return passMode;
    }

    @Override
    public String toString() {
        return "NBL_LockStat [battery=" + battery + ", time=" + time + ", alarm=" + alarm + ", pwdCount=" + pwdCount + ", pwdMax=" + pwdMax
                + ", cardCount=" + cardCount + ", cardMax=" + cardMax + ", language=" + language + ", volume=" + volume + ", passMode=" + passMode + "]";
    }

}
