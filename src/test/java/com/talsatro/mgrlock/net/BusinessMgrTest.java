package com.talsatro.mgrlock.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.LookRecord;
import com.talsatro.mgrlock.entity.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import appserver.AppServer;

/**
 * BusinessMgr and UpdateData against the stand-in server, called as the screens call them.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessMgrTest {
    private AppServer server;

    private static class Reply {
        boolean done;
        int code;
        String msg;
        JSONObject data;
    }

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        UpdateData.HOST = server.url();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sends one call and idles the main looper until the listener has heard the reply.
     */
    private Reply call(Consumer<BusinessMgr<JSONObject>> request) throws InterruptedException {
        final Reply reply = new Reply();
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener((code, msg, data) -> {
            reply.done = true;
            reply.code = code;
            reply.msg = msg;
            reply.data = data;
        });
        request.accept(mgr);
        for (int i = 0; i < 1000 && !reply.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no reply", reply.done);
        return reply;
    }

    @Test
    public void loginAcceptsTheRightPasswordAndRefusesAWrongOne() throws Exception {
        Reply ok = call(mgr -> mgr.login("13800000001", "123456"));
        assertEquals(0, ok.code);
        User user = JSON.parseObject(ok.data.getString("obj"), User.class);
        assertEquals(1, user.getUserId());
        assertEquals(2, user.getWebLevel());

        Reply refused = call(mgr -> mgr.login("13800000001", "000000"));
        assertEquals(-10, refused.code);
        assertEquals("账号或密码错误", refused.msg);
        assertNull(refused.data);
    }

    @Test
    public void houseSearchIsPagedByStartAndSize() throws Exception {
        List<Integer> ids = new ArrayList<>();
        for (int start = 0; start < 12; start += 3) {
            final int from = start;
            Reply page = call(mgr -> mgr.getHouseList(1, from, 3, 0, 0, 0, 0, 0, "阳光花园1栋", 1));
            List<House> houses = JSON.parseArray(page.data.getString("obj"), House.class);
            assertTrue(houses.size() <= 3);
            for (House house : houses) {
                ids.add(house.houseId);
            }
        }
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), ids);
    }

    @Test
    public void anAddedViewingRecordShowsInTheList() throws Exception {
        LookRecord record = new LookRecord();
        record.setHouseId(1);
        record.setHouseName("101");
        record.setCusName("马先生");
        record.setMgrId(1);
        record.setTelephone("13700000009");
        record.setTime("2026-12-18");
        assertEquals(0, call(mgr -> mgr.addHouseRecord(JSON.toJSONString(record))).code);

        Reply list = call(mgr -> mgr.getHouseRecord(1, 0, 10));
        List<LookRecord> records = JSON.parseArray(list.data.getString("obj"), LookRecord.class);
        assertEquals(3, records.size());
        assertEquals("马先生", records.get(0).getCusName());
    }

    @Test
    public void noServerGivesTheNetworkError() throws Exception {
        server.stop();
        Reply reply = call(mgr -> mgr.login("13800000001", "123456"));
        assertEquals(ErrCode.NET, reply.code);
        assertEquals("连接请求失败。", reply.msg);
    }
}
