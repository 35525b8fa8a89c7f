/*
 * Checks the meter screens against the app server state held by the AppWorld rule. Helpers walk
 * the UI as a user would: they switch main-screen tabs, tap list rows by their text, switch pager
 * pages and open the next started screen. meterManager and manualMeter reach a single meter's
 * manager and meterRead reaches the unit, floor and house list. readings and device search the
 * server's arrays, and the assertions read results from them. Two of the tests cover an empty or
 * refused manual upload and a reused list row.
 */
package com.talsatro.mgrlock;

import static com.talsatro.mgrlock.AppWorld.awaitToast;
import static com.talsatro.mgrlock.AppWorld.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.LockWorld;
import com.flyco.tablayout.CommonTabLayout;
import com.talsatro.mgrlock.activity.ManualActivity;
import com.talsatro.mgrlock.activity.MeterMgrActivity;
import com.talsatro.mgrlock.db.CommunityDao;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Meters: one meter's manager (bound house, readings, remote and manual reading, bind and unbind)
 * and the meter reading of a unit, floor or house, from the start, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterTest {
    @Rule
    public final AppWorld world = new AppWorld();

    // ---- the user's steps

    static View await(Activity activity, String text) {
        // The one-element array carries the found view out of the lambda, which may only capture
        // effectively final locals.
        View[] view = new View[1];
        LockWorld.await(() -> (view[0] = find(activity.getWindow().getDecorView(), text)) != null);
        return view[0];
    }

    /** taps the list row showing text */
    static void tapRow(Activity activity, String text) {
        // Climbs from the matched text view to the row that is a direct child of a RecyclerView
        // and clicks that row; text outside any list makes the climb fail instead of clicking.
        View row = await(activity, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    /** the next screen the app starts */
    static Intent next() {
        // Returns the started Intent rather than a screen, so each caller decides whether to open
        // it through AppWorld or build it with a controller.
        return AppWorld.nextStarted();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** device tab, a meter list (电表/冷水表/热水表), its bound (0) or unbound (1) page, a meter */
    static ActivityController<MeterMgrActivity> meterManager(String list, int page, String meter) throws Exception {
        // Tab 2 of the main screen holds the device lists; rows there are matched by the text
        // "设备编号: " followed by the meter serial.
        Activity main = AppWorld.mainScreen(AppWorld.MANAGER);
        ((CommonTabLayout) main.findViewById(R.id.commonTabLayout)).setCurrentTab(2);
        tapRow(main, list);
        Activity meters = AppWorld.open(next());
        ((ViewPager) meters.findViewById(R.id.viewpager)).setCurrentItem(page);
        tapRow(meters, "设备编号: " + meter);
        // Built through a controller rather than AppWorld.open, so tests such as
        // bindingPicksAHouse can pause and resume the screen.
        return Robolectric.buildActivity(MeterMgrActivity.class, next()).setup();
    }

    /** house tab, house 103, its devices, its hot water meter (read by hand) */
    static MeterMgrActivity manualMeter() throws Exception {
        // Tab 1 holds the houses; page 2 of the house's pager lists its "热水表" device.
        Activity main = AppWorld.mainScreen(AppWorld.MANAGER);
        ((CommonTabLayout) main.findViewById(R.id.commonTabLayout)).setCurrentTab(1);
        tapRow(main, "103");
        Activity house = AppWorld.open(next());
        ((ViewPager) house.findViewById(R.id.viewpager)).setCurrentItem(2);
        tapRow(house, "热水表");
        MeterMgrActivity meter = AppWorld.open(next());
        await(meter, "热水表管理");
        // the readings first loaded, so a later reload is not overtaken by this one
        AppWorld.awaitReplies();
        return meter;
    }

    /** home tab, the 抄表 tile: the unit, floor and house list */
    static Activity meterRead() throws Exception {
        Activity main = AppWorld.mainScreen(AppWorld.MANAGER);
        // the list is made from the local areas, which the home tab fetches
        LockWorld.await(() -> !new CommunityDao().getAll().isEmpty());
        await(main, "抄表").performClick();
        return AppWorld.open(next());
    }

    /** the list of the reading page (0 electric, 1 cold, 2 hot), shown */
    static RecyclerView page(ManualActivity manual, int page) {
        ViewPager pager = manual.findViewById(R.id.viewpager);
        // Idling the main looper after switching lets the page's fragment create its view before
        // the list is read from it.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerView);
    }

    static List<String> rowTexts(RecyclerView list, int id) {
        // Reads only the rows that are attached now, in layout order, not every item in the
        // adapter.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    JSONArray readings(int houseId, int type) {
        // Keeps the server's order, so getJSONObject(0) is the earliest reading for that house and
        // type, and an empty array means none was stored.
        JSONArray found = new JSONArray();
        for (Object reading : world.appServer.state().getJSONArray("readings")) {
            if (((JSONObject) reading).getIntValue("houseId") == houseId && ((JSONObject) reading).getIntValue("type") == type) {
                found.add(reading);
            }
        }
        return found;
    }

    JSONObject device(String chipSn) {
        // Returns the first device whose chipSn matches, or null when none does, which callers
        // then fail on.
        for (Object device : world.appServer.state().getJSONArray("devices")) {
            if (chipSn.equals(((JSONObject) device).getString("chipSn"))) {
                return (JSONObject) device;
            }
        }
        return null;
    }

    // ---- the jobs

    @Test
    public void chipMeterShowsItsHouseAndReadingsAndReadsRemotely() throws Exception {
        MeterMgrActivity meter = meterManager("电表", 0, "EM0001").get();
        await(meter, "本次读数: 1260.0度");
        assertEquals("103", text(meter, R.id.tv_house_name));
        // The remote read puts 1288.5 into the reading field and also stores it on the server
        // under house 3 and type 3.
        meter.findViewById(R.id.btn_upload).performClick();
        LockWorld.await(() -> "1288.5".equals(text(meter, R.id.et_meter_num)));
        assertEquals("1288.5", readings(3, 3).getJSONObject(0).getString("curNum"));
    }

    @Test
    public void unbindingClearsTheHouse() throws Exception {
        MeterMgrActivity meter = meterManager("电表", 0, "EM0001").get();
        // Unbinding empties the house name and writes houseId 0 to the server's device row.
        await(meter, "解绑").performClick();
        await(meter, "绑定");
        assertEquals("", text(meter, R.id.tv_house_name));
        assertEquals(0, device("EM0001").getIntValue("houseId"));
    }

    @Test
    public void bindingPicksAHouse() throws Exception {
        // HW0001 is taken from page 1, the unbound list, so its bind item reads "绑定".
        ActivityController<MeterMgrActivity> controller = meterManager("热水表", 1, "HW0001");
        await(controller.get(), "绑定").performClick();
        Activity select = AppWorld.open(next());
        tapRow(select, "101");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LockWorld.await(() -> select.isFinishing());
        awaitToast("绑定成功");
        // Pausing and resuming makes the screen pass through its resume path again, and the new
        // house must appear after it.
        controller.pause().resume();
        LockWorld.await(() -> "101".equals(text(controller.get(), R.id.tv_house_name)));
        assertEquals(1, device("HW0001").getIntValue("houseId"));
        assertEquals("解绑", text(controller.get(), R.id.tv_bind));
    }

    @Test
    public void manualReadingIsUploadedAndListed() throws Exception {
        MeterMgrActivity meter = manualMeter();
        // A meter read by hand has no bind item at all: its view is GONE, not just hidden.
        assertEquals(View.GONE, meter.findViewById(R.id.tv_bind).getVisibility());
        ((TextView) meter.findViewById(R.id.et_meter_num)).setText("3.5");
        meter.findViewById(R.id.btn_upload).performClick();
        awaitToast("上传成功");
        await(meter, "本次读数: 3.5吨");
        assertEquals("3.5", readings(3, 2).getJSONObject(0).getString("curNum"));
    }

    @Test
    public void houseIsChosenAndItsReadingUploaded() throws Exception {
        Activity read = meterRead();
        // The expand icon sits beside the unit's label in the same parent, so it is found through
        // that parent rather than by text.
        View open = ((View) await(read, "1单元").getParent()).findViewById(R.id.img_plus_reduce);
        open.performClick();
        await(read, "101");
        open.performClick();
        // Two more clicks on the same icon come before the tap, so the house row "101" must still
        // be there after them.
        open.performClick();
        tapRow(read, "101");
        ManualActivity manual = AppWorld.open(next());
        assertEquals("阳光花园1栋1单元101", text(manual, R.id.title));
        RecyclerView electric = page(manual, 0);
        LockWorld.await(() -> electric.getChildCount() == 1);
        ((TextView) electric.getChildAt(0).findViewById(R.id.et_current)).setText("130.5");
        electric.getChildAt(0).findViewById(R.id.btn_upload).performClick();
        awaitToast("上传成功");
        assertEquals("130.5", readings(1, 3).getJSONObject(0).getString("curNum"));
    }

    @Test
    public void floorAndUnitAreChosen() throws Exception {
        Activity read = meterRead();
        tapRow(read, "2层");
        ManualActivity floor = AppWorld.open(next());
        assertEquals("阳光花园1栋1单元2层", text(floor, R.id.title));
        RecyclerView electric = page(floor, 0);
        // Waits on the adapter's item count instead of attached children, since not all three rows
        // need to be on screen.
        LockWorld.await(() -> electric.getAdapter().getItemCount() == 3);
        assertEquals("阳光花园1栋1单元201", ((TextView) electric.getChildAt(0).findViewById(R.id.tv_house_name)).getText().toString());

        tapRow(read, "2单元");
        ManualActivity unit = AppWorld.open(next());
        assertEquals("阳光花园1栋2单元", text(unit, R.id.title));
        RecyclerView cold = page(unit, 1);
        LockWorld.await(() -> cold.getChildCount() == 2);
        // Reads the last-reading field of both cold meter rows in row order: "0" first, then
        // "23.5".
        assertEquals("[0, 23.5]", rowTexts(cold, R.id.tv_last).toString());
    }

    // ---- the rules they rest on

    @Test
    public void emptyOrRefusedManualReadingIsNotSuccess() throws Exception {
        MeterMgrActivity meter = manualMeter();
        // Counting toasts first shows that the empty upload adds none: only the "." upload adds
        // one, "上传失败", and no reading is stored.
        int toasts = ShadowToast.shownToastCount();
        meter.findViewById(R.id.btn_upload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) meter.findViewById(R.id.et_meter_num)).setText(".");
        meter.findViewById(R.id.btn_upload).performClick();
        awaitToast("上传失败");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(0, readings(3, 2).size());
    }

    @Test
    public void aReusedRowNeverCarriesAnotherMetersReading() throws Exception {
        Activity read = meterRead();
        tapRow(read, "1单元");
        ManualActivity manual = AppWorld.open(next());
        RecyclerView electric = page(manual, 0);
        await(manual, "阳光花园1栋1单元101");
        // the other pages may show it first
        LockWorld.await(() -> electric.getChildCount() > 0);
        // rows leaving the screen are reused at once for the rows coming in
        electric.setItemViewCacheSize(0);
        // The value typed into the first row must stay with its item, not with the row's view.
        View first = electric.getChildAt(0);
        ((TextView) first.findViewById(R.id.et_current)).setText("77");
        // Scrolls 40 pixels at a time until that view holds a later item or the list cannot scroll
        // further, and then checks that the view is showing an empty field.
        while (electric.getChildAdapterPosition(first) < 1 && electric.canScrollVertically(1)) {
            electric.scrollBy(0, 40);
        }
        assertTrue(electric.getChildAdapterPosition(first) > 0);
        assertEquals("", ((TextView) first.findViewById(R.id.et_current)).getText().toString());
        while (electric.canScrollVertically(-1)) {
            electric.scrollBy(0, -40);
        }
        // Back at the top, uploading the first row still sends "77", so the typed value was kept
        // for the item while its view was reused.
        electric.getChildAt(0).findViewById(R.id.btn_upload).performClick();
        awaitToast("上传成功");
        assertEquals("77", readings(1, 3).getJSONObject(0).getString("curNum"));
    }
}
