/*
 * One grid cell, made of an id, an imgResId, a name and an isVisible flag.
 */
package com.talsatro.mgrlock.entity;

public class GridData {
    public int id;
    public int imgResId;
    public String name;
    public boolean isVisible;

    public GridData(int id,int imgResId, String name) {
        this.id=id;
        this.imgResId = imgResId;
        this.name = name;
    }    public GridData(int id, int imgResId, String name,boolean isVisible) {
        this.id=id;
        this.imgResId = imgResId;
        this.name = name;
        this.isVisible=isVisible;
    }
}
