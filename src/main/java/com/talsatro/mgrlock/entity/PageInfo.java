/*
 * Carries two counts for a store, houses and tenants, as ints that default to 0 when a value is
 * absent.
 */
package com.talsatro.mgrlock.entity;

/**
 * House and tenant counts of a store.
 */
public class PageInfo {
    private int houseCount;
    private int appUserCount;

    public int getHouseCount() {
        return houseCount;
    }

    public void setHouseCount(int houseCount) {
        this.houseCount = houseCount;
    }

    public int getAppUserCount() {
        return appUserCount;
    }

    public void setAppUserCount(int appUserCount) {
        this.appUserCount = appUserCount;
    }
}
