package com.talsatro.mgrlock.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's server calls. Each one requests HOST + its own name, with its arguments as URL
 * parameters under their names (JSON arguments as the POST body), and answers the listener with the
 * whole reply {"code":..,"msg":..,"obj":..}. Use a new instance for each call, since parameters
 * accumulate.
 */
public class BusinessMgr<T> extends UpdateData<T> {

    /**
     * set(type, path + "?"), then addParam for each name and value pair (values URL-encoded, since
     * addParam inserts them as they are), then the body if there is one, then request().
     */
    private void send(int type, String path, String body, Object... namesAndValues) {
        set(type, path + "?");
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            addParam((String) namesAndValues[i], encode(namesAndValues[i + 1]));
        }
        if (body != null) {
            setPostData(body);
        }
        request();
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void login(String account, String pwd) {
        send(POST, "login", null, "account", account, "pwd", pwd);
    }

    /**
     * Sets a new password for the account.
     */
    public void resetPwd(String account, String pwd) {
        send(POST, "resetPwd", null, "account", account, "pwd", pwd);
    }

    public void getHomeData(int userId, int storeId) {
        send(GET, "getHomeData", null, "userId", userId, "storeId", storeId);
    }

    public void getAreas(int userId, int storeId) {
        send(GET, "getAreas", null, "userId", userId, "storeId", storeId);
    }

    public void getStoreDatas(int userId, int start, int size) {
        send(GET, "getStoreDatas", null, "userId", userId, "start", start, "size", size);
    }

    public void getPageInfo(int userId, int storeId) {
        send(GET, "getPageInfo", null, "userId", userId, "storeId", storeId);
    }

    /**
     * With unitId 0 the server picks the first unit of the store.
     */
    public void getFloorList(int userId, int communityId, int buildId, int unitId, int storeId) {
        send(GET, "getFloorList", null, "userId", userId, "communityId", communityId, "buildId", buildId,
                "unitId", unitId, "storeId", storeId);
    }

    /**
     * Ids and houseRentalStatus 0, and an empty keyword, do not filter.
     */
    public void getHouseList(int userId, int start, int size, int communityId, int buildId, int unitId,
                             int floorId, int houseRentalStatus, String keyword, int storeId) {
        send(GET, "getHouseList", null, "userId", userId, "start", start, "size", size,
                "communityId", communityId, "buildId", buildId, "unitId", unitId, "floorId", floorId,
                "houseRentalStatus", houseRentalStatus, "keyword", keyword, "storeId", storeId);
    }

    /**
     * The houses of one unit.
     */
    public void getHouseObject(int userId, int unitId) {
        send(GET, "getHouseObject", null, "userId", userId, "unitId", unitId);
    }

    public void bindHouse(int userId, String chipSn, int houseId) {
        send(POST, "bindHouse", null, "userId", userId, "chipSn", chipSn, "houseId", houseId);
    }

    public void unBindHouse(int userId, String chipSn, int houseId) {
        send(POST, "unBindHouse", null, "userId", userId, "chipSn", chipSn, "houseId", houseId);
    }

    /**
     * status "0" lists the unbound devices, "1" the bound ones; type is the device model. Empty
     * values do not filter.
     */
    public void getDeviceDatas(int userId, int start, int size, String status, String houseId,
                               String storeId, String keyword, String type) {
        send(GET, "getDeviceDatas", null, "userId", userId, "start", start, "size", size, "status", status,
                "houseId", houseId, "storeId", storeId, "keyword", keyword, "type", type);
    }

    public void getHouseDeviceList(int userId, int houseId) {
        send(GET, "getHouseDeviceList", null, "userId", userId, "houseId", houseId);
    }

    /**
     * With a chipSn: code 0 if the lock is known. With a houseId: obj is the chip number of the
     * house's Bluetooth lock, or empty.
     */
    public void checkCertInfoBySn(int userId, String chipSn, int houseId) {
        send(GET, "checkCertInfoBySn", null, "userId", userId, "chipSn", chipSn, "houseId", houseId);
    }

    public void getLockInfo(int userId, String chipSn, String model, int houseId) {
        send(GET, "getLockInfo", null, "userId", userId, "chipSn", chipSn, "model", model, "houseId", houseId);
    }

    public void getMenu(int userId) {
        send(GET, "getMenu", null, "userId", userId);
    }

    public void openNetLock(int userId, String chipSn) {
        send(POST, "openNetLock", null, "userId", userId, "chipSn", chipSn);
    }

    public void setTime(int userId, String chipSn) {
        send(POST, "setTime", null, "userId", userId, "chipSn", chipSn);
    }

    public void cleanDevice(int userId, String chipSn) {
        send(POST, "cleanDevice", null, "userId", userId, "chipSn", chipSn);
    }

    public void getRandomPassword(int userId, String chipSn) {
        send(GET, "getRandomPassword", null, "userId", userId, "chipSn", chipSn);
    }

    public void getShortRentPwd(String chipSn, int type) {
        send(GET, "getShortRentPwd", null, "chipSn", chipSn, "type", type);
    }

