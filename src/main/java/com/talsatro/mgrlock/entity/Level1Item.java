package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Middle row of a three-level list; its houses are loaded by id into the row itself.
 */
public class Level1Item extends AbstractExpandableItem<Level2Item> implements MultiItemEntity {
    public int id;
    public String name;
    /**
     * The row's own open flag (its houses shown), flipped by each tap.
     */
    public boolean isExpanded;

    public Level1Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
