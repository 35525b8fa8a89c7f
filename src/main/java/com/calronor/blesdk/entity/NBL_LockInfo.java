/*
 * A mutable holder for a lock's product information: serial number, release date, and software and
 * hardware versions. All four are plain strings that stay null until set. Nothing is parsed or
 * checked here.
 */
package com.calronor.blesdk.entity;

/**
 * <pre>
 *     desc   : 蓝牙锁产品信息对象类
 * </pre>
 */
public class NBL_LockInfo {
    private String sn;
    private String releaseDate;
    private String softwareVersion;
    private String hardwareVersion;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }
}
