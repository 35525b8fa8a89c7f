/*
 * Checks the nearby-locks screen against the locks in the lock world. Helpers from DeviceListsTest
 * tap rows by the names of the devices and open the next screen. The scan must list all three
 * locks before any step: a row's find button makes one beep, and a tapped row opens that lock's
 * manager. Picker records the result it hands back when it finishes, so the picker mode can be
 * checked without a calling screen.
 */
package com.talsatro.mgrlock;

import static com.calronor.blesdk.LockWorld.await;
import static com.talsatro.mgrlock.DeviceListsTest.assertNoScreenOpened;
import static com.talsatro.mgrlock.DeviceListsTest.device;
import static com.talsatro.mgrlock.DeviceListsTest.menuArrived;
import static com.talsatro.mgrlock.DeviceListsTest.deviceTab;
import static com.talsatro.mgrlock.DeviceListsTest.names;
import static com.talsatro.mgrlock.DeviceListsTest.next;
import static com.talsatro.mgrlock.DeviceListsTest.shown;
import static com.talsatro.mgrlock.DeviceListsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;

import com.talsatro.mgrlock.activity.LockManagerActivity;
import com.talsatro.mgrlock.activity.NearDeviceActivity;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.lock.StandInLock;

/**
 * The nearby locks: the scan, finding a lock by its beep, opening a found lock's manager, and the
 * picker mode.
 */
@RunWith(RobolectricTestRunner.class)
public class NearDeviceTest {
    @Rule
    public final AppWorld world = new AppWorld();

    static Activity nearby() throws ClassNotFoundException {
        // Goes from the device tab's "门锁" list to the scan icon, then waits until the scan shows
        // three names.
        tap(deviceTab(AppWorld.MANAGER), "门锁");
        next().findViewById(R.id.img_scan).performClick();
        Activity near = next();
        await(() -> names(near).size() == 3);
        return near;
    }

    /** the find button of the lock's row */
    static View find(Activity near, String chipSn) {
        // The find button is reached two parents up from the shown name, so a change in the row
        // layout's depth breaks this helper.
        return ((View) shown(near, device(chipSn)).getParent().getParent()).findViewById(R.id.btn_find);
    }

    @Test
    public void scanListsTheLocksAndFindMakesOneBeep() throws Exception {
        Activity near = nearby();
        assertTrue(names(near).containsAll(Arrays.asList(device("NBL0001"), device("NBL0002"), device("NBL0003"))));
        StandInLock lock = world.lockWorld.locks.get("NBL0002");
        find(near, "NBL0002").performClick();
        // Finding connects and beeps once but sets no session key, so it is not a logged-in
        // connection.
        await(() -> lock.beeps == 1);
        assertTrue(lock.isConnected());
        assertNull(lock.sessionKey);
    }

    @Test
    public void aFoundLockOpensAsABluetoothLock() throws Exception {
        tap(nearby(), device("NBL0001"));
        LockManagerActivity manager = menuArrived(next());
        // The opened manager's lock is the device held by MainApp, which the scanned row sets to
        // type 1 with this MAC.
        Device device = MainApp.getInstance().device;
        assertEquals(1, device.getType());
        assertEquals("C8:FD:19:4A:00:01", device.getMac());
        assertTrue(manager.findViewById(R.id.layout_password).isShown());

        tap(manager, "开门");
        await(() -> world.lockWorld.locks.get("NBL0001").opens == 1);
    }

    /** the nearby screen as its caller meets it: the result is the one set when it finishes */
    public static class Picker extends NearDeviceActivity {
        /**
         * The result intent as it was at the first finish; it stays null if the screen never
         * finishes.
         */
        Intent handedBack;

        @Override
        public void finish() {
            // Only the first finish records a result, so a second call cannot overwrite what was
            // handed back.
            if (!isFinishing()) {
                handedBack = shadowOf(this).getResultIntent();
            }
            super.finish();
        }
    }

    static Picker picker() {
        // With "deviceName" set to 1, tapping a lock hands back its serial instead of opening a
        // manager.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), Picker.class).putExtra("deviceName", 1);
        Picker picker = Robolectric.buildActivity(Picker.class, pick).setup().get();
        await(() -> names(picker).size() == 3);
        return picker;
    }

    @Test
    public void thePickerReturnsTheChosenLockAndBackReturnsNone() throws Exception {
        AppWorld.mainScreen(AppWorld.MANAGER);
        Picker picker = picker();
        tap(picker, device("NBL0002"));
        assertEquals("NBL0002", picker.handedBack.getStringExtra("device_sn"));

        Picker back = picker();
        back.onBackPressed();
        // Back hands back an empty device_sn with RESULT_OK, not a cancel, so callers must check
        // for the empty serial.
        assertEquals("", back.handedBack.getStringExtra("device_sn"));
        assertEquals(Activity.RESULT_OK, shadowOf(back).getResultCode());
    }

    @Test
    public void aLockTheServerDoesNotKnowIsRefusedAndFindingNeedsBluetooth() throws Exception {
        Activity near = nearby();
        tap(near, device("NBL0003"));
        // NBL0003 shows up in the scan but is unknown to the server, so tapping it gives a toast
        // and opens no screen.
        await(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNoScreenOpened();

        // With Bluetooth turned off after the scan, find refuses at once with a toast and never
        // connects to the lock.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        find(near, "NBL0002").performClick();
        assertEquals("请打开蓝牙", ShadowToast.getTextOfLatestToast());
        assertFalse(world.lockWorld.locks.get("NBL0002").isConnected());
    }
}
