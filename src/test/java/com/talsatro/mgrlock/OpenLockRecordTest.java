package com.talsatro.mgrlock;

import static com.calronor.blesdk.LockWorld.await;
import static com.talsatro.mgrlock.DeviceListsTest.click;
import static com.talsatro.mgrlock.DeviceListsTest.deviceTab;
import static com.talsatro.mgrlock.DeviceListsTest.lockManager;
import static com.talsatro.mgrlock.DeviceListsTest.next;
import static com.talsatro.mgrlock.DeviceListsTest.tap;
import static com.talsatro.mgrlock.LockManagerTest.loading;
import static com.talsatro.mgrlock.AppWorld.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.lock.StandInLock;

/**
 * A lock's open records: the server's list, and the upload of the records kept in a Bluetooth
 * lock.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenLockRecordTest {
    @Rule
    public final AppWorld world = new AppWorld();

    static Activity records(Activity deviceTab, String chipSn) throws ClassNotFoundException {
        tap(lockManager(deviceTab, chipSn), "开锁记录");
        return next();
    }

    /** the record rows listed */
    static int rows(Activity records) {
        return ((RecyclerView) records.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void uploadMovesTheLockRecordsToTheServer() throws Exception {
        Activity records = records(deviceTab(AppWorld.MANAGER), "NBL0001");
        await(() -> rows(records) == 2);
        StandInLock lock = world.lockWorld.locks.get("NBL0001");
        assertEquals(2, lock.records.size());

        // 14 in all: one read reports 11, the rest wait for the next upload
        for (int i = 0; i < 12; i++) {
            lock.records.add(new long[]{System.currentTimeMillis() - i * 1000L, 1, 7});
        }
        click(records, R.id.title_right);
        await(() -> lock.records.size() == 3 && rows(records) == 13);
        assertFalse(loading());
        JSONArray server = world.appServer.state().getJSONArray("records");
        assertEquals("NBL0001", server.getJSONObject(0).getString("chipSn"));
        assertEquals(7, server.getJSONObject(1).getIntValue("keyId"));
        click(records, R.id.title_right);
        await(() -> lock.records.isEmpty() && rows(records) == 16);
    }

    @Test
    public void aRefusedUploadKeepsTheRecordsInTheLock() throws Exception {
        Activity records = records(deviceTab(AppWorld.MANAGER), "NBL0001");
        await(() -> rows(records) == 2);
        // the lock is taken off the server meanwhile
        world.appServer.state().getJSONArray("devices").remove(0);
        click(records, R.id.title_right);
        awaitToast("上传失败");
        assertFalse(loading());
        assertEquals(2, world.lockWorld.locks.get("NBL0001").records.size());
        assertEquals(2, rows(records));
    }

    @Test
    public void aRefusedCertificateEndsTheUpload() throws Exception {
        Activity main = deviceTab(AppWorld.STAFF);
        assertFalse(records(main, "LK0002").findViewById(R.id.title_right).isShown());

        // the certificate server has no key of this lock for the staff's wallet
        // no idling after the tap: the refusal must not come before the dialog is seen
        records(main, "NBL0002").findViewById(R.id.title_right).performClick();
        assertTrue(loading());
        await(() -> !loading());
        assertEquals(2, world.lockWorld.locks.get("NBL0002").records.size());
    }
}
