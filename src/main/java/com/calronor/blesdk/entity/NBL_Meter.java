/*
 * A mutable holder for a meter bound to a lock, with plain getters and setters. The int fields
 * read 0 and sn reads null until their setters are called. No value is checked.
 */
package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 蓝牙锁绑定的电表对象类
 * </pre>
 */
public class NBL_Meter {
    private int total;
    private int no;
    private String sn;
    private int type;
    private int port;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
