package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 蓝牙电子钥匙对象记录类
 * </pre>
 */
public final class EkeyRecord {
    /**
     * Fields are assigned directly. index starts at 0 and reference at null.
     */
    public int index; // 序列号
    public String reference;
    private String iid; // 数据地址（安道门锁/感应门锁）
}
