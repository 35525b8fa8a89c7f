/*
 * Plain record of public ids, names and date strings with no logic; the ints default to 0 and the
 * strings to null.
 */
package com.talsatro.mgrlock.entity;

public class OptRecord {

    public int recordId;
    public int keyId;
    public int deviceId;
    public int keyType;
    public String operDate;
    public String houseName;
    public String chipSn;
    public String unitName;
    public String communityName;
    public String floorName;
    public String buildName;
    public String createDate;
}
