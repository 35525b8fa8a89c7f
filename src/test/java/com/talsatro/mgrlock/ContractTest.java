/*
 * Drives the app's contract screens through Robolectric as a user would. The AppWorld rule
 * supplies a server put back to its seed for each test and a LockWorld. Helpers find views by the
 * text they show, climb to the RecyclerView row holding that text, tap after idling the main
 * looper, fill fields and answer dialogs. Each test then checks the server's JSON state through
 * world.row and the lock objects' fields. A new screen is reached by waiting for the next started
 * intent and building that activity. main is kept across housePage calls within a test, so a
 * second visit skips logging in.
 */
package com.talsatro.mgrlock;

import static com.talsatro.mgrlock.AppWorld.awaitToast;
import static com.talsatro.mgrlock.AppWorld.find;
import static com.talsatro.mgrlock.AppWorld.nextStarted;
import static com.calronor.blesdk.LockWorld.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.talsatro.mgrlock.activity.ContractCreateActivity;
import com.talsatro.mgrlock.activity.ContractDetailActivity;
import com.talsatro.mgrlock.activity.HouseActivity;
import com.talsatro.mgrlock.activity.MainFragmentActivity;
import com.talsatro.mgrlock.activity.ResultActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.lock.StandInLock;

/**
 * The contract jobs from the start: signing from home's quick sign, the result and the detail,
 * and the house page's contract tab (detail, revoke, renew, take back), against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {
    /**
     * As a JUnit rule, AppWorld's before and after run around every test.
     */
    @Rule
    public final AppWorld world = new AppWorld();
    /**
     * Stays null until quickSign, housePage or a test itself signs in.
     */
    MainFragmentActivity main;

    // ---- steps of a user

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
    /** the list row that shows the text (waiting for it) */
    static View row(Activity activity, String shown) {
        // The list is filled from a server reply, so the text is awaited first. Without the wait,
        // find could return null and the climb would throw.
        shows(activity, shown);
        View view = find(root(activity), shown);
        // Climbs from the matching text view to the RecyclerView's direct child, so the row's own
        // buttons can be found by id.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static <T extends Activity> T openNext() throws Exception {
        // Waits for the app to start an activity, then builds the class named by that intent.
        return AppWorld.open(nextStarted());
    }

    /** waits until the screen shows the text */
    static void shows(Activity activity, String shown) {
        await(() -> find(root(activity), shown) != null);
    }

    static boolean shown(View row, int id) {
        // isShown is true only if the view and every ancestor are visible.
        return row.findViewById(id).isShown();
    }

    /** signed in, home's quick sign, the house picked: its contract screen, loaded */
    ContractCreateActivity quickSign(String house) throws Exception {
        main = AppWorld.mainScreen(AppWorld.MANAGER);
        // The home fragment's layout may not exist yet right after the main screen opens.
        await(() -> main.findViewById(R.id.layout_quick_sign) != null);
        click(main, R.id.layout_quick_sign);
        Activity select = openNext();
        row(select, house).performClick();
        // Picking a house finishes the picker and opens a contract screen with no CONTRACT extra,
        // that is, a new contract.
        ContractCreateActivity create = loaded(openNext());
        assertTrue(select.isFinishing());
        assertNull(create.getIntent().getStringExtra("CONTRACT"));
        return create;
    }

    static ContractCreateActivity loaded(ContractCreateActivity create) {
        // Party A's name is filled once the screen's data have arrived, so a non-empty field marks
        // the screen as loaded.
        await(() -> ((TextView) create.findViewById(R.id.tv_partA_name)).length() > 0);
        return create;
    }

    /** signed in (once), the house tab, the house picked: its page on the contract tab, loaded */
    Activity housePage(String house) throws Exception {
        if (main == null) {
            main = AppWorld.mainScreen(AppWorld.MANAGER);
        }
        ((CommonTabLayout) main.findViewById(R.id.commonTabLayout)).setCurrentTab(1);
        row(main, house).performClick();
        Activity page = openNext();
        // The contract tab's list is loaded once a row's btn_agree exists.
        await(() -> page.findViewById(R.id.btn_agree) != null);
        return page;
    }

    /** a tap, a frame after the last one (ButterKnife drops a second tap within one frame) */
    static void click(Activity activity, int id) {
        click(root(activity), id);
    }

    static void click(View row, int id) {
        // Idling runs posted main-thread work first, including ButterKnife re-enabling taps after
        // the last one, so this tap is not dropped.
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void fee(Activity activity, int row, String text) {
        // The index counts only the attached rows of the fee list.
        RecyclerView fees = activity.findViewById(R.id.fee_recyclerView);
        ((TextView) fees.getChildAt(row).findViewById(R.id.et_fee)).setText(text);
    }

    static void pickDate(Activity activity, int year, int month, int day) {
        click(activity, R.id.tv_start_date);
        // The start-date field opens a DatePickerDialog. Months are zero-based, so (2027, 0, 1) is
        // saved as 2027-01-01.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void pick(Activity activity, int id, int item) {
        click(activity, id);
        // The item is picked by its position in the dialog's list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling lets the work that the button's handler posted run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int rental(int houseId) {
        // Reads the house's rental status from the server's state for comparison with the values
        // the server sets.
        return world.row("houses", "houseId", houseId).getIntValue("houseRentalStatus");
    }

    int signs() {
        // Counts every row in signs, drafts included.
        return world.appServer.state().getJSONArray("signs").size();
    }

    // ---- the jobs

    @Test
    public void quickSignCreatesAContractWhoseResultOpensItsDetail() throws Exception {
        ContractCreateActivity create = quickSign("101");
        pickDate(create, 2027, 0, 1);
        // Item 3 of the term list is saved as limitTime 12, and item 0 of the auto list as
        // autoSignTime 1.
        pick(create, R.id.tv_end_date, 3);
        pick(create, R.id.tv_auto, 0);
        type(create, R.id.et_cool, "12.5");
        type(create, R.id.et_hot, "3");
        type(create, R.id.et_electric, "800");
        // The first fee row is the rent, which the server stores as 2300.0.
        fee(create, 0, "2300");
        fee(create, 1, "4600");
        type(create, R.id.et_tenant_phone, "13912345678");
        // The contract is saved as a draft first, then created and confirmed in the dialog.
        click(create, R.id.tv_save);
        awaitToast("保存成功");
        click(create, R.id.btn_create);
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        Intent result = nextStarted();
        JSONObject sign = world.row("signs", "id", result.getIntExtra("signId", 0));
        // The result intent carries the new sign's id and a RESULT of 3.
        assertEquals(3, result.getIntExtra("RESULT", 0));
        assertEquals(1, sign.getIntValue("houseId"));
        assertEquals(1, sign.getIntValue("status"));
        assertEquals("2027-01-01/12/1/12.5/800/2300.0", sign.getString("beginDate") + "/" + sign.get("limitTime")
                + "/" + sign.get("autoSignTime") + "/" + sign.get("waterFirstNum") + "/" + sign.get("etcFirstNum")
                + "/" + sign.get("rent"));
        assertEquals(2, rental(1));
        // the draft saved first became the contract
        assertEquals(8, signs());

        ResultActivity done = AppWorld.open(result);
        // Opening the result screen finishes the contract screen.
        assertTrue(create.isFinishing());
        click(done, R.id.btn_detail);
        ContractDetailActivity detail = openNext();
        assertTrue(done.isFinishing());
        shows(detail, "13912345678");
        // The house page now lists the new contract by its start date.
        row(housePage("101"), "2027-01-01");
    }

    @Test
    public void detailShowsTheContractAndCancelsIt() throws Exception {
        // cardNoUrl holds two image addresses joined by a comma, and the detail shows them as two
        // children of nineGrid.
        world.row("signs", "id", 4).put("cardNoUrl", world.appServer.url() + "files/a.jpg," + world.appServer.url() + "files/b.jpg");
        Activity page = housePage("102");
        click(row(page, "周杰"), R.id.btn_agree);
        ContractDetailActivity detail = openNext();
        shows(detail, "440301199909093333");
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.fee_recyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.nineGrid)).getChildCount());

        assertTrue(detail.findViewById(R.id.title_right).isShown());
        // title_right cancels the contract: the detail closes, sign 4 goes to status 5 and house
        // 2's rental status to 1.
        click(detail, R.id.title_right);
        await(detail::isFinishing);
        assertEquals(5, world.row("signs", "id", 4).getIntValue("status"));
        assertEquals(1, rental(2));
    }

    @Test
    public void houseTabRevokesAContractAndReloads() throws Exception {
        Activity page = housePage("102");
        // The revoke button is shown for this contract before the revoke and hidden once the list
        // has reloaded.
        assertTrue(shown(row(page, "周杰"), R.id.btn_disagree));
        click(row(page, "周杰"), R.id.btn_disagree);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        awaitToast("撤销成功");
        assertEquals(5, world.row("signs", "id", 4).getIntValue("status"));
        // The hidden button only appears after the reload's server reply, so it is awaited.
        await(() -> !shown(row(page, "周杰"), R.id.btn_disagree));
    }

    @Test
    public void aContractTappedWhileTheTabReloadsOpensNothing() throws Exception {
        main = AppWorld.mainScreen(AppWorld.MANAGER);
        ((CommonTabLayout) main.findViewById(R.id.commonTabLayout)).setCurrentTab(1);
        row(main, "103").performClick();
        // A controller is kept so the page can be paused and resumed.
        ActivityController<HouseActivity> page = Robolectric.buildActivity(HouseActivity.class, nextStarted()).setup();
        View contract = row(page.get(), "王小明");
        RecyclerView list = (RecyclerView) contract.getParent();
        int contracts = list.getAdapter().getItemCount();
        // back from another screen, a tap before the reload has come
        page.pause().resume();
        contract.findViewById(R.id.btn_agree).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // and back once more while that reload is under way: each contract once
        page.pause().resume();
        AppWorld.awaitReplies();
        // The count is compared only after every request in flight has been answered.
        assertEquals(contracts, list.getAdapter().getItemCount());
    }

    @Test
    public void houseTabRenewsInReSignMode() throws Exception {
        View contract = row(housePage("103"), "王小明");
        // This contract cannot be revoked but can be renewed.
        assertFalse(shown(contract, R.id.btn_disagree));
        assertTrue(shown(contract, R.id.btn_relet));
        click(contract, R.id.btn_relet);
        ContractCreateActivity create = loaded(openNext());
        // In renewal mode the meter section is hidden and the tenant's phone cannot be edited.
        assertFalse(create.findViewById(R.id.layout_meter_info).isShown());
        assertFalse(create.findViewById(R.id.et_tenant_phone).isEnabled());
        // Month 5 is June, saved as 2027-06-01.
        pickDate(create, 2027, 5, 1);
        click(create, R.id.btn_create);
        answerDialog(DialogInterface.BUTTON_POSITIVE);

        JSONObject renewal = world.row("signs", "id", nextStarted().getIntExtra("signId", 0));
        // The renewal is a new sign for house 3 with status 1, keeping the old contract's phone.
        assertEquals("3/1/2027-06-01/13900000003", renewal.get("houseId") + "/" + renewal.get("status") + "/"
                + renewal.get("beginDate") + "/" + renewal.get("userPhone"));
        // The renewed contract, sign 1, moves to status 2.
        assertEquals(2, world.row("signs", "id", 1).getIntValue("status"));
    }

    @Test
    public void takeBackClearsTheLockThenVacatesTheHouse() throws Exception {
        StandInLock lock = world.lockWorld.locks.get("NBL0001");
        // A password in slot 3 shows whether take-back cleared the lock.
        lock.passwords.put(3, "888888");
        Activity page = housePage("103");
        click(row(page, "王小明"), R.id.btn_back);
        // The lock is cleared through the SDK first; then house 3's rental status becomes 1 and
        // sign 1's status becomes 3.
        awaitToast("收房成功");
        assertTrue(lock.passwords.isEmpty());
        assertEquals(1, rental(3));
        assertEquals(3, world.row("signs", "id", 1).getIntValue("status"));
    }

    @Test
    public void takeBackWithoutALockVacatesDirectly() throws Exception {
        // Setting the device's houseId to 0 leaves house 3 without a lock. Take-back then skips
        // the lock, so its password remains.
        world.row("devices", "houseId", 3).put("houseId", 0);
        StandInLock lock = world.lockWorld.locks.get("NBL0001");
        lock.passwords.put(3, "888888");
        click(row(housePage("103"), "王小明"), R.id.btn_back);
        awaitToast("收房成功");
        assertEquals(1, rental(3));
        assertFalse(lock.passwords.isEmpty());
    }

    // ---- rules and error paths

    @Test
    public void takeBackIsRefusedByTheLockOrTheServer() throws Exception {
        StandInLock lock = world.lockWorld.locks.get("NBL0001");
        // The lock refuses with status 1. The wait ends once it has connected and the latest
        // dialog is no longer showing.
        lock.refuseWith = 1;
        lock.passwords.put(3, "888888");
        Activity page = housePage("103");
        click(row(page, "王小明"), R.id.btn_back);
        await(() -> lock.isConnected() && !ShadowDialog.getLatestDialog().isShowing());
        // Nothing changes after the refusal: the rental status stays 3 and the password stays on
        // the lock.
        assertEquals(3, rental(3));
        assertFalse(lock.passwords.isEmpty());

        page.finish();
        // House 101's contract is refused by the server instead, shown as its toast, and sign 7
        // keeps status 3.
        click(row(housePage("101"), "陈晨"), R.id.btn_back);
        awaitToast("房源未出租");
        assertEquals(3, world.row("signs", "id", 7).getIntValue("status"));
    }

    @Test
    public void createRefusesMissingOrWrongValuesAndSendsNothing() throws Exception {
        ContractCreateActivity create = quickSign("101");
        List<String> toasts = new ArrayList<>();
        // Taps create and records the toast each time, one per missing or wrong value.
        Runnable create1 = () -> {
            click(create, R.id.btn_create);
            toasts.add(ShadowToast.getTextOfLatestToast());
        };
        create1.run();
        pickDate(create, 2027, 0, 1);
        create1.run();
        pick(create, R.id.tv_end_date, 0);
        create1.run();
        type(create, R.id.et_cool, "1");
        type(create, R.id.et_hot, "1");
        type(create, R.id.et_electric, "1");
        create1.run();
        type(create, R.id.et_tenant_phone, "12345");
        create1.run();
        type(create, R.id.et_tenant_phone, "13912345678");
        fee(create, 0, "2300");
        // Typing the rent and then clearing it leaves the rent empty.
        fee(create, 0, "");
        create1.run();
        // Saving without rent is refused as well: the toast stays the rent message and no dialog
        // appears.
        click(create, R.id.tv_save);
        assertEquals("[请选择开始日期, 请选择租期, 请输入冷水表读数, 请输入手机号码, 请输入正确的手机号码, 请输入租金]",
                toasts.toString());
        assertEquals("请输入租金", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        fee(create, 0, "2300");
        click(create, R.id.tv_save);
        awaitToast("保存成功");
        // After the save the count is 8; the refused taps added no rows.
        assertEquals(8, signs());

        create.onBackPressed();
        // The back dialog's negative answer still finishes the screen.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(create.isFinishing());
    }

    @Test
    public void aDraftWithoutReadingsOrFeesShowsThemEmptyAndIsSent() throws Exception {
        // Draft 8 has no meter readings or fees. It is placed first in signs so that quick sign on
        // house 1 loads it.
        JSONObject draft = JSONObject.parseObject("{\"id\":8,\"houseId\":1,\"status\":0,\"userPhone\":\"13912345678\","
                + "\"beginDate\":\"2027-01-01\",\"limitTime\":12,\"autoSignTime\":0}");
        world.appServer.state().getJSONArray("signs").add(0, draft);
        ContractCreateActivity create = quickSign("101");
        assertEquals("", ((TextView) create.findViewById(R.id.et_cool)).getText().toString());
        // The fee section is hidden because the draft has no fees.
        assertFalse(create.findViewById(R.id.layout_fee_info).isShown());
        click(create, R.id.tv_save);
        awaitToast("保存成功");

        click(create, R.id.btn_create);
        // Create is refused until the readings are typed, even though saving the draft succeeded.
        assertEquals("请输入冷水表读数", ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_cool, "1");
        type(create, R.id.et_hot, "2");
        type(create, R.id.et_electric, "3");
        click(create, R.id.btn_create);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(8, nextStarted().getIntExtra("signId", 0));
        // The draft row itself became the contract: status 1, with waterFirstNum taken from
        // et_cool.
        assertEquals("1/1", draft.get("status") + "/" + draft.get("waterFirstNum"));
    }

    @Test
    public void pickingAnotherHouseReplacesTheContractScreen() throws Exception {
        ContractCreateActivity create = quickSign("101");
        click(create, R.id.tv_house_room);
        Intent intent = nextStarted();
        Activity select = AppWorld.open(intent);
        row(select, "102").performClick();
        ContractCreateActivity other = loaded(openNext());
        // Robolectric does not deliver the picker's result by itself. receiveResult hands it to
        // the first contract screen, which then finishes.
        shadowOf(create).receiveResult(intent, shadowOf(select).getResultCode(), null);
        assertTrue(create.isFinishing());
        assertEquals("阳光花园1栋1单元102", ((TextView) other.findViewById(R.id.tv_house_room)).getText().toString());

        // the same through the picker's house list
        click(other, R.id.tv_house_room);
        intent = nextStarted();
        select = AppWorld.open(intent);
        // title_right switches the picker to its house list; idling lets that list load before the
        // row is tapped.
        click(select, R.id.title_right);
        shadowOf(Looper.getMainLooper()).idle();
        row(select, "101").performClick();
        loaded(openNext());
        shadowOf(other).receiveResult(intent, shadowOf(select).getResultCode(), null);
        assertTrue(other.isFinishing());
    }
}
