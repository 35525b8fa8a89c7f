/*
 * An expandable group row holding only a name, with Floor objects as its children. It always
 * reports item type 0 and level 0.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FloorItem extends AbstractExpandableItem<Floor> implements MultiItemEntity {

    public String name;
    public FloorItem(String name){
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
