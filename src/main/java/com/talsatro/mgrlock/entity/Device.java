package com.talsatro.mgrlock.entity;

/**
 * A lock (model "1") or a meter (model "3" electric, "4" cold water, "6" hot water). type 0 is a
 * network lock, any other value a Bluetooth device.
 */
public class Device {
    private String chipSn;
    private String model;
    private int type;
    private String mac;
    private int houseId;
    private String houseName;

    public String getChipSn() {
        return chipSn;
    }

    public void setChipSn(String chipSn) {
        this.chipSn = chipSn;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getHouseId() {
        return houseId;
    }

    public void setHouseId(int houseId) {
        this.houseId = houseId;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }
}
