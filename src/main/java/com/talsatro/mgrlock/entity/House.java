/*
 * Maps a house to the ORMLite table house, but only five fields carry @DatabaseField: id, houseId,
 * houseStatus, function and bindStatus. Every other public field, deviceList included, lives only
 * in memory and comes back at its default when a row is read through a DAO.
 */
package com.talsatro.mgrlock.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "house")
public class House {

    /**
     * Assigned by the database on insert and separate from houseId; leave it 0 when creating a
     * row.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public int houseId;
    /**
     * Not a column; like every unannotated field, ORMLite skips it when saving and loading.
     */
    public int deviceId;
    public int limitTime;
    public String houseName;
    public String doorName;
    public String houseAddress;
    @DatabaseField
    public String houseStatus;
    public String emptyTime;
    public String signStatus;
    public int communityId;
    public String communityName;
    public int buildId;
    public String buildName;
    public int unitId;
    public String unitName;

    public int floorId;
    public String floorName;

    public int storeId;
    public String storeName;
    public int type;
    public int rentType;
    @DatabaseField
    public int function;
    public int webLevel;
    public String chipSn;
    public String leasemode;
    public String province;
    public String city;
    public String area;
    public String street;


    public String appUserName;
    public String userName;
    public String beginDate;
    public String endDate;
    public String createTime;
    public String certificate;

    public String businessName;
    public String companyName;
    public int houseRentalStatus;
    public int appUserId;
    public int ekeyStatus;
    public String blePwd;
    public String chipPwd;

    public String electricityChipSn;
    public String waterChipSn;
    public String heatWaterChipSn;

    public String firmwareNumber;
    public String walletId;

    public int msgCount;
    public String concatHouseAddress;
    public String roomsTotal;
    public String viewRecordCount;

    @DatabaseField
    public String bindStatus;

    /**
     * Not persisted; it stays null unless code fills it.
     */
    public List<Device> deviceList;
}
