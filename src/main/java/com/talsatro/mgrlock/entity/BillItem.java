/*
 * A top-level row for an expandable adapter list whose children are Bill objects. It holds a month
 * string, a time string, a status and a total.
 */
package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BillItem extends AbstractExpandableItem<Bill> implements MultiItemEntity {

    public String monthTime;
    public String time;
    public int status;
    /**
     * Boxed Double, so the total may be null.
     */
    public Double totalFee;
    public BillItem(String monthTime,String time,int status,Double totalFee){
        this.monthTime=monthTime;
        this.time=time;
        this.status=status;
        this.totalFee=totalFee;

    }
    /**
     * Every instance reports item type 0 and level 0, whatever its status.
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
