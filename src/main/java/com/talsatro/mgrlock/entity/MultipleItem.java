/*
 * Wraps a payload of type T together with the item type the multi-type adapter uses to choose its
 * view.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleItem<T> implements MultiItemEntity {
    /**
     * ONE to FIVE are 1 to 5, but the constructors accept any int.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    private int itemType;

    public T getObj() {
        return obj;
    }

    private T obj;

    public MultipleItem(int itemType, T obj) {
        this.itemType = itemType;
        this.obj = obj;

    }

    /**
     * With this constructor, obj stays null.
     */
    public MultipleItem(int itemType) {
        this.itemType = itemType;

    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
