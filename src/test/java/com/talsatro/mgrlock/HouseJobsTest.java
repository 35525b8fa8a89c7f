/*
 * Walks the manager through the house jobs with Robolectric: the house tab and house list with
 * their drop-down filters and paging, the house search, the house picker opened with each
 * FROM_SELECT_TYPE, a house's tabbed pages, the co-tenant form and the viewing records. Views are
 * found by their shown text and tapped through clickable(), and each click idles the main looper
 * so what it posted has run before the next step. started() and opened() take the screen a tap
 * started and check its class. Some screens are built with an ActivityController so a test can
 * pause and resume them to make them reload. Tests read and edit the AppWorld server state through
 * world.row and world.appServer.state() to check what the app sent or to change what it gets back.
 */
package com.talsatro.mgrlock;

import static com.talsatro.mgrlock.AppWorld.awaitToast;
import static com.talsatro.mgrlock.AppWorld.find;
import static com.talsatro.mgrlock.DeviceListsTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.LockWorld;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.activity.AddPartnerActivity;
import com.talsatro.mgrlock.activity.BindHouseActivity;
import com.talsatro.mgrlock.activity.ContractCreateActivity;
import com.talsatro.mgrlock.activity.HouseActivity;
import com.talsatro.mgrlock.activity.LockManagerActivity;
import com.talsatro.mgrlock.activity.LookRecordActivity;
import com.talsatro.mgrlock.activity.LookRecordAddActivity;
import com.talsatro.mgrlock.activity.LookRecordDetailActivity;
import com.talsatro.mgrlock.activity.MainFragmentActivity;
import com.talsatro.mgrlock.activity.MeterMgrActivity;
import com.talsatro.mgrlock.activity.MyLoftActivity;
import com.talsatro.mgrlock.activity.SearchHouseActivity;
import com.talsatro.mgrlock.activity.SelectDeviceActivity;
import com.talsatro.mgrlock.activity.SelectHouseActivity;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.entity.Device;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.MenuData;
import com.talsatro.mgrlock.fragment.HomeFragment;
import com.talsatro.mgrlock.fragment.MainHouseFragment;
import com.talsatro.mgrlock.fragment.MyFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The house jobs: the house tab, the house list and its search, the house picker's jobs, a house's
 * pages, co-tenants and viewing records.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseJobsTest {
    @Rule
    public final AppWorld world = new AppWorld();
    MainApp app;

    @Before
    public void setUp() {
        // The app singleton holds the current house and device that the screens read, so tests set
        // app.house or app.device before opening a screen that needs one.
        app = MainApp.getInstance();
    }

    // ---- what a user sees and taps

    static View root(Activity activity) {
        // Lookups from the decor view cover the whole activity window; dialogs and popups have
        // windows of their own and are reached through the shadow helpers instead.
        return activity.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** taps the row (or button) showing text, once it shows */
    static void tap(View root, String text) {
        // Waits for the text first, because clickable() needs the view to exist.
        LockWorld.await(() -> shows(root, text));
        click(clickable(root, text));
    }

    /** the view a tap on the text reaches */
    static View clickable(View root, String text) {
        View view = find(root, text);
        // Climbs on hasOnClickListeners rather than isClickable, so a tap on a row's inner text
        // lands on the row or button whose listener runs.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** a click, then what it posted (the bound clicks take one click at a time) */
    static void click(View view) {
        // performClick runs the listener at once; idling the main looper then runs whatever the
        // listener posted, such as a dialog or a screen start.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** opens a drop-down title and returns what it shows */
    static View dropDown(View root, String title) {
        tap(root, title);
        // The menu is the content of the latest popup window the application has seen, so it has
        // to be the tap just above that opened one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static void choose(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched on the name of the MenuData the adapter holds; performItemClick
            // with a null view still passes this position and id to the list's item click
            // listener.
            if (((MenuData) list.getItemAtPosition(i)).name.equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing entry's name instead of letting a later wait time out.
        fail("no " + name + " in the menu");
    }

    /**
     * Sets the text directly, with no key events; text watchers on the field still fire.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** picks item of the list dialog a tap opened */
    static void pickItem(int index) {
        // The index counts from 0 over the list dialog's items, so pickItem(1) takes the second
        // item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    static void confirmDialog() {
        // Goes through click so that what the confirm posted runs before the test goes on.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static int rows(Activity activity, int id) {
        // Counts the adapter's items, not the laid-out children, so rows below the visible area
        // count too.
        return ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount();
    }

    /** the next screen started */
    static Intent started(Class<? extends Activity> type) {
        Intent next = AppWorld.nextStarted();
        // Compares the class name in the intent's component, so the screen is checked without
        // being built; started() alone does not open it.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static <T extends Activity> T opened(Class<T> type) throws ClassNotFoundException {
        return AppWorld.open(started(type));
    }

    /** the form's confirm button, answered with the message alone */
    static void refused(View confirm, String message) {
        // Each confirm runs the form's checks and the first failing check's toast is awaited, so
        // consecutive refused() calls have to follow the form's order of checks.
        click(confirm);
        awaitToast(message);
    }

    /** signed in as the manager, on the index-th tab of the main screen */
    static MainFragmentActivity tab(int index) throws ClassNotFoundException {
        return tab(AppWorld.mainScreen(AppWorld.MANAGER), index);
    }

    static MainFragmentActivity tab(MainFragmentActivity main, int index) {
        // Tabs are the commonTabLayout's children in order; these tests use 0 for the home tab, 1
        // for the house tab and 3 for the My tab.
        click(((ViewGroup) main.findViewById(R.id.commonTabLayout)).getChildAt(index));
        return main;
    }

    static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of that type, or null when none is
        // attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** the house picker of a home tile, e.g. R.id.layout_quick_sign */
    static SelectHouseActivity homeTile(int tile) throws ClassNotFoundException {
        MainFragmentActivity main = tab(0);
        // Waits until the tile exists in the home tab's layout before clicking it.
        LockWorld.await(() -> main.findViewById(tile) != null);
        click(main, tile);
        return opened(SelectHouseActivity.class);
    }

    // ---- the house tab

    @Test
    public void houseTabShowsTheStoreByFloorAndFiltersByUnit() throws Exception {
        MainFragmentActivity main = tab(1);
        // the home tab's areas fill the filter and reload the house tab once: both done first
        LockWorld.await(() -> !new CommunityDao().getAll().isEmpty());
        AppWorld.awaitReplies();
        View page = page(main, MainHouseFragment.class);
        // The store's figures show "9" in tv_house and "4" in tv_tenant once the house tab has
        // loaded.
        LockWorld.await(() -> "9".equals(text(page, R.id.tv_house)));
        assertEquals("4", text(page, R.id.tv_tenant));
        assertEquals("南山店", text(page, R.id.title));
        LockWorld.await(() -> shows(page, "1层") && shows(page, "103"));

        // The drop-down opens from its current title "1栋1单元"; choosing the community, then the
        // building, then the unit, in that order, narrows the list to unit 2, and the title
        // becomes "1栋2单元".
        View menu = dropDown(page, "1栋1单元");
        choose(menu.findViewById(R.id.lv_community), "阳光花园");
        choose(menu.findViewById(R.id.lv_build), "1栋");
        choose(menu.findViewById(R.id.lv_unit), "2单元");
        LockWorld.await(() -> "1栋2单元".equals(text(page, R.id.tv_option)));
        LockWorld.await(() -> !shows(page, "103") && shows(page, "102"));

        tap(page, "102");
        opened(HouseActivity.class);
        // Tapping "102" sets the app's current house to houseId 8 before HouseActivity opens.
        assertEquals(8, app.house.houseId);

        // another community, then a pull before a unit is picked: that community's houses
        choose(dropDown(page, "1栋2单元").findViewById(R.id.lv_community), "海景苑");
        ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        // After switching to "海景苑" with no unit picked, a pull loads that community's houses,
        // shown under "A座1单元" with house A101.
        LockWorld.await(() -> "A座1单元".equals(text(page, R.id.tv_option)) && shows(page, "A101"));
    }

    @Test
    public void aStoreChosenOnTheHomeTabRefreshesTheHouseTab() throws Exception {
        MainFragmentActivity main = tab(1);
        View page = page(main, MainHouseFragment.class);
        LockWorld.await(() -> "9".equals(text(page, R.id.tv_house)));
        tab(main, 0);
        // The store is chosen in the home tab's drop-down, and the house tab has to follow it:
        // "福田店" shows "2" and "1", its own units, and no house 103.
        tap(dropDown(page(main, HomeFragment.class), "南山店"), "福田店");
        tab(main, 1);
        LockWorld.await(() -> "2".equals(text(page, R.id.tv_house)));
        assertEquals("1", text(page, R.id.tv_tenant));
        assertEquals("福田店", text(page, R.id.title));
        LockWorld.await(() -> shows(page, "3栋1单元") && shows(page, "101") && !shows(page, "103"));
    }

    // ---- the house list and its search

    static ActivityController<MyLoftActivity> myHouses() throws ClassNotFoundException {
        click(tab(3), R.id.layout_loft);
        // Built from the started intent with an ActivityController so the tests can pause, stop
        // and resume the list themselves.
        return Robolectric.buildActivity(MyLoftActivity.class, AppWorld.nextStarted()).setup();
    }

    @Test
    public void houseListFiltersByStatusAndDownToAFloorThenOpensAHouse() throws Exception {
        ActivityController<MyLoftActivity> screen = myHouses();
        MyLoftActivity loft = screen.get();
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 9);
        ((ListView) dropDown(root(loft), "状态")).performItemClick(null, 1, 1);
        // Nine houses without a filter; status item 1 leaves two, and the drop-down's title
        // becomes "已租", which is checked after the restart.
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 2);

        // back from another screen, the status shown is still the one applied
        screen.pause().stop().restart().start().resume();
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 2);
        assertTrue(shows(root(loft), "已租"));

        View menu = dropDown(root(loft), "区域");
        choose(menu.findViewById(R.id.lv_community), "阳光花园");
        choose(menu.findViewById(R.id.lv_build), "1栋");
        choose(menu.findViewById(R.id.lv_unit), "1单元");
        choose(menu.findViewById(R.id.lv_floor), "1层");
        // Narrowing down to floor "1层" of unit 1 leaves one row, "103", whose houseId is 3.
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 1);
        tap(root(loft), "103");
        opened(HouseActivity.class);
        assertEquals(3, app.house.houseId);

        // another community, then another status before a building: that community's houses
        choose(dropDown(root(loft), "区域").findViewById(R.id.lv_community), "海景苑");
        ((ListView) dropDown(root(loft), "已租")).performItemClick(null, 0, 0);
        // Changing the community and then setting the status back to item 0 before a building is
        // chosen has to list that community's houses: one row, A101.
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 1 && shows(root(loft), "A101"));
    }

    /**
     * Each added row has storeId 1, floorId 1 and houseRentalStatus 1, houseId 20+i and name
     * "30"+i; addHouses(3) adds ids 21, 22 and 23, named 301, 302 and 303.
     */
    void addHouses(int count) {
        JSONArray houses = world.appServer.state().getJSONArray("houses");
        for (int i = 1; i <= count; i++) {
            houses.add(JSON.parseObject("{\"houseId\":" + (20 + i) + ",\"houseName\":\"30" + i + "\",\"storeId\":1,"
                    + "\"floorId\":1,\"houseRentalStatus\":1,\"concatHouseAddress\":\"阳光花园1栋1单元30" + i + "\"}"));
        }
    }

    @Test
    public void houseListPagesByTenAndEachNewFilterPagesAgain() throws Exception {
        addHouses(3);
        ActivityController<MyLoftActivity> screen = myHouses();
        MyLoftActivity loft = screen.get();
        SmartRefreshLayout refresh = loft.findViewById(R.id.refreshLayout);
        // The nine houses the list showed before, plus three, make twelve; the first page shows
        // ten of them.
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 10);
        // back from another screen, a pull while that reload is under way: the first page once
        screen.pause().resume();
        refresh.autoRefresh();
        AppWorld.awaitReplies();
        // After a resume reload and a pull overlap and every reply is handled, the list still has
        // ten rows, so the first page was not added twice.
        assertEquals(10, rows(loft, R.id.recyclerView));
        refresh.autoLoadmore();
        // Loading more adds the last two rows; the wait also needs the loading footer gone, after
        // which "没有更多数据了" shows.
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 12 && find(refresh, "正在加载...") == null);
        assertTrue(find(refresh, "没有更多数据了") != null);

        ((ListView) dropDown(root(loft), "状态")).performItemClick(null, 4, 4);
        // Status item 4 matches one house.
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 1);
        ((ListView) dropDown(root(loft), "逾期")).performItemClick(null, 0, 0);
        // Setting the status back to item 0 (the drop-down now titled "逾期") starts again from a
        // first page of ten, the end footer gone, and loading more reaches twelve again.
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 10);
        assertNull(find(refresh, "没有更多数据了"));
        refresh.autoLoadmore();
        LockWorld.await(() -> rows(loft, R.id.recyclerView) == 12);
    }

    @Test
    public void searchListsMatchesInPlaceOfTheLastAndKeepsItsHistory() throws Exception {
        click(myHouses().get(), R.id.btn_right);
        SearchHouseActivity screen = opened(SearchHouseActivity.class);
        search(screen, "阳光花园1栋1单元");
        // "阳光花园1栋1单元" matches six houses; the second search replaces them with the single match
        // for "海景", and a later pull keeps that one row rather than the first term's six.
        LockWorld.await(() -> rows(screen, R.id.recyclerView) == 6);
        search(screen, "海景");
        LockWorld.await(() -> rows(screen, R.id.recyclerView) == 1);
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        LockWorld.await(() -> find(refresh, "正在刷新...") == null);
        assertEquals(1, rows(screen, R.id.recyclerView));
        tap(root(screen), "A101");
        opened(HouseActivity.class);
        // A101 is houseId 9.
        assertEquals(9, app.house.houseId);

        SearchHouseActivity again = Robolectric.buildActivity(SearchHouseActivity.class).setup().get();
        // A new search screen reads the saved terms, two from the two searches; tapping one runs
        // it again, and clearing empties both the shown list and the saved history, as a third
        // screen shows.
        assertEquals(2, rows(again, R.id.recyclerView_history));
        tap(root(again), "阳光花园1栋1单元");
        LockWorld.await(() -> rows(again, R.id.recyclerView) == 6);
        click(again, R.id.tv_clear_history);
        assertEquals(0, rows(again, R.id.recyclerView_history));
        assertEquals(0, rows(Robolectric.buildActivity(SearchHouseActivity.class).setup().get(), R.id.recyclerView_history));
    }

    // ---- the house picker's jobs

    static SelectHouseActivity picker(int type) throws ClassNotFoundException {
        // The picker's job is the FROM_SELECT_TYPE number in the intent.
        return AppWorld.open(new Intent(RuntimeEnvironment.getApplication(), SelectHouseActivity.class)
                .putExtra("FROM_SELECT_TYPE", type));
    }

    @Test
    public void eachPickerJobRefusesTheHousesItCannotUse() throws Exception {
        AppWorld.mainScreen(AppWorld.MANAGER);
        // Clears the screen starts from signing in, so the null check after the loops sees only
        // what the pickers started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Types 2 and 5 refuse house 103 and types 3 and 6 refuse house 101, each with a toast;
        // the picker stays open and starts nothing.
        for (int type : new int[]{2, 5}) {
            SelectHouseActivity select = picker(type);
            tap(root(select), "103");
            awaitToast("此房源已出租,请选择其他房源");
            assertFalse(select.isFinishing());
        }
        for (int type : new int[]{3, 6}) {
            SelectHouseActivity select = picker(type);
            tap(root(select), "101");
            awaitToast("此房源未出租,请选择其他房源");
            assertFalse(select.isFinishing());
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // signing for a rented house renews its contract
        tap(root(picker(1)), "103");
        // Type 1 with house 103 starts the contract form, passing "100" as its CONTRACT extra.
        assertEquals("100", started(ContractCreateActivity.class).getStringExtra("CONTRACT"));
    }

    Device entity(String chipSn) {
        // world.row finds the server row whose field has that value; serializing it and parsing it
        // as the entity gives the app the same data the server holds.
        return JSON.parseObject(world.row("devices", "chipSn", chipSn).toJSONString(), Device.class);
    }

    House houseEntity(int houseId) {
        return JSON.parseObject(world.row("houses", "houseId", houseId).toJSONString(), House.class);
    }

    @Test
    public void theBindPickersHouseListOpensBindHouseWhichBindsTheDevice() throws Exception {
        AppWorld.mainScreen(AppWorld.MANAGER);
        app.device = entity("NBL0002");
        SelectHouseActivity select = picker(4);
        // Opens the bind picker's house list from its title_right button; tapping 202 opens
        // BindHouseActivity and closes the picker.
        click(select, R.id.title_right);
        tap(root(select), "202");
        BindHouseActivity bind = opened(BindHouseActivity.class);
        assertTrue(select.isFinishing());
        assertTrue(shows(root(bind), "阳光花园1栋1单元202"));
        click(bind, R.id.btn_confirm);
        LockWorld.await(bind::isFinishing);
        // Confirming binds NBL0002 to houseId 5, the house shown as 202.
        assertEquals(5, world.row("devices", "chipSn", "NBL0002").getIntValue("houseId"));
    }

    // ---- a house's pages

    HouseActivity house(int houseId) throws ClassNotFoundException {
        AppWorld.mainScreen(AppWorld.MANAGER);
        // Signs in first, then sets the house that HouseActivity reads from the app.
        app.house = houseEntity(houseId);
        return AppWorld.open(new Intent(app, HouseActivity.class));
    }

    @Test
    public void aHouseShowsItsContractsBillsAndWorkOrders() throws Exception {
        HouseActivity house = house(3);
        View screen = root(house);
        assertTrue(shows(screen, "阳光花园1栋1单元103"));
        // The first page shows the contract's tenant and date once it has loaded.
        LockWorld.await(() -> shows(screen, "王小明") && shows(screen, "2027-06-01"));

        ViewPager pages = house.findViewById(R.id.viewpager);
        pages.setCurrentItem(1);
        LockWorld.await(() -> shows(screen, "2026年12月") && shows(screen, "待支付") && shows(screen, "租金"));
        RecyclerView bills = pages.getChildAt(1).findViewById(R.id.recyclerView);
        // The bills page holds six items before any tap; tapping the "2026年12月" row leaves five in
        // the adapter.
        assertEquals(6, bills.getAdapter().getItemCount());
        assertTrue(shows(screen, "\uffe52500.0"));
        LockWorld.await(() -> shows(screen, "支付宝支付"));
        tap(screen, "2026年12月");
        assertEquals(5, bills.getAdapter().getItemCount());

        pages.setCurrentItem(3);
        LockWorld.await(() -> shows(screen, "卫生间漏水"));
    }

    @Test
    public void aHousesPagesPulledWhileTheyReloadShowEachRowOnce() throws Exception {
        AppWorld.mainScreen(AppWorld.MANAGER);
        app.house = houseEntity(3);
        ActivityController<HouseActivity> screen =
                Robolectric.buildActivity(HouseActivity.class, new Intent(app, HouseActivity.class)).setup();
        ViewPager pages = screen.get().findViewById(R.id.viewpager);
        // With page 2 current, the pages on both sides of it are built too, under ViewPager's
        // default offscreen limit of one.
        pages.setCurrentItem(2);
        View bills = pages.getChildAt(1), devices = pages.getChildAt(2), works = pages.getChildAt(3);
        LockWorld.await(() -> shows(devices, "NBL0001") && shows(works, "卫生间漏水"));
        AppWorld.awaitReplies();
        // A snapshot of each page's row count once all first loads have replied.
        int[] counts = {rows(bills), rows(devices), rows(works)};

        // back from another screen, the user pulls each page (or taps a device) while it reloads
        screen.pause().resume();
        clickable(devices, "NBL0001").performClick();
        // Each page's pull overlaps the reload the resume started, and a device tap fires too;
        // after all replies the counts have to equal the snapshot, compared as strings so that a
        // failure shows all three.
        for (View page : new View[]{bills, devices, works}) {
            ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).autoRefresh();
        }
        AppWorld.awaitReplies();
        assertEquals(Arrays.toString(counts), Arrays.toString(new int[]{rows(bills), rows(devices), rows(works)}));
    }

    static int rows(View page) {
        return ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void aHousesDevicesOpenTheLockOrMeterScreen() throws Exception {
        HouseActivity house = house(3);
        ((ViewPager) house.findViewById(R.id.viewpager)).setCurrentItem(2);
        tap(root(house), "NBL0001");
        started(LockManagerActivity.class);
        // started() only checks the screen's class; the device the app now holds is the one
        // tapped.
        assertEquals("NBL0001", app.device.getChipSn());
        tap(root(house), "EM0001");
        started(MeterMgrActivity.class);
        assertEquals("EM0001", app.device.getChipSn());
        // a lock the server no longer knows says so
        world.appServer.state().getJSONArray("devices").remove(world.row("devices", "chipSn", "NBL0001"));
        tap(root(house), "NBL0001");
        awaitToast("设备不存在");
    }

    @Test
    public void theAddTileBindsAChosenDeviceToTheHouse() throws Exception {
        HouseActivity house = house(3);
        ((ViewPager) house.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Choosing NBL0002 in the device picker asks for confirmation; confirming binds it to
        // house 3 and closes the picker.
        tap(root(house), "添加设备");
        SelectDeviceActivity select = opened(SelectDeviceActivity.class);
        tap(root(select), "设备编号: NBL0002");
        confirmDialog();
        LockWorld.await(select::isFinishing);
        assertEquals(3, world.row("devices", "chipSn", "NBL0002").getIntValue("houseId"));
    }

    // ---- co-tenants

    /** puts two ID photos where the image picker lists them */
    static void photos() throws Exception {
        // Writes into the pictures folder of the app's external files dir, created first in case
        // it does not exist yet; a few bytes of text are enough for each file to be listed.
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        for (String name : new String[]{"back.png", "front.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(("photo " + name).getBytes("UTF-8"));
            }
        }
    }

    /** taps the photo, chooses the album and the index-th image of the picker */
    static void photo(Activity screen, int id, int index) {
        click(screen, id);
        // Item 1 of the dialog opens the album, which starts the image picker for a result.
        pickItem(1);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ImageGridActivity.class, asked.intent).setup().get();
        // The picker's image list is child 1 of the first child of the content view; the cast
        // depends on that layout of the image picker library.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        list.performItemClick(null, index, index);
        // Robolectric does not pass results between activities built by hand, so the picker's
        // result code and intent are handed back to the form directly.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aCoTenantWithBothIdPhotosIsAddedToARentedHouse() throws Exception {
        photos();
        // Tapping 103 in the add tile's picker opens the co-tenant form and closes the picker.
        SelectHouseActivity select = homeTile(R.id.layout_add);
        tap(root(select), "103");
        AddPartnerActivity add = opened(AddPartnerActivity.class);
        assertTrue(select.isFinishing());
        type(add, R.id.et_user_name, "陈小红");
        click(add, R.id.tv_area);
        pickItem(1);
        type(add, R.id.et_user_phone, "61234567");
        click(add, R.id.tv_user_sex);
        pickItem(1);
        click(add, R.id.tv_card_type);
        pickItem(0);
        type(add, R.id.et_user_card, "440301199606061234");
        // Image 1 goes to the front photo and image 0 to the back; the server is expected to get
        // front.png first and back.png second.
        photo(add, R.id.img_card_up, 1);
        photo(add, R.id.img_card_down, 0);
        click(add, R.id.btn_confirm);

        // House 3 has no partners array until the form is sent, so the wait ends when the server
        // has stored the new partner.
        LockWorld.await(() -> world.row("houses", "houseId", 3).getJSONArray("partners") != null);
        JSONObject partner = world.row("houses", "houseId", 3).getJSONArray("partners").getJSONObject(0);
        assertEquals("陈小红", partner.getString("appUserName"));
        // With the area from pickItem(1), the server gets "00852" before the typed 61234567.
        assertEquals("0085261234567", partner.getString("userPhone"));
        assertEquals(1, partner.getIntValue("sex"));
        assertEquals(1, partner.getIntValue("idType"));
        String[] urls = partner.getString("cardNoUrl").split(",");
        assertEquals(2, urls.length);
        assertTrue(urls[0].endsWith("front.png") && urls[1].endsWith("back.png"));
        awaitToast("添加成功");
        assertTrue(add.isFinishing());
    }

    @Test
    public void theCoTenantFormRefusesEachMissingField() throws Exception {
        AppWorld.mainScreen(AppWorld.MANAGER);
        app.house = houseEntity(3);
        AddPartnerActivity add = AppWorld.open(new Intent(app, AddPartnerActivity.class));
        View confirm = add.findViewById(R.id.btn_confirm);
        // The checks come in this order: name, phone, phone format, sex, ID type, ID number and
        // photos; each refused() call is followed by filling in the field the last toast asked
        // for.
        refused(confirm, "请输入姓名");
        type(add, R.id.et_user_name, "陈小红");
        refused(confirm, add.getString(R.string.edit_phone));
        type(add, R.id.et_user_phone, "1390000");
        // Seven digits fail the format check, while eleven digits with the default area pass it.
        refused(confirm, add.getString(R.string.correct_phone));
        type(add, R.id.et_user_phone, "13900000099");
        refused(confirm, "请选择性别");
        click(add, R.id.tv_user_sex);
        pickItem(0);
        refused(confirm, "请选择证件类型");
        click(add, R.id.tv_card_type);
        pickItem(0);
        refused(confirm, "请输入证件号码");
        type(add, R.id.et_user_card, "440301199606061234");
        refused(confirm, "请上传证件正反面照片");
        // No partner reached the server, and the form stays open.
        assertNull(world.row("houses", "houseId", 3).getJSONArray("partners"));
        assertFalse(add.isFinishing());
    }

    // ---- viewing records

    @Test
    public void viewingRecordsListOpenAndGetOneAddedForAVacantHouse() throws Exception {
        // the My tab's entry (the home tab's quick menu has a layout_look too)
        click(page(tab(3), MyFragment.class).findViewById(R.id.layout_look));
        // Built with an ActivityController from the started intent so the test can pause and
        // resume the list itself.
        ActivityController<LookRecordActivity> screen =
                Robolectric.buildActivity(LookRecordActivity.class, AppWorld.nextStarted()).setup();
        LookRecordActivity records = screen.get();
        LockWorld.await(() -> rows(records, R.id.recyclerView) == 2);
        // back on the list: a row tapped before the reloaded page comes opens nothing
        screen.pause().resume();
        ((RecyclerView) records.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // The row tapped while the resumed list was reloading must not start a screen; once the
        // replies are in, tapping a row by name opens its detail.
        AppWorld.awaitReplies();
        tap(root(records), "刘先生");
        LookRecordDetailActivity detail = opened(LookRecordDetailActivity.class);
        assertTrue(shows(root(detail), "13700000001"));
        assertTrue(shows(root(detail), "30到45岁"));

        click(records, R.id.title_right);
        SelectHouseActivity select = opened(SelectHouseActivity.class);
        tap(root(select), "101");
        LookRecordAddActivity add = opened(LookRecordAddActivity.class);
        type(add, R.id.et_look_name, "林先生");
        click(add, R.id.tv_area);
        pickItem(1);
        type(add, R.id.et_look_phone, "51234567");
        click(add, R.id.et_look_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 11 is December and the record is sent with the
        // time "2026-12-20".
        date.updateDate(2026, 11, 20);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        type(add, R.id.et_look_money, "2500");
        click(add, R.id.btn_confirm);

        LockWorld.await(() -> world.appServer.state().getJSONArray("lookRecords").size() == 3);
        // The new record is at index 0, making three with the server's two.
        JSONObject added = world.appServer.state().getJSONArray("lookRecords").getJSONObject(0);
        assertEquals("0085251234567", added.getString("telephone"));
        assertEquals("2026-12-20", added.getString("time"));
        assertEquals(1, added.getIntValue("houseId"));
        assertEquals(1, added.getIntValue("mgrId"));
        LockWorld.await(add::isFinishing);
        assertTrue(select.isFinishing());
        // Ten copies of the first record make thirteen; after the restart the list pages again,
        // ten rows and then three more on load more.
        JSONArray looks = world.appServer.state().getJSONArray("lookRecords");
        for (int i = 0; i < 10; i++) {
            looks.add(looks.get(0));
        }
        // back on the list after a short page: it pages again
        screen.pause().stop().restart().start().resume();
        LockWorld.await(() -> rows(records, R.id.recyclerView) == 10);
        ((SmartRefreshLayout) records.findViewById(R.id.refreshLayout)).autoLoadmore();
        LockWorld.await(() -> rows(records, R.id.recyclerView) == 13);
    }

    @Test
    public void theViewingFormRefusesMissingFieldsAndWrongHongKongNumbers() throws Exception {
        AppWorld.mainScreen(AppWorld.MANAGER);
        app.house = houseEntity(1);
        LookRecordAddActivity add = AppWorld.open(new Intent(app, LookRecordAddActivity.class));
        View confirm = add.findViewById(R.id.btn_confirm);
        refused(confirm, add.getString(R.string.edit_look_name));
        type(add, R.id.et_look_name, "林先生");
        refused(confirm, add.getString(R.string.edit_look_phone));
        click(add, R.id.tv_area);
        pickItem(1);
        // With the area from pickItem(1), an eleven-digit number is refused and the eight-digit
        // 91234567 passes.
        type(add, R.id.et_look_phone, "13700000009");
        refused(confirm, add.getString(R.string.correct_phone));
        type(add, R.id.et_look_phone, "91234567");
        refused(confirm, add.getString(R.string.edit_look_date));
        // The date is typed straight into its field, without the dialog.
        type(add, R.id.et_look_date, "2026-12-20");
        refused(confirm, add.getString(R.string.edit_look_money));
        // Nothing was added: the server still has its two records.
        assertEquals(2, world.appServer.state().getJSONArray("lookRecords").size());
    }
}