    /**
     * type 0 new tenant, 1 old tenant; the password holds for day days from startDate.
     */
    public void sendAuthCode(int userId, int type, String chipSn, String phone, int day, String startDate) {
        send(POST, "sendAuthCode", null, "userId", userId, "type", type, "chipSn", chipSn, "phone", phone,
                "day", day, "startDate", startDate);
    }

    public void getLockOptRecord(String chipSn, int start, int size) {
        send(GET, "getLockOptRecord", null, "chipSn", chipSn, "start", start, "size", size);
    }

    public void readMeter(int userId, String chipSn) {
        send(POST, "readMeter", null, "userId", userId, "chipSn", chipSn);
    }

    /**
     * type 1 cold water, 2 hot water, 3 electric; ids 0 do not filter.
     */
    public void getManualMeterList(int userId, int start, int size, int type, int unitId, int floorId, int houseId) {
        send(GET, "getManualMeterList", null, "userId", userId, "start", start, "size", size, "type", type,
                "unitId", unitId, "floorId", floorId, "houseId", houseId);
    }

    public void getHouseContract(int houseId) {
        send(GET, "getHouseContract", null, "houseId", houseId);
    }

    public void getHouseContractDetail(int signId) {
        send(GET, "getHouseContractDetail", null, "signId", signId);
    }

    public void getSignInfo(int houseId) {
        send(GET, "getSignInfo", null, "houseId", houseId);
    }

    /**
     * The body is {"sign":signJson,"feeList":feeListJson}.
     */
    public void commitSign(String signJson, String feeListJson, int userId) {
        send(POST, "commitSign", "{\"sign\":" + signJson + ",\"feeList\":" + feeListJson + "}", "userId", userId);
    }

    public void cancelContract(int signId) {
        cancelContract(signId, "");
    }

    /**
     * memo: the reason, kept as the memo of the sign order's step.
     */
    public void cancelContract(int signId, String memo) {
        send(POST, "cancelContract", null, "signId", signId, "memo", memo);
    }

    public void rebackHouse(int userId, String chipSn, int houseId) {
        send(POST, "rebackHouse", null, "userId", userId, "chipSn", chipSn, "houseId", houseId);
    }

    public void getHouseBill(int houseId, int start, int size) {
        send(GET, "getHouseBill", null, "houseId", houseId, "start", start, "size", size);
    }

    public void getHouseWorks(int userId, int start, int size, int houseId) {
        send(GET, "getHouseWorks", null, "userId", userId, "start", start, "size", size, "houseId", houseId);
    }

    public void getTaskList(int storeId, int userId, int start, int size, int status, int jobType) {
        send(GET, "getTaskList", null, "storeId", storeId, "userId", userId, "start", start, "size", size,
                "status", status, "jobType", jobType);
    }

    public void getTaskDetail(int id) {
        send(GET, "getTaskDetail", null, "id", id);
    }

    /**
     * state 2 agrees, 1 refuses.
     */
    public void dealLease(int leaseId, int userId, int state, String memo) {
        send(POST, "dealLease", null, "leaseId", leaseId, "userId", userId, "state", state, "memo", memo);
    }

    /**
     * state 2 agrees, 1 refuses.
     */
    public void dealRelet(int reletId, int userId, int state, String memo) {
        send(POST, "dealRelet", null, "reletId", reletId, "userId", userId, "state", state, "memo", memo);
    }

    public void dealRepair(int userId, int id) {
        send(POST, "dealRepair", null, "userId", userId, "id", id);
    }

    /**
     * queryMonth 0 takes every month, n the last n months; a negative status takes every status.
     */
    public void getComplainDatas(int storeId, int userId, int start, int size, int queryMonth, int status) {
        send(GET, "getComplainDatas", null, "storeId", storeId, "userId", userId, "start", start, "size", size,
                "queryMonth", queryMonth, "status", status);
    }

    public void replyComplain(int userId, int id) {
        send(POST, "replyComplain", null, "userId", userId, "id", id);
    }

    public void getHouseRecord(int userId, int start, int size) {
        send(GET, "getHouseRecord", null, "userId", userId, "start", start, "size", size);
    }

    public void addHouseRecord(String lookRecordJson) {
        send(POST, "addHouseRecord", lookRecordJson);
    }

    /**
     * Adds a co-tenant to a rented house; the body is the co-tenant's JSON (houseId, appUserName,
     * userPhone, sex, idType, idNo, cardNoUrl).
     */
    public void addPartner(String partnerJson) {
        send(POST, "addPartner", partnerJson);
    }

    public void getMsgDatas(int userId, int start, int size) {
        send(GET, "getMsgDatas", null, "userId", userId, "start", start, "size", size);
    }

    public void addFeedBack(String complainJson) {
        send(POST, "addFeedBack", complainJson);
    }

    /**
     * The newest version of the app: obj is an UpdateInfo.
     */
    public void getUpdateInfo() {
        send(GET, "getUpdateInfo", null);
    }
}
