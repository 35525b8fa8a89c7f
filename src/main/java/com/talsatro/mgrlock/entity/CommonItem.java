/*
 * A generic expandable row with children of type T. It holds a time, an address and an obj payload
 * of the same type T.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CommonItem<T> extends AbstractExpandableItem<T> implements MultiItemEntity {

    public String time;
    public String address;
    public T obj;
    public CommonItem(String time, String address, T obj){
        this.time=time;
        this.address=address;
        this.obj=obj;

    }
    /**
     * Item type and level are both fixed at 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
