/*
 * Drives the lock manager screen under Robolectric: each test taps items by their labels and
 * checks the toasts, the rows on the app server and the state of the locks in the lock world.
 * Helpers from DeviceListsTest open a lock's manager from the device tab, tap labelled views and
 * hand back the next started screen. The small helpers here confirm the newest alert, tell whether
 * a dialog is up, reopen the manager and read a TextView. Because the rule field is per instance
 * and JUnit makes a new instance for each test, changes a test makes to locks or server rows never
 * reach another test.
 */
package com.talsatro.mgrlock;

import static com.talsatro.mgrlock.AppWorld.awaitToast;
import static com.calronor.blesdk.LockWorld.await;
import static com.talsatro.mgrlock.DeviceListsTest.click;
import static com.talsatro.mgrlock.DeviceListsTest.deviceTab;
import static com.talsatro.mgrlock.DeviceListsTest.lockManager;
import static com.talsatro.mgrlock.DeviceListsTest.menuArrived;
import static com.talsatro.mgrlock.DeviceListsTest.next;
import static com.talsatro.mgrlock.DeviceListsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.activity.AboutLockActivity;
import com.talsatro.mgrlock.activity.AuthCodeActivity;
import com.talsatro.mgrlock.activity.LockManagerActivity;
import com.talsatro.mgrlock.activity.OpenLockRecordActivity;
import com.talsatro.mgrlock.activity.SelectHouseActivity;
import com.talsatro.mgrlock.activity.SendKeyActivity;
import com.talsatro.mgrlock.activity.ShortRentPwdActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.lock.StandInLock;

