package com.talsatro.mgrlock.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.entity.LookRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
