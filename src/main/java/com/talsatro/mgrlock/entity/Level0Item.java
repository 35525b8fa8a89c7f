/*
 * Top rows of an expandable list: each holds a name and Level1Item children, and reports 0 both as
 * its view type and as its nesting level.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Top row of a three-level list, expanding into Level1Item rows.
 */
public class Level0Item extends AbstractExpandableItem<Level1Item> implements MultiItemEntity {
    public String name;

    public Level0Item(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