/**
 * The lock manager's items for Bluetooth locks (through the SDK and the stand-in lock) and network
 * locks (through the server), each under its permission, and the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
public class LockManagerTest {
    /**
     * Each test gets its own world; lock() and every server-row assertion read from it.
     */
    @Rule
    public final AppWorld world = new AppWorld();

    /**
     * Looks up this test's lock by chip serial, so counters such as opens and passwords can be set
     * before a tap and checked after it.
     */
    StandInLock lock(String chipSn) {
        return world.lockWorld.locks.get(chipSn);
    }

    /**
     * Presses the positive button of the newest alert dialog, so it must follow the tap that shows
     * the dialog; if no alert has been shown yet, it throws instead of clicking.
     */
    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * True only while the newest dialog exists and is still showing; tests check it right after a
     * tap to see that work started, then wait for it to turn false.
     */
    static boolean loading() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** the lock manager of the same lock, opened again */
    static LockManagerActivity reopen() throws ClassNotFoundException {
        // The intent carries no extras, so which lock the reopened screen shows depends on state
        // left by the earlier opening rather than on this intent.
        return menuArrived(AppWorld.open(new Intent(RuntimeEnvironment.getApplication(), LockManagerActivity.class)));
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView, or a subclass of it, in the activity's current layout;
        // anything else fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void openTheDoorOverBluetoothOrThroughTheServer() throws Exception {
        Activity main = deviceTab(AppWorld.MANAGER);
        // NBL0001 is opened over Bluetooth, so success shows up as a toast and as the lock's own
        // opens counter rising from 0 to 1.
        tap(lockManager(main, "NBL0001"), "开门");
        awaitToast("开门成功");
        assertEquals(1, lock("NBL0001").opens);

        Activity network = lockManager(main, "LK0001");
        // A network lock's manager hides the password block; NearDeviceTest checks that a
        // Bluetooth lock's manager shows it.
        assertFalse(network.findViewById(R.id.layout_password).isShown());
        tap(network, "开门");
        awaitToast("开锁成功");
        // The network open is checked on the server: index 0 passes only if the new record is
        // first in the records array.
        assertEquals("LK0001", world.appServer.state().getJSONArray("records").getJSONObject(0).getString("chipSn"));
    }

    @Test
    public void clearTheLockDataBeforeItIsAuthenticated() throws Exception {
        // Gives the lock a stored password under key 3, so an empty map afterwards proves the
        // clearing reached the lock itself.
        lock("NBL0001").passwords.put(3, "888888");
        Activity main = deviceTab(AppWorld.MANAGER);
        tap(lockManager(main, "NBL0001"), "退房");
        confirm();
        awaitToast("清除锁数据成功");
        assertTrue(lock("NBL0001").passwords.isEmpty());
        // Clearing also removes every server row for this lock from records and from shortPwds.
        assertNull(world.row("records", "chipSn", "NBL0001"));
        assertNull(world.row("shortPwds", "chipSn", "NBL0001"));

        tap(lockManager(main, "LK0001"), "退房");
        confirm();
        // The network lock's clearing is checked only on the server, by polling until no records
        // row for LK0001 is left.
        await(() -> world.row("records", "chipSn", "LK0001") == null);
    }

    @Test
    public void calibrateTheTime() throws Exception {
        Activity main = deviceTab(AppWorld.MANAGER);
        tap(lockManager(main, "NBL0001"), "校准时间");
        awaitToast("校准时间成功");

        tap(lockManager(main, "LK0001"), "校准时间");
        // The network lock's calibration is confirmed only by its server device row gaining a time
        // key.
        await(() -> world.row("devices", "chipSn", "LK0001").containsKey("time"));
    }

    @Test
    public void recordsAndAboutOpenTheirScreens() throws Exception {
        Activity manager = lockManager(AppWorld.MANAGER, "NBL0001");
        assertFalse(manager.findViewById(R.id.layout_ekey).isShown());
        tap(manager, "开锁记录");
        assertTrue(next() instanceof OpenLockRecordActivity);
        tap(manager, "关于门锁");
        Activity about = next();
        assertTrue(about instanceof AboutLockActivity);
        assertEquals("C8:FD:19:4A:00:01", text(about, R.id.tv_mac));
        // The MAC is read at once, while the house name is filled later and so is awaited.
        await(() -> text(about, R.id.tv_house_name).equals("阳光花园1栋1单元103"));
    }

    @Test
    public void unbindThenBindAVacantHouseForItsShortRentPassword() throws Exception {
        LockManagerActivity manager = lockManager(AppWorld.MANAGER, "NBL0001");
        // The bind item's label follows the server: "解绑" while a house is bound, "绑定" once it is
        // unbound.
        await(() -> text(manager, R.id.tv_bind).equals("解绑"));
        tap(manager, "短租密码");
        awaitToast("此房已出租,不能创建短租密码");

        tap(manager, "解绑");
        awaitToast("解绑成功");
        // Unbinding writes houseId 0 into the server's device row; binding house "101" below
        // writes 1.
        assertEquals(0, world.row("devices", "chipSn", "NBL0001").getIntValue("houseId"));
        await(() -> text(manager, R.id.tv_bind).equals("绑定"));
        tap(manager, "短租密码");
        awaitToast("设备没有绑定房源,请先绑定");

        tap(manager, "绑定");
        Activity houses = next();
        assertTrue(houses instanceof SelectHouseActivity);
        tap(houses, "101");
        confirm();
        awaitToast("绑定成功");
        assertEquals(1, world.row("devices", "chipSn", "NBL0001").getIntValue("houseId"));

        // Reopening lets the manager load its house afresh, so it shows "101" only if the new
        // binding was kept.
        Activity again = reopen();
        await(() -> text(again, R.id.tv_house_name).equals("101"));
        tap(again, "短租密码");
        Activity shortRent = next();
        assertTrue(shortRent instanceof ShortRentPwdActivity);
        await(() -> text(shortRent, R.id.tv_password).equals("386512"));
    }

    @Test
    public void temporaryPasswordUnderItsOwnPermission() throws Exception {
        tap(lockManager(AppWorld.MANAGER, "NBL0001"), "临时密码");
        // Only the form is checked, exactly six digits; a missing message becomes "null" through
        // String.valueOf and so does not match.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).matches("\\d{6}"));

        // Dropping "lock:tempcode" from user 1's menu on the server removes only that item: after
        // reopening, "发送密码" still opens its screen while "临时密码" is refused.
        world.row("users", "userId", 1).getJSONArray("menu").remove("lock:tempcode");
        Activity again = reopen();
        tap(again, "发送密码");
        assertTrue(next() instanceof AuthCodeActivity);
        tap(again, "临时密码");
        awaitToast("您没有该权限");
    }

    @Test
    public void sendAPasswordToAHongKongNumber() throws Exception {
        tap(lockManager(AppWorld.MANAGER, "NBL0001"), "发送密码");
        AuthCodeActivity send = next();
        await(() -> text(send, R.id.tv_auth_code).equals("1201386512"));
        click(send, R.id.tv_area);
        // Picks position 1 of the area dialog's list, which the next line expects to be "+852".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("+852", text(send, R.id.tv_area));
        click(send, R.id.tv_start_date);
        // Confirming the date dialog without changing it sets the start date to the current day in
        // yyyy-MM-dd form.
        confirm();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        await(() -> text(send, R.id.tv_start_date).equals(today));
        ((TextView) send.findViewById(R.id.tv_pwd_day)).setText("3");
        ((TextView) send.findViewById(R.id.et_phone)).setText("51234567");
        click(send, R.id.radio_modify);
        click(send, R.id.btn_send);
        awaitToast("发送成功");
        assertTrue(send.isFinishing());
        // The server stores the area with its plus written as 00 in front of the number: "+852"
        // and "51234567" give "0085251234567".
        JSONObject sent = world.row("shortPwds", "phone", "0085251234567");
        assertEquals(1, sent.getIntValue("type"));
        assertEquals(3, sent.getIntValue("day"));
        assertEquals(today, sent.getString("beginDate"));
    }

    @Test
    public void sendAnElectronicKey() throws Exception {
        // A STAFF user on NBL0002; the same user is refused the items tested in
        // itemsOutsideTheMenuAreRefused.
        tap(lockManager(AppWorld.STAFF, "NBL0002"), "发送电子钥匙");
        SendKeyActivity send = next();
        ((TextView) send.findViewById(R.id.tv_start_date)).setText("2026-12-20");
        ((TextView) send.findViewById(R.id.et_day)).setText("30");
        ((TextView) send.findViewById(R.id.et_phone)).setText("13900000009");
        click(send, R.id.btn_send);
        awaitToast("发送成功");
        JSONObject sent = world.row("shortPwds", "phone", "13900000009");
        assertEquals("NBL0002", sent.getString("chipSn"));
        assertEquals(30, sent.getIntValue("day"));
    }

    @Test
    public void itemsOutsideTheMenuAreRefused() throws Exception {
        Activity manager = lockManager(AppWorld.STAFF, "NBL0002");
        for (String item : new String[]{"退房", "短租密码", "临时密码", "发送密码"}) {
            // Resetting before each tap makes the latest toast belong to this item, so a refusal
            // left over from an earlier item cannot pass for this one.
            ShadowToast.reset();
            tap(manager, item);
            assertEquals("您没有该权限", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aRefusedCertificateLeavesTheDoorShut() throws Exception {
        // the certificate server has no key of this lock for the staff's wallet
        tap(lockManager(AppWorld.STAFF, "NBL0002"), "开门");
        assertTrue(loading());
        await(() -> !loading());
        assertFalse(lock("NBL0002").isConnected());
    }

    @Test
    public void aRefusingLockStaysShut() throws Exception {
        // Makes the lock answer an open with refusal code 1, so after the dialog closes the opens
        // count must still be 0.
        lock("NBL0001").refuseWith = 1;
        tap(lockManager(AppWorld.MANAGER, "NBL0001"), "开门");
        await(() -> !loading());
        assertEquals(0, lock("NBL0001").opens);
    }
}
