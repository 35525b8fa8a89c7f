package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 扫描到的蓝牙锁对象类
 * </pre>
 */
public class NBL_Lock {
    /**
     * The advertised name, which is also the lock's id at the certificate server.
     */
    public String id;
    private String name;
    private String address;

    public NBL_Lock() {
    }

    public NBL_Lock(String name, String address) {
        this.id = name;
        this.name = name;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
