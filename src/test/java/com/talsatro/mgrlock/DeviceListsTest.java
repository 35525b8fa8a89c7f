/*
 * Drives the signed-in app through Robolectric the way a user would: it reaches the device tab,
 * opens the lock or meter list, taps a row and checks which manager screen opens and which device
 * the app then holds. JUnit builds a new test instance for each test, so each test gets a fresh
 * AppWorld from the rule. A test can edit that world's app server state between steps to change
 * what the next request returns. The helpers find views by their shown text, climb to a clickable
 * ancestor and tap it, then wait with await until the app's replies show; next() brings up the
 * screen a tap started, so tap and next alternate along a path.
 */
package com.talsatro.mgrlock;

import static com.calronor.blesdk.LockWorld.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.activity.LockManagerActivity;
import com.talsatro.mgrlock.activity.MeterMgrActivity;
import com.talsatro.mgrlock.activity.SearchDeviceActivity;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.entity.Community;
import com.talsatro.mgrlock.entity.User;
import com.talsatro.mgrlock.utils.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device tab, the lock and meter lists with their bound and unbound tabs, and the device
 * search. The static helpers are the user's steps that the other device tests share.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListsTest {
    @Rule
    public final AppWorld world = new AppWorld();

    /** the next screen the app opens, shown */
    static <T extends Activity> T next() throws ClassNotFoundException {
        // Callers choose the screen type through the assignment, as in SearchDeviceActivity search
        // = next().
        return AppWorld.open(AppWorld.nextStarted());
    }

    /** no screen of the app was started */
    static void assertNoScreenOpened() {
        // Robolectric's getNextStartedActivity gives null only when no start is left in the queue,
        // so a start that no earlier next() took also fails this check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** the shown text views with that id (0: any), under root */
    static List<TextView> texts(View root, int id) {
        List<TextView> found = new ArrayList<>();
        // isShown is true only when the view and each of its ancestors are visible, so a row
        // inside a hidden tab or page adds nothing, even though the walk still descends into it.
        if (root.isShown() && root instanceof TextView && (id == 0 || root.getId() == id)) {
            found.add((TextView) root);
        }
        // The walk is depth-first, with the parent before its children and the children in index
        // order, so the list follows the layout's order; the ordered list assertions in the tests
        // below rely on this.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** the texts of the list rows' names (tv_name) shown on the screen */
    static List<String> names(Activity activity) {
        List<String> names = new ArrayList<>();
        // Starting from the decor view covers the whole window, so on a screen with two shown tabs
        // the rows of both are listed, in tree order.
        for (TextView view : texts(activity.getWindow().getDecorView(), R.id.tv_name)) {
            names.add(view.getText().toString());
        }
        return names;
    }

    static TextView shown(Activity activity, String text) {
        return AppWorld.find(activity.getWindow().getDecorView(), text);
    }

    /** taps what shows the text (its row, tile or tab), once it is shown */
    static void tap(Activity activity, String text) {
        await(() -> shown(activity, text) != null);
        View view = shown(activity, text);
        // The text view itself is usually not clickable, so the loop walks up to the first
        // clickable ancestor, for example from a row's tv_name to the row that carries the
        // listener.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** taps the view as a user can (shown and enabled), and lets the tap's handling end */
    static void click(Activity activity, int id) {
        // checkedPerformClick throws if the view is not shown and enabled, so a hidden or disabled
        // button fails the test instead of firing; idling the main looper then runs whatever the
        // click posted.
        shadowOf((View) activity.findViewById(id)).checkedPerformClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String device(String chipSn) {
        // device("NBL0001") gives "设备编号: NBL0001", the exact row text that tap and names look for.
        return "设备编号: " + chipSn;
    }

    /** signed in, on the device tab */
    static Activity deviceTab(String account) throws ClassNotFoundException {
        Activity main = AppWorld.mainScreen(account);
        tap(main, "设备");
        // Waiting for the "门锁" tile means the device tab's tiles are built before a caller taps
        // into them.
        await(() -> shown(main, "门锁") != null);
        return main;
    }

    /** the lock manager of the lock, reached through the device tab and the lock list */
    static LockManagerActivity lockManager(String account, String chipSn) throws ClassNotFoundException {
        return lockManager(deviceTab(account), chipSn);
    }

    static LockManagerActivity lockManager(Activity deviceTab, String chipSn) throws ClassNotFoundException {
        tap(deviceTab, "门锁");
        // The first next() is the lock list the tile opened, the second is the lock manager the
        // row opened; this relies on each tap starting exactly one screen.
        tap(next(), device(chipSn));
        return menuArrived(next());
    }

    /** the lock manager once its permission menu has come */
    static LockManagerActivity menuArrived(LockManagerActivity manager) {
        // Reads the private field lockMenus by reflection until it is set, the sign used here that
        // the menu has come; ReflectionHelpers throws if the field is renamed.
        await(() -> ReflectionHelpers.getField(manager, "lockMenus") != null);
        return manager;
    }

    static void search(Activity search, String term) {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(term);
        // Setting the text alone does not search; the editor action IME_ACTION_SEARCH is what the
        // keyboard's search key sends, and the search runs on that.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void deviceTabOpensTheBoundAndUnboundListsAndTheirManagers() throws Exception {
        Activity main = deviceTab(AppWorld.MANAGER);
        assertEquals(Arrays.asList("门锁", "电表", "冷水表", "热水表"), names(main));

        tap(main, "门锁");
        Activity locks = next();
        // The wait ends only once three rows are shown across the bound and unbound tabs together.
        await(() -> names(locks).size() == 3);
        // the bound tab (the store's) first, then the unbound one
        assertEquals(Arrays.asList(device("NBL0001"), device("LK0001"), device("NBL0002")), names(locks));
        tap(locks, device("NBL0001"));
        Activity manager = next();
        assertTrue(manager instanceof LockManagerActivity);
        assertEquals("NBL0001", ((TextView) manager.findViewById(R.id.tv_device_sn)).getText().toString());

        tap(main, "电表");
        Activity meters = next();
        await(() -> names(meters).size() == 2);
        assertEquals(Arrays.asList(device("EM0001"), device("EM0002")), names(meters));
        tap(meters, device("EM0002"));
        assertTrue(next() instanceof MeterMgrActivity);
        assertEquals("EM0002", MainApp.getInstance().device.getChipSn());
    }

    @Test
    public void aLockTheServerNoLongerKnowsIsRefused() throws Exception {
        tap(deviceTab(AppWorld.MANAGER), "门锁");
        Activity locks = next();
        await(() -> names(locks).size() == 3);
        // Removes the server's first device row after the list has loaded, so the row is still
        // shown; tapping NBL0001 then brings the "设备不存在" toast and starts no screen.
        world.appServer.state().getJSONArray("devices").remove(0);
        tap(locks, device("NBL0001"));
        await(() -> "设备不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNoScreenOpened();
    }

    @Test
    public void otherLevelsPickTheirStore() throws Exception {
        Activity main = deviceTab(AppWorld.STAFF);
        // The staff account sees no title view; the store name "福田店" is shown instead and opens
        // the store popup.
        assertFalse(main.findViewById(R.id.title).isShown());
        await(() -> shown(main, "福田店") != null);
        tap(main, "福田店");
        PopupWindow stores = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) stores.getContentView();
        // A RecyclerView makes no child rows until it is measured and laid out, and nothing lays
        // the popup out here, so the test lays it out at 720 by 400 pixels to get row 0 to click.
        list.measure(0, 0);
        list.layout(0, 0, 720, 400);
        list.getChildAt(0).performClick();

        // Picking the first store sets storeId 1 on the app's user, shows "南山店", saves the user
        // under MANAGER_APPUSER in shared preferences and reloads the two communities, which come
        // later and are awaited.
        assertEquals(1, MainApp.getInstance().appUser.getStoreId());
        assertTrue(shown(main, "南山店") != null);
        User saved = JSON.parseObject(CommonUtil.getSPString(main, "MANAGER_APPUSER", ""), User.class);
        assertEquals(1, saved.getStoreId());
        await(() -> new CommunityDao().getAll().size() == 2);
        List<String> communities = new ArrayList<>();
        for (Community community : new CommunityDao().getAll()) {
            communities.add(community.name);
        }
        assertEquals(Arrays.asList("阳光花园", "海景苑"), communities);

        tap(main, "门锁");
        Activity locks = next();
        // Waiting for LK0001 before checking that LK0002 is absent keeps the negative check from
        // passing on a list that has not loaded yet.
        await(() -> names(locks).contains(device("LK0001")));
        assertFalse(names(locks).contains(device("LK0002")));
    }

    @Test
    public void searchReplacesItsResultsAndKeepsTheTerms() throws Exception {
        tap(deviceTab(AppWorld.MANAGER), "门锁");
        Activity locks = next();
        locks.findViewById(R.id.img_search).performClick();
        Activity search = next();
        search(search, "NBL");
        await(() -> names(search).size() == 2);
        search(search, "LK0001");
        // The second search replaces the first one's two rows with one row.
        await(() -> names(search).size() == 1);
        assertEquals(device("LK0001"), names(search).get(0));
        // The history keeps terms newest first and comma-joined: searching "NBL" and then "LK0001"
        // saves "LK0001,NBL".
        assertEquals("LK0001,NBL", CommonUtil.getSPString(search, "SEARCH_DEVICE_HISTORY", ""));

        locks.findViewById(R.id.img_search).performClick();
        Activity again = next();
        // On a new search screen, tapping the saved term "NBL" runs that search again.
        tap(again, "NBL");
        await(() -> names(again).size() == 2);
        tap(again, device("NBL0002"));
        assertTrue(next() instanceof LockManagerActivity);
        assertEquals("NBL0002", MainApp.getInstance().device.getChipSn());
    }

    @Test
    public void searchOpensAMeterAsItselfAndAnEmptyTermStopsTheSpinner() throws Exception {
        tap(deviceTab(AppWorld.MANAGER), "门锁");
        next().findViewById(R.id.img_search).performClick();
        SearchDeviceActivity search = next();
        SmartRefreshLayout refresh = search.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // With no term typed, the header's "正在刷新..." text is absent right after autoRefresh, so
        // the refresh was stopped at once instead of left spinning.
        assertNull(AppWorld.find(refresh, "正在刷新..."));
        assertTrue(search.findViewById(R.id.recyclerView).isShown());

        // a meter of type 0 is still a meter
        world.appServer.state().getJSONArray("devices").getJSONObject(4).put("type", 0);
        search(search, "EM0001");
        tap(search, device("EM0001"));
        assertTrue(next() instanceof MeterMgrActivity);
        assertEquals("EM0001", MainApp.getInstance().device.getChipSn());
        // After the meter opens, NBL0001 is not among the results, so the search for EM0001 listed
        // only matching devices.
        assertNull(shown(search, device("NBL0001")));
    }
}
