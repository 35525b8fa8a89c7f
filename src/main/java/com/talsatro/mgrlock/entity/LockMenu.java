/*
 * Plain menu record with public fields; resType starts as the string "0" and type as 0.
 */
package com.talsatro.mgrlock.entity;

public class LockMenu {

    public String resId;
    public String name;
    public String parentId;
    public String relTab;
    public String memo;
    public String uri;
    public String relFaicon;
    public String resPermission;
    public String resType="0";
    public int type;
}
