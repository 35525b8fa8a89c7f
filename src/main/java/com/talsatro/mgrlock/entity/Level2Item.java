/*
 * A leaf row with an id and a name; it reports type 2 and holds no children, so it cannot expand.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Bottom row of a three-level list.
 */
public class Level2Item implements MultiItemEntity {
    public int id;
    public String name;

    public Level2Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 2;
    }
}
