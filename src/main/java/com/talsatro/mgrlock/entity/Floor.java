package com.talsatro.mgrlock.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * A floor: a local table row like Community, Build and Unit (pid is the unit id), and the child row
 * of a FloorItem listing the floor's houses.
 */
@DatabaseTable(tableName = "floor")
public class Floor extends MenuData implements MultiItemEntity {
    private String floorName;
    private List<House> houseInfoList;

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public List<House> getHouseInfoList() {
        return houseInfoList;
    }

    public void setHouseInfoList(List<House> houseInfoList) {
        this.houseInfoList = houseInfoList;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
