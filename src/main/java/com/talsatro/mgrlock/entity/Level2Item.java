package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Bottom row of a three-level list.
 */
public class Level2Item implements MultiItemEntity {
    public String name;

    public Level2Item(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
