/*
 * Seven fields with a getter and setter each, and no logic, validation or defaults; the ints read
 * 0 and the strings null until set. Nothing ties fields together, so callers must keep related
 * values consistent themselves.
 */
package com.talsatro.mgrlock.entity;

/**
 * The signed-in manager, parsed from the login reply and kept as JSON in SharedPreferences.
 */
public class User {
    private int userId;
    private String name;
    private int webLevel;
    /**
     * storeId and storeName are independent fields; changing one leaves the other as it was, so a
     * store switch must set both.
     */
    private int storeId;
    private String storeName;
    private String imgPath;
    private String walletId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWebLevel() {
        return webLevel;
    }

    public void setWebLevel(int webLevel) {
        this.webLevel = webLevel;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }
}
