/*
 * Stand-in for the app's own server: the manager back end that net.BusinessMgr and the three
 * uploads of utils.Constant talk to. One JDK HttpServer on 127.0.0.1 (a free port), with in-memory
 * state seeded from seed.json beside this file; every answer is computed from that state and the
 * request, and adds and updates change the state. Each path is the BusinessMgr method's name; a
 * reply is {"code":0,"msg":..,"obj":..}, a refusal has a non-zero code and the reason in msg.
 * Paged lists take start and size; ids of 0, statuses below 0 and empty texts do not filter.
 * Work order steps it writes: process 1 agreed, 3 done, 5 refused, 9 repealed (a cancelled contract).
 * Start: AppServer server = AppServer.start(); UpdateData.HOST = server.url(); ... server.stop().
 */
package appserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {
    public static final String SEED = "stubs/server/appserver/seed.json";
    private static final int PARAM = -2;
    private static final int USER_PASS = -10;

    private final HttpServer http;
    private final JSONObject db;
    private final Path files;
    private final Random random = new Random();

    private AppServer() throws IOException {
        db = new JSONObject();
        reset();
        files = Files.createTempDirectory("appserver");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/mobile/", this::handle);
        http.start();
    }

    /**
     * Starts a server on a free loopback port with a fresh copy of seed.json (read from the project
     * base directory).
     */
    public static AppServer start() throws IOException {
        return new AppServer();
    }

    private static JSONObject seed() throws IOException {
        byte[] seed = Files.readAllBytes(new File(SEED).toPath());
        return JSON.parseObject(new String(seed, StandardCharsets.UTF_8));
    }

    /**
     * Puts the state back to a fresh copy of seed.json.
     */
    public void reset() throws IOException {
        db.clear();
        db.putAll(seed());
        for (JSONObject house : rows("houses")) {
            locate(house);
        }
    }

    /**
     * The base address to put in UpdateData.HOST; it ends with "/".
     */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/mobile/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The state, for a test to read what a screen changed.
     */
    public JSONObject state() {
        return db;
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/mobile/".length());
        byte[] body = readAll(exchange.getRequestBody());
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("files/") && Files.exists(files.resolve(path.substring(6)))) {
            out = Files.readAllBytes(files.resolve(path.substring(6)));
            type = "application/octet-stream";
        } else {
            JSONObject reply = new JSONObject();
            try {
                Map<String, String> p = query(exchange.getRequestURI().getRawQuery());
                String text = new String(body, StandardCharsets.UTF_8);
                reply.put("obj", answer(path, p, text, exchange.getRequestHeaders().getFirst("Content-Type"), body));
                reply.put("code", 0);
                reply.put("msg", "成功");
            } catch (Refusal r) {
                reply.put("code", r.code);
                reply.put("msg", r.getMessage());
            } catch (RuntimeException e) {
                reply.put("code", PARAM);
                reply.put("msg", "参数错误: " + e);
            }
            out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> p, String body, String contentType, byte[] raw)
            throws Refusal, IOException {
        switch (path) {
            case "login": {
                JSONObject user = find("users", "account", p.get("account"));
                if (user == null || !user.getString("password").equals(p.get("pwd"))) {
                    throw new Refusal(USER_PASS, "账号或密码错误");
                }
                JSONObject obj = (JSONObject) user.clone();
                obj.remove("password");
                obj.remove("menu");
                return obj;
            }
            case "resetPwd": {
                JSONObject user = need("users", "account", p.get("account"), "账号不存在");
                if (isEmpty(p.get("pwd"))) {
                    throw new Refusal(PARAM, "请输入新密码");
                }
                user.put("password", p.get("pwd"));
                return null;
            }
            case "getHomeData":
                return home(num(p, "storeId"));
            case "getAreas": {
                JSONObject obj = new JSONObject();
                List<JSONObject> communities = where(rows("communities"), "pid", num(p, "storeId"));
                List<JSONObject> builds = children("builds", communities);
                List<JSONObject> units = children("units", builds);
                obj.put("communityList", communities);
                obj.put("buildList", builds);
                obj.put("unitList", units);
                obj.put("floorList", children("floors", units));
                return obj;
            }
            case "getStoreDatas":
                return page(rows("stores"), p);
            case "getPageInfo":
                return counts(num(p, "storeId"));
            case "getFloorList":
                return floors(p);
            case "getHouseList": {
                List<JSONObject> houses = where(rows("houses"), "storeId", num(p, "storeId"));
                for (String key : new String[]{"communityId", "buildId", "unitId", "floorId", "houseRentalStatus"}) {
                    houses = where(houses, key, num(p, key));
                }
                String keyword = p.getOrDefault("keyword", "");
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject house : houses) {
                    if (house.getString("concatHouseAddress").contains(keyword)) {
                        found.add(house);
                    }
                }
                return page(found, p);
            }
            case "getHouseObject":
                return where(rows("houses"), "unitId", num(p, "unitId"));
            case "bindHouse": {
                JSONObject device = device(p.get("chipSn"));
                need("houses", "houseId", num(p, "houseId"), "房源不存在");
                if (device.getIntValue("houseId") > 0) {
                    throw new Refusal(PARAM, "设备已绑定房源");
                }
                device.put("houseId", num(p, "houseId"));
                return null;
            }
            case "unBindHouse": {
                JSONObject device = device(p.get("chipSn"));
                if (device.getIntValue("houseId") != num(p, "houseId")) {
                    throw new Refusal(PARAM, "设备未绑定该房源");
                }
                device.put("houseId", 0);
                return null;
            }
            case "getDeviceDatas": {
                List<JSONObject> views = new ArrayList<>();
                for (JSONObject device : where(where(rows("devices"), "houseId", p.get("houseId")),
                        "model", p.get("type"))) {
                    views.add(deviceView(device));
                }
                List<JSONObject> devices = new ArrayList<>();
                String status = p.getOrDefault("status", "");
                String keyword = p.getOrDefault("keyword", "");
                // a device is in the store of the house it is bound to
                for (JSONObject view : where(views, "storeId", p.get("storeId"))) {
                    boolean bound = view.getIntValue("houseId") > 0;
                    // a meter read by hand (no chip) is listed only with its house's devices
                    if (!view.getString("chipSn").isEmpty() && (status.isEmpty() || status.equals(bound ? "1" : "0"))
                            && (view.getString("chipSn") + view.getString("houseName")).contains(keyword)) {
                        devices.add(view);
                    }
                }
                return page(devices, p);
            }
            case "getHouseDeviceList": {
                List<JSONObject> devices = new ArrayList<>();
                for (JSONObject device : where(rows("devices"), "houseId", num(p, "houseId"))) {
                    devices.add(deviceView(device));
                }
                return devices;
            }
            case "checkCertInfoBySn":
                if (!p.getOrDefault("chipSn", "").isEmpty()) {
                    return lock(p.get("chipSn")).getString("chipSn");
                }
                for (JSONObject device : where(rows("devices"), "houseId", num(p, "houseId"))) {
                    if (device.getString("model").equals("1") && device.getIntValue("type") == 1) {
                        return device.getString("chipSn");
                    }
                }
                return "";
            case "getLockInfo":
                return lockInfo(p);
            case "getMenu": {
                JSONObject user = need("users", "userId", num(p, "userId"), "用户不存在");
                List<JSONObject> menu = new ArrayList<>();
                for (Object permission : user.getJSONArray("menu")) {
                    JSONObject item = new JSONObject();
                    item.put("resPermission", permission);
                    item.put("name", permission);
                    menu.add(item);
                }
                return menu;
            }
            case "openNetLock":
            case "setTime": {
                JSONObject lock = lock(p.get("chipSn"));
                if (lock.getIntValue("type") != 0) {
                    throw new Refusal(PARAM, "蓝牙锁请用蓝牙操作");
                }
                lock.put("time", now());
                if (path.equals("openNetLock")) {
                    JSONObject record = new JSONObject();
                    record.put("chipSn", lock.getString("chipSn"));
                    record.put("operDate", now());
                    record.put("keyId", num(p, "userId"));
                    record.put("keyType", 0);
                    insert("records", "recordId", record);
                }
                return now();
            }
            case "cleanDevice": {
                String chipSn = lock(p.get("chipSn")).getString("chipSn");
                db.getJSONArray("records").removeIf(r -> chipSn.equals(((JSONObject) r).getString("chipSn")));
                db.getJSONArray("shortPwds").removeIf(r -> chipSn.equals(((JSONObject) r).getString("chipSn")));
                return null;
            }
            case "getRandomPassword":
                lock(p.get("chipSn"));
                return String.format("%06d", random.nextInt(1000000));
            case "getShortRentPwd": {
                List<JSONObject> pwds = where(rows("shortPwds"), "chipSn", lock(p.get("chipSn")).getString("chipSn"));
                return pwds.isEmpty() ? "" : pwds.get(0);
            }
            case "sendAuthCode": {
                JSONObject pwd = new JSONObject();
                pwd.put("chipSn", lock(p.get("chipSn")).getString("chipSn"));
                if (num(p, "day") < 1 || num(p, "day") > 99 || p.getOrDefault("phone", "").isEmpty()
                        || p.getOrDefault("startDate", "").isEmpty()) {
                    throw new Refusal(PARAM, "请填写手机号、开始日期和1到99天");
                }
                pwd.put("phone", p.get("phone"));
                pwd.put("type", num(p, "type"));
                pwd.put("day", num(p, "day"));
                pwd.put("beginDate", p.get("startDate"));
                pwd.put("password", String.format("%06d", random.nextInt(1000000)));
                insert("shortPwds", "id", pwd);
                return null;
            }
            case "getLockOptRecord": {
                JSONObject lock = lock(p.get("chipSn"));
                List<JSONObject> records = new ArrayList<>();
                String houseName = deviceView(lock).getString("houseName");
                for (JSONObject record : where(rows("records"), "chipSn", lock.getString("chipSn"))) {
                    JSONObject view = (JSONObject) record.clone();
                    view.put("houseName", houseName);
                    records.add(view);
                }
                return page(records, p);
            }
            case "readMeter": {
                JSONObject meter = device(p.get("chipSn"));
                if (meter.getString("model").equals("1")) {
                    throw new Refusal(PARAM, "该设备不是表");
                }
                if (meter.getIntValue("houseId") == 0) {
                    throw new Refusal(PARAM, "请先绑定房源");
                }
                addReading(meter.getIntValue("houseId"), meterType(meter.getString("model")),
                        meter.getString("chipSn"), meter.getString("reading"), num(p, "userId"));
                return meter.getString("reading");
            }
            case "getManualMeterList": {
                JSONObject user = need("users", "userId", num(p, "userId"), "用户不存在");
                List<JSONObject> houses = where(rows("houses"), "storeId", user.getIntValue("storeId"));
                List<JSONObject> meters = new ArrayList<>();
                for (JSONObject house : where(where(where(houses, "unitId", num(p, "unitId")),
                        "floorId", num(p, "floorId")), "houseId", num(p, "houseId"))) {
                    JSONObject meter = new JSONObject();
                    meter.put("houseId", house.getIntValue("houseId"));
                    meter.put("houseName", house.getString("concatHouseAddress"));
                    meter.put("type", num(p, "type"));
                    meter.put("chipSn", "");
                    JSONObject last = lastReading(house.getIntValue("houseId"), num(p, "type"), "");
                    if (last != null) {
                        meter.put("preNum", last.getString("curNum"));
                        meter.put("preTime", last.getString("curTime"));
                    }
                    meters.add(meter);
                }
                return page(meters, p);
            }
            case "uploadData": {
                JSONObject upload = JSON.parseObject(body);
                JSONArray list = upload.getJSONArray("dataList");
                for (int i = 0; i < list.size(); i++) {
                    JSONObject data = list.getJSONObject(i);
                    String chipSn = data.getString("chipSn") != null ? data.getString("chipSn") : upload.getString("chipSn");
                    need("houses", "houseId", data.getIntValue("houseId"), "房源不存在");
                    if (!String.valueOf(data.getString("curNum")).matches("\\d+(\\.\\d+)?")) {
                        throw new Refusal(PARAM, "读数错误");
                    }
                    addReading(data.getIntValue("houseId"), data.getIntValue("type"), chipSn == null ? "" : chipSn,
                            data.getString("curNum"), data.getIntValue("operId"));
                }
                return String.valueOf(list.size());
            }
            case "uploadRecord": {
                JSONArray list = JSON.parseArray(body);
                for (int i = 0; i < list.size(); i++) {
                    lock(list.getJSONObject(i).getString("chipSn"));
                    insert("records", "recordId", list.getJSONObject(i));
                }
                return String.valueOf(list.size());
            }
            case "upload":
                return upload(contentType, raw);
            case "getHouseContract": {
                JSONObject house = need("houses", "houseId", num(p, "houseId"), "房源不存在");
                List<JSONObject> signs = new ArrayList<>();
                for (JSONObject sign : where(rows("signs"), "houseId", num(p, "houseId"))) {
                    signs.add(signView(sign));
                }
                JSONObject obj = new JSONObject();
                obj.put("signList", signs);
                obj.put("company", house.getString("companyName"));
                return obj;
            }
            case "getHouseContractDetail": {
                JSONObject sign = need("signs", "id", num(p, "signId"), "合同不存在");
                JSONObject obj = new JSONObject();
                obj.put("sign", signView(sign));
                obj.put("store", find("stores", "id", find("houses", "houseId", sign.get("houseId")).get("storeId")));
                return obj;
            }
            case "getSignInfo":
                return signInfo(need("houses", "houseId", num(p, "houseId"), "房源不存在"));
            case "commitSign":
                return commitSign(JSON.parseObject(body));
            case "cancelContract": {
                JSONObject sign = need("signs", "id", num(p, "signId"), "合同不存在");
                if (sign.getIntValue("status") > 1) {
                    throw new Refusal(PARAM, "合同已生效，不能撤销");
                }
                sign.put("status", 5);
                JSONObject work = find("works", "objId", sign.get("id"), "jobType", 7);
                if (work != null) {
                    step(work, 9, p.getOrDefault("memo", ""));
                    work.put("status", 1);
                }
                JSONObject house = find("houses", "houseId", sign.get("houseId"));
                if (house.getIntValue("houseRentalStatus") == 2 && is(where(rows("signs"), "houseId",
                        sign.get("houseId")), "status", 1).isEmpty()) {
                    rental(house, 1);
                }
                return null;
            }
            case "rebackHouse": {
                JSONObject house = need("houses", "houseId", num(p, "houseId"), "房源不存在");
                if (house.getIntValue("houseRentalStatus") < 3) {
                    throw new Refusal(PARAM, "房源未出租");
                }
                for (JSONObject sign : is(where(rows("signs"), "houseId", num(p, "houseId")), "status", 2)) {
                    sign.put("status", 3);
                    sign.put("endDate", LocalDate.now().toString());
                }
                // the house's open check-out orders are done
                List<JSONObject> works = is(where(rows("works"), "houseId", num(p, "houseId")), "jobType", 5);
                for (JSONObject work : is(works, "status", 0)) {
                    step(work, 3, "");
                    work.put("status", 1);
                }
                rental(house, 1);
                return null;
            }
            case "getHouseBill":
                return page(where(rows("bills"), "houseId", num(p, "houseId")), p);
            case "getHouseWorks":
                return page(where(rows("works"), "houseId", num(p, "houseId")), p);
            case "getTaskList":
                return page(byStatus(where(where(rows("works"), "storeId", num(p, "storeId")),
                        "jobType", num(p, "jobType")), p), p);
            case "getTaskDetail":
                return taskDetail(need("works", "id", num(p, "id"), "工单不存在"));
            case "dealLease":
                return deal("leases", 5, num(p, "leaseId"), p);
            case "dealRelet":
                return deal("relets", 6, num(p, "reletId"), p);
            case "dealRepair": {
                JSONObject work = need("works", "id", num(p, "id"), "工单不存在");
                if (work.getIntValue("status") == 1) {
                    throw new Refusal(PARAM, "工单已完成");
                }
                work.put("status", 1);
                step(work, 3, "");
                return null;
            }
            case "getComplainDatas": {
                List<JSONObject> complains = new ArrayList<>();
                String since = num(p, "queryMonth") > 0
                        ? LocalDate.now().minusMonths(num(p, "queryMonth")).toString() : "";
                for (JSONObject complain : byStatus(where(rows("complains"), "storeId", num(p, "storeId")), p)) {
                    if (complain.getString("createTime").compareTo(since) >= 0) {
                        complains.add(complain);
                    }
                }
                return page(complains, p);
            }
            case "replyComplain":
                need("complains", "id", num(p, "id"), "投诉不存在").put("status", 1);
                return null;
            case "getHouseRecord":
                return page(where(rows("lookRecords"), "mgrId", num(p, "userId")), p);
            case "addHouseRecord": {
                JSONObject record = JSON.parseObject(body);
                need("houses", "houseId", record.getIntValue("houseId"), "房源不存在");
                if (isEmpty(record.getString("cusName")) || isEmpty(record.getString("telephone"))) {
                    throw new Refusal(PARAM, "请填写看房人和电话");
                }
                insert("lookRecords", "id", record);
                return record.get("id");
            }
            case "addPartner": {
                JSONObject partner = JSON.parseObject(body);
                JSONObject house = need("houses", "houseId", partner.getIntValue("houseId"), "房源不存在");
                if (house.getIntValue("houseRentalStatus") < 2) {
                    throw new Refusal(PARAM, "此房源未出租");
                }
                for (String key : new String[]{"appUserName", "userPhone", "idNo", "cardNoUrl"}) {
                    if (isEmpty(partner.getString(key))) {
                        throw new Refusal(PARAM, "请填写合租人信息");
                    }
                }
                if (house.getJSONArray("partners") == null) {
                    house.put("partners", new JSONArray());
                }
                house.getJSONArray("partners").add(partner);
                return null;
            }
            case "getMsgDatas":
                return page(where(rows("messages"), "userId", num(p, "userId")), p);
            case "addFeedBack": {
                JSONObject complain = JSON.parseObject(body);
                JSONObject user = need("users", "userId", complain.getIntValue("appUserId"), "用户不存在");
                if (isEmpty(complain.getString("content"))) {
                    throw new Refusal(PARAM, "请填写内容");
                }
                complain.put("appUserName", user.getString("name"));
                complain.put("storeId", user.getIntValue("storeId"));
                complain.put("houseName", "");
                complain.put("status", 0);
                complain.put("createTime", now());
                insert("complains", "id", complain);
                return complain.get("id");
            }
            case "getUpdateInfo":
                return db.get("updateInfo");
            default:
                throw new Refusal(PARAM, "未知接口: " + path);
        }
    }

    // ---- answers too long for the switch

    private JSONObject home(int storeId) {
        List<JSONObject> houses = where(rows("houses"), "storeId", storeId);
        JSONObject home = counts(storeId);
        int[] byStatus = new int[6];
        int[] vacant = new int[4];
        for (JSONObject house : houses) {
            int status = Math.max(1, Math.min(5, house.getIntValue("houseRentalStatus")));
            byStatus[status]++;
            if (status == 1 && !isEmpty(house.getString("emptyTime"))) {
                long days = ChronoUnit.DAYS.between(LocalDate.parse(house.getString("emptyTime")), LocalDate.now());
                vacant[days <= 7 ? 0 : days <= 15 ? 1 : days <= 30 ? 2 : 3]++;
            }
        }
        home.put("totalNum", houses.size());
        home.put("nowDate", LocalDate.now().toString().substring(0, 7));
        home.put("rentNum", byStatus[3] + byStatus[4] + byStatus[5]);
        home.put("emptyNum", byStatus[1] + byStatus[2]);
        home.put("normalNum", byStatus[3]);
        home.put("expireNum", byStatus[4]);
        home.put("exceedNum", byStatus[5]);
        home.put("sevenNum", vacant[0]);
        home.put("fifteenNum", vacant[1]);
        home.put("thirtyNum", vacant[2]);
        home.put("overThirtyNum", vacant[3]);
        List<JSONObject> open = is(where(rows("works"), "storeId", storeId), "status", 0);
        home.put("repairNum", where(open, "jobType", 1).size());
        home.put("businessNum", where(open, "jobType", 2).size());
        home.put("leaseNum", where(open, "jobType", 5).size());
        home.put("reletNum", where(open, "jobType", 6).size());
        home.put("signNum", where(open, "jobType", 7).size());
        home.put("complainNum", is(where(rows("complains"), "storeId", storeId), "status", 0).size());
        // rent rate on each of the last six weeks: houses with a contract in force that day
        List<String> weeks = new ArrayList<>();
        List<Integer> rentRates = new ArrayList<>();
        List<Integer> emptyRates = new ArrayList<>();
        for (int week = 5; week >= 0; week--) {
            String day = LocalDate.now().minusWeeks(week).toString();
            int rented = 0;
            for (JSONObject house : houses) {
                for (JSONObject sign : where(rows("signs"), "houseId", house.get("houseId"))) {
                    int status = sign.getIntValue("status");
                    if ((status == 2 || status == 3) && sign.getString("beginDate").compareTo(day) <= 0
                            && sign.getString("endDate").compareTo(day) >= 0) {
                        rented++;
                        break;
                    }
                }
            }
            int rate = houses.isEmpty() ? 0 : rented * 100 / houses.size();
            weeks.add(day);
            rentRates.add(rate);
            emptyRates.add(100 - rate);
        }
        home.put("weekArr", weeks);
        home.put("rentRateArr", rentRates);
        home.put("emptyRateArr", emptyRates);
        home.put("storeList", rows("stores"));
        JSONObject store = find("stores", "id", storeId);
        home.put("storeId", storeId);
        home.put("storeName", store == null ? "" : store.getString("name"));
        return home;
    }

    private JSONObject counts(int storeId) {
        List<JSONObject> houses = where(rows("houses"), "storeId", storeId);
        int tenants = 0;
        for (JSONObject house : houses) {
            tenants += house.getIntValue("houseRentalStatus") >= 3 ? 1 : 0;
        }
        JSONObject obj = new JSONObject();
        obj.put("houseCount", houses.size());
        obj.put("appUserCount", tenants);
        return obj;
    }

    /**
     * The floors of a unit with their houses; unit 0 is the first unit in the store (within the
     * community and building when given).
     */
    private JSONObject floors(Map<String, String> p) {
        JSONObject unit = null;
        for (JSONObject house : where(where(where(where(rows("houses"), "storeId", num(p, "storeId")),
                "communityId", num(p, "communityId")), "buildId", num(p, "buildId")), "unitId", num(p, "unitId"))) {
            unit = find("units", "id", house.get("unitId"));
            break;
        }
        JSONObject obj = counts(num(p, "storeId"));
        List<JSONObject> floors = new ArrayList<>();
        if (unit != null) {
            for (JSONObject floor : where(rows("floors"), "pid", unit.get("id"))) {
                JSONObject view = (JSONObject) floor.clone();
                view.put("floorName", floor.getString("name"));
                view.put("houseInfoList", where(rows("houses"), "floorId", floor.get("id")));
                floors.add(view);
            }
            JSONObject build = find("builds", "id", unit.get("pid"));
            obj.put("unitName", build.getString("name") + unit.getString("name"));
        }
        obj.put("floorList", floors);
        return obj;
    }

    private JSONObject lockInfo(Map<String, String> p) throws Refusal {
        JSONObject obj = new JSONObject();
        String chipSn = p.getOrDefault("chipSn", "");
        int houseId = num(p, "houseId");
        if (!chipSn.isEmpty()) {
            houseId = device(chipSn).getIntValue("houseId");
        }
        obj.put("houseInfo", houseId == 0 ? null : find("houses", "houseId", houseId));
        List<JSONObject> readings = is(rows("readings"), "chipSn", chipSn);
        if (chipSn.isEmpty()) {
            readings = where(where(readings, "houseId", houseId), "type", meterType(p.get("model")));
        }
        obj.put("recordList", readings);
        return obj;
    }

    private JSONObject signInfo(JSONObject house) {
        JSONObject obj = new JSONObject();
        JSONObject sign = null;
        for (JSONObject candidate : where(rows("signs"), "houseId", house.get("houseId"))) {
            int status = candidate.getIntValue("status");
            if (status == 0 || (status == 2 && sign == null)) {
                sign = signView(candidate);
            }
        }
        obj.put("sign", sign);
        obj.put("feeList", sign != null ? sign.get("signFeeList") : db.get("feeTemplate"));
        obj.put("houseInfo", house);
        return obj;
    }

    /**
     * Status 0 keeps a draft; 1 sends the contract, which makes a vacant house "signing". An id of
     * a known contract updates it, else the house's draft is updated, else a new one is made. obj
     * is the contract id.
     */
    private Object commitSign(JSONObject body) throws Refusal {
        JSONObject posted = body.getJSONObject("sign");
        JSONObject house = need("houses", "houseId", posted.getIntValue("houseId"), "房源不存在");
        int status = posted.getIntValue("status");
        if (status == 1 && (isEmpty(posted.getString("beginDate")) || isEmpty(posted.getString("userPhone"))
                || posted.getIntValue("limitTime") < 1)) {
            throw new Refusal(PARAM, "请填写开始日期、租期和租客电话");
        }
        JSONObject sign = find("signs", "id", posted.getIntValue("id"));
        if (sign == null) {
            sign = find("signs", "houseId", house.get("houseId"), "status", 0);
        }
        if (sign == null) {
            sign = new JSONObject();
            insert("signs", "id", sign);
        }
        for (String key : new String[]{"houseId", "status", "userPhone", "beginDate", "limitTime", "autoSignTime",
                "waterFirstNum", "waterWarmFirstNum", "etcFirstNum"}) {
            sign.put(key, posted.get(key));
        }
        if (!isEmpty(sign.getString("beginDate"))) {
            sign.put("endDate", LocalDate.parse(sign.getString("beginDate"))
                    .plusMonths(sign.getIntValue("limitTime")).toString());
        }
        JSONArray fees = body.getJSONArray("feeList");
        sign.put("signFeeList", fees);
        for (int i = 0; fees != null && i < fees.size(); i++) {
            String key = fees.getJSONObject(i).getString("feeKey");
            if ("rent".equals(key) || "deposit".equals(key)) {
                sign.put(key, fees.getJSONObject(i).getString("fee"));
            }
        }
        if (status == 1 && house.getIntValue("houseRentalStatus") <= 1) {
            rental(house, 2);
        }
        return sign.getIntValue("id");
    }

    private JSONObject taskDetail(JSONObject work) {
        JSONObject obj = new JSONObject();
        obj.put("work", work);
        obj.put("workProcess", work.get("workProcess"));
        int jobType = work.getIntValue("jobType");
        JSONObject sign = find("signs", "id", work.get("objId"));
        if (jobType == 5) {
            obj.put("lease", find("leases", "id", work.get("objId")));
        } else if (jobType == 6) {
            obj.put("relet", find("relets", "id", work.get("objId")));
        } else if (jobType == 7 && sign != null) {
            JSONObject view = signView(sign);
            // the room as getSignInfo's house names it
            view.put("houseName", find("houses", "houseId", sign.get("houseId")).get("concatHouseAddress"));
            obj.put("sign", view);
        }
        return obj;
    }

    /**
     * A lease or relet application: state 2 agrees, 1 refuses (and closes its work order).
     */
    private Object deal(String table, int jobType, int id, Map<String, String> p) throws Refusal {
        JSONObject application = need(table, "id", id, "申请不存在");
        if (application.getIntValue("status") != 0) {
            throw new Refusal(PARAM, "申请已处理");
        }
        int state = num(p, "state");
        application.put("status", state);
        JSONObject work = find("works", "objId", id, "jobType", jobType);
        if (work != null) {
            step(work, state == 2 ? 1 : 5, p.getOrDefault("memo", ""));
            if (state != 2) {
                work.put("status", 1);
            }
        }
        return null;
    }

    private void step(JSONObject work, int process, String memo) {
        JSONObject step = new JSONObject();
        step.put("jobId", work.getIntValue("id"));
        step.put("process", process);
        step.put("memo", memo);
        step.put("createTime", now());
        work.getJSONArray("workProcess").add(step);
        work.put("process", process);
    }

    private void addReading(int houseId, int type, String chipSn, String value, int operId) {
        JSONObject last = lastReading(houseId, type, chipSn);
        JSONObject reading = new JSONObject();
        reading.put("houseId", houseId);
        reading.put("type", type);
        reading.put("chipSn", chipSn);
        reading.put("preNum", last == null ? "0" : last.getString("curNum"));
        reading.put("preTime", last == null ? "" : last.getString("curTime"));
        reading.put("curNum", value);
        reading.put("curTime", now());
        reading.put("operId", operId);
        reading.put("operTime", now());
        db.getJSONArray("readings").add(0, reading);
    }

    private JSONObject lastReading(int houseId, int type, String chipSn) {
        List<JSONObject> readings = where(where(rows("readings"), "houseId", houseId), "type", type);
        for (JSONObject reading : readings) {
            if (chipSn.equals(reading.getString("chipSn"))) {
                return reading;
            }
        }
        return null;
    }

    /**
     * Meter model "4" cold water is reading type 1, "6" hot water 2, "3" electric 3.
     */
    private static int meterType(String model) {
        return "4".equals(model) ? 1 : "6".equals(model) ? 2 : 3;
    }

    private String upload(String contentType, byte[] raw) throws Refusal, IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new Refusal(PARAM, "不是文件上传");
        }
        // ISO-8859-1 maps each byte to one char, so the parts can be cut as text
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        List<String> paths = new ArrayList<>();
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");
        int at = text.indexOf(boundary);
        while (at >= 0) {
            int head = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf(boundary, at + boundary.length());
            if (head < 0 || next < 0) {
                break;
            }
            Matcher m = fileName.matcher(new String(text.substring(at, head).getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8));
            if (m.find()) {
                String name = (files.toFile().list().length + 1) + "_"
                        + new File(m.group(1)).getName().replaceAll("[^\\w.-]", "");
                Files.write(files.resolve(name), text.substring(head + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1));
                paths.add(url() + "files/" + name);
            }
            at = next;
        }
        if (paths.isEmpty()) {
            throw new Refusal(PARAM, "没有文件");
        }
        return String.join(",", paths);
    }

    // ---- views of rows

    /**
     * Fills a house's place (ids and names of floor, unit, building, community, store) and its
     * store's company and address.
     */
    private void locate(JSONObject house) {
        JSONObject floor = find("floors", "id", house.get("floorId"));
        JSONObject unit = find("units", "id", floor.get("pid"));
        JSONObject build = find("builds", "id", unit.get("pid"));
        JSONObject community = find("communities", "id", build.get("pid"));
        JSONObject store = find("stores", "id", community.get("pid"));
        house.put("floorName", floor.getString("name"));
        house.put("unitId", unit.get("id"));
        house.put("unitName", unit.getString("name"));
        house.put("buildId", build.get("id"));
        house.put("buildName", build.getString("name"));
        house.put("communityId", community.get("id"));
        house.put("communityName", community.getString("name"));
        house.put("storeId", store.get("id"));
        house.put("storeName", store.getString("name"));
        String place = community.getString("name") + build.getString("name") + unit.getString("name")
                + house.getString("houseName");
        house.put("concatHouseAddress", place);
        house.put("houseAddress", store.getString("addr") + place);
        for (String key : new String[]{"companyName", "businessName", "province", "city", "area", "street"}) {
            house.put(key, store.get(key));
        }
        rental(house, house.getIntValue("houseRentalStatus"));
    }

    /**
     * Sets the rental status (1 vacant, 2 signing, 3 rented, 4 expiring, 5 overdue) and the
     * matching houseStatus ("0" vacant); a house made vacant loses its tenant from today.
     */
    private void rental(JSONObject house, int status) {
        if (status == 1 && house.getIntValue("houseRentalStatus") > 1) {
            house.put("emptyTime", LocalDate.now().toString());
            house.remove("appUserName");
        }
        house.put("houseRentalStatus", status);
        house.put("houseStatus", status <= 1 ? "0" : "1");
    }

    private JSONObject deviceView(JSONObject device) {
        JSONObject view = (JSONObject) device.clone();
        view.remove("reading");
        JSONObject house = find("houses", "houseId", device.get("houseId"));
        view.put("houseName", house == null ? "" : house.getString("concatHouseAddress"));
        view.put("storeId", house == null ? 0 : house.get("storeId"));
        return view;
    }

    private JSONObject signView(JSONObject sign) {
        JSONObject view = (JSONObject) sign.clone();
        JSONObject house = find("houses", "houseId", sign.get("houseId"));
        for (String key : new String[]{"communityName", "buildName", "unitName", "floorName", "houseName",
                "businessName"}) {
            view.put(key, house.get(key));
        }
        view.put("company", house.get("companyName"));
        if (view.get("appUserName") == null) {
            view.put("appUserName", house.get("appUserName"));
        }
        return view;
    }

    // ---- table helpers

    private List<JSONObject> rows(String table) {
        JSONArray array = db.getJSONArray(table);
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    /**
     * The rows whose key equals value; a value of null, "", 0 or below 0 keeps every row.
     */
    private static List<JSONObject> where(List<JSONObject> rows, String key, Object value) {
        String wanted = value == null ? "" : String.valueOf(value);
        if (wanted.isEmpty() || wanted.equals("0") || wanted.startsWith("-")) {
            return rows;
        }
        return is(rows, key, value);
    }

    /**
     * The rows whose key equals value, whatever the value.
     */
    private static List<JSONObject> is(List<JSONObject> rows, String key, Object value) {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject row : rows) {
            if (String.valueOf(value).equals(row.getString(key))) {
                kept.add(row);
            }
        }
        return kept;
    }

    /**
     * The rows of the status parameter; none or a status below 0 keeps every row.
     */
    private static List<JSONObject> byStatus(List<JSONObject> rows, Map<String, String> p) {
        return num(p, "status") < 0 || !p.containsKey("status") ? rows : is(rows, "status", num(p, "status"));
    }

    private JSONObject find(String table, Object... keysAndValues) {
        for (JSONObject row : rows(table)) {
            boolean match = true;
            for (int i = 0; i < keysAndValues.length; i += 2) {
                match &= String.valueOf(keysAndValues[i + 1]).equals(row.getString((String) keysAndValues[i]));
            }
            if (match) {
                return row;
            }
        }
        return null;
    }

    private JSONObject need(String table, String key, Object value, String missing) throws Refusal {
        JSONObject row = find(table, key, value);
        if (row == null) {
            throw new Refusal(PARAM, missing);
        }
        return row;
    }

    private JSONObject device(String chipSn) throws Refusal {
        return need("devices", "chipSn", chipSn, "设备不存在");
    }

    private JSONObject lock(String chipSn) throws Refusal {
        JSONObject device = device(chipSn);
        if (!device.getString("model").equals("1")) {
            throw new Refusal(PARAM, "该设备不是门锁");
        }
        return device;
    }

    /**
     * The rows of a child table whose pid is one of the parents' ids.
     */
    private List<JSONObject> children(String table, List<JSONObject> parents) {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject parent : parents) {
            kept.addAll(where(rows(table), "pid", parent.getIntValue("id")));
        }
        return kept;
    }

    /**
     * New rows go first, so lists show the newest first.
     */
    private void insert(String table, String idKey, JSONObject row) {
        int id = 0;
        for (JSONObject other : rows(table)) {
            id = Math.max(id, other.getIntValue(idKey));
        }
        row.put(idKey, id + 1);
        db.getJSONArray(table).add(0, row);
    }

    private static List<JSONObject> page(List<JSONObject> rows, Map<String, String> p) {
        int start = Math.min(num(p, "start"), rows.size());
        int size = p.containsKey("size") ? num(p, "size") : rows.size();
        return rows.subList(start, Math.min(rows.size(), start + size));
    }

    private static int num(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> p = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
