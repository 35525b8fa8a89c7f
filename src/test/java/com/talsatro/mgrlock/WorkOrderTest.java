/*
 * Takes the manager through the home dashboard's tiles, the work order and complaint list screens,
 * their detail screens, and the actions that change server records, then checks paging,
 * recreation, empty and failed loads, and a job type that opens nothing. Navigation goes through
 * static helpers: fragment and row wait until a view exists, tap idles the main looper and asserts
 * that the view is visible before clicking, and tapOpen opens the activity that a tap starts. Each
 * action is checked by reading back, through record, the status, rental state or process step it
 * leaves in the AppWorld rule's server state.
 */
package com.talsatro.mgrlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calronor.blesdk.LockWorld;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.activity.ApplyActivity;
import com.talsatro.mgrlock.activity.CancelActivity;
import com.talsatro.mgrlock.activity.ComplainActivity;
import com.talsatro.mgrlock.activity.ContractDetailActivity;
import com.talsatro.mgrlock.activity.HomeCommonActivity;
import com.talsatro.mgrlock.activity.LeaseConfirmActivity;
import com.talsatro.mgrlock.activity.MainFragmentActivity;
import com.talsatro.mgrlock.activity.MessageActivity;
import com.talsatro.mgrlock.activity.MyCommonActivity;
import com.talsatro.mgrlock.activity.RepairDetailActivity;
import com.talsatro.mgrlock.activity.SelectHouseActivity;
import com.talsatro.mgrlock.activity.SubmitResultActivity;
import com.talsatro.mgrlock.activity.TaskDetailActivity;
import com.talsatro.mgrlock.activity.WorkDetailActivity;
import com.talsatro.mgrlock.adapter.CommonWorkAdapter;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.entity.MultipleItem;
import com.talsatro.mgrlock.entity.Work;
import com.talsatro.mgrlock.fragment.HomeFragment;
import com.talsatro.mgrlock.fragment.MainHouseFragment;
import com.talsatro.mgrlock.fragment.MyFragment;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home dashboard, the work order lists and screens, and the complaints, from the start as the
 * manager meets them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {
    /**
     * The rule gives each test its own server state, so records changed by one job do not leak
     * into another test.
     */
    @Rule
    public final AppWorld world = new AppWorld();

    // ---- the steps a user takes

    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // A one-element array holds the match because the lambda cannot assign a local variable.
        // The await repeats the search until the fragment has been added.
        Fragment[] found = new Fragment[1];
        LockWorld.await(() -> (found[0] = activity.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null);
        return type.cast(found[0]);
    }

    /** the view of the row's child (or the row), once the list shows it */
    static View row(View parent, int position, int childId) {
        // The parent may be the list itself or a view that contains R.id.recyclerView.
        RecyclerView list = parent instanceof RecyclerView ? (RecyclerView) parent
                : (RecyclerView) parent.findViewById(R.id.recyclerView);
        // A view holder exists only once the layout has bound that position, so this wait also
        // covers data that is still loading.
        LockWorld.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A childId of 0 means the row's own view.
        return childId == 0 ? row : row.findViewById(childId);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** taps the view, which the user sees, once the last tap is done with (ButterKnife takes one a frame) */
    static void tap(View view) {
        // Idling lets the previous tap's frame pass. The isShown assertion makes a hidden view
        // fail here, instead of being clicked even though the user could not see it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShown());
        view.performClick();
    }

    /** taps the view and opens the screen that the tap starts */
    static <T extends Activity> T tapOpen(View view) throws ClassNotFoundException {
        tap(view);
        return AppWorld.open(AppWorld.nextStarted());
    }

    /** repeals the detail's work order with the reason, through its title button */
    static void repeal(WorkDetailActivity detail, String reason) throws ClassNotFoundException {
        // The title button opens the reason screen, and that screen finishing after submit is the
        // sign that the request completed.
        SubmitResultActivity repeal = tapOpen(detail.findViewById(R.id.title_right));
        ((EditText) repeal.findViewById(R.id.et_content)).setText(reason);
        tap(repeal.findViewById(R.id.btn_submit));
        LockWorld.await(repeal::isFinishing);
    }

    /** the My tab, chosen */
    static View mine(MainFragmentActivity main) {
        // Child 3 is the fourth tab, My, which exists only in the manager's four-tab layout.
        tap(((ViewGroup) main.findViewById(R.id.commonTabLayout)).getChildAt(3));
        return fragment(main, MyFragment.class).getView();
    }

    static View home(MainFragmentActivity main) {
        return fragment(main, HomeFragment.class).getView();
    }

    /** the list page of the work order or complaint screen: 0 open, 1 done */
    static View page(FragmentActivity screen, int status) {
        // The fragment's index in the manager stands for the status, so this depends on the order
        // in which the screen adds its pages.
        return screen.getSupportFragmentManager().getFragments().get(status).getView();
    }

    /** the server's row of the table with the id */
    JSONObject record(String table, int id) {
        // House rows are keyed by houseId and every other table by id.
        return world.row(table, table.equals("houses") ? "houseId" : "id", id);
    }

    int status(String table, int id) {
        return record(table, id).getIntValue("status");
    }

    int rental(int houseId) {
        return record("houses", houseId).getIntValue("houseRentalStatus");
    }

    JSONObject lastStep(int workId) {
        JSONArray steps = record("works", workId).getJSONArray("workProcess");
        // The last entry of workProcess is the most recent step, which is where a repeal writes
        // its memo.
        return steps.getJSONObject(steps.size() - 1);
    }

    /** the lease work order (3) of the home tile, opened from its list */
    WorkDetailActivity leaseDetail() throws Exception {
        // The first open row of the lease tile's list is work order 3. The wait on the tenant name
        // makes sure the detail has loaded before the caller acts on it.
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        HomeCommonActivity leases = tapOpen(row(home(main), 0, R.id.layout_lease));
        WorkDetailActivity detail = tapOpen(row(page(leases, 0), 0, 0));
        LockWorld.await(() -> text(detail.getWindow().getDecorView(), R.id.tv_tenant).equals("赵丽"));
        return detail;
    }

    // ---- one test a job

    @Test
    public void homeShowsTheStoreDashboard() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        View home = home(main);
        // The stats row at position 2 is waited on first; once it shows, the counts row at
        // position 0 is read, and every tile must show 1.
        LockWorld.await(() -> text(row(home, 2, 0), R.id.tv_rent_number).equals("4间"));
        View counts = row(home, 0, 0);
        for (int id : new int[]{R.id.tv_sign, R.id.tv_lease, R.id.tv_relet, R.id.tv_repair, R.id.tv_task}) {
            assertEquals("1", text(counts, id));
        }
        View stats = row(home, 2, 0);
        assertEquals("5间", text(stats, R.id.tv_empty_number));
        // The chart views keep what they draw in private fields, which are read through
        // reflection: three values for the first chart and four for the second.
        assertEquals(Arrays.asList(2, 1, 1), ReflectionHelpers.getField(stats.findViewById(R.id.view1), "textList"));
        assertEquals(Arrays.asList(1, 1, 1, 1), ReflectionHelpers.getField(stats.findViewById(R.id.view2), "textList"));
        List<String> weeks = ReflectionHelpers.getField(stats.findViewById(R.id.barchart), "xLabels");
        // The bar chart is labelled with six weeks.
        assertEquals(6, weeks.size());

        // pull to refresh shows what changed on the server
        record("works", 1).put("status", 1);
        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        // With work order 1 set to status 1 on the server, a refresh must bring the repair count
        // down to 0.
        LockWorld.await(() -> text(row(home, 0, 0), R.id.tv_repair).equals("0"));

        // The header's right button opens the message list.
        tap(home.findViewById(R.id.btn_right));
        assertEquals(MessageActivity.class.getName(), AppWorld.nextStarted().getComponent().getClassName());
    }

    @Test
    public void storePickerSwitchesTheStore() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        View home = home(main);
        ViewGroup picker = home.findViewById(R.id.dropDown_menu);
        // Tapping the first child of the drop-down opens its first popup, and row 1 of that
        // popup's list is the second store.
        tap(picker.getChildAt(0));
        View stores = ReflectionHelpers.<List<PopupWindow>>getField(picker, "popups").get(0).getContentView();
        tap(row(stores, 1, 0));

        // After the switch the repair count is 0 while the task count stays 1, which shows that
        // the counts come from the new store.
        LockWorld.await(() -> text(row(home, 0, 0), R.id.tv_repair).equals("0"));
        assertEquals("1", text(row(home, 0, 0), R.id.tv_task));
        assertEquals("福田店", ((TextView) picker.getChildAt(0)).getText().toString());
        // The saved user's JSON now carries storeId 2.
        assertTrue(CommonUtil.getSPString(main, "MANAGER_APPUSER", "").contains("\"storeId\":2"));
        // the areas of the new store fill the local tables, and the house tab hears of it
        TextView houseTitle = fragment(main, MainHouseFragment.class).getView().findViewById(R.id.title);
        LockWorld.await(() -> houseTitle.getText().toString().equals("福田店"));
        // The local community table now holds only the new store's single area.
        assertEquals("莲花小区", new CommunityDao().getAll().get(0).name);
        assertEquals(1, new CommunityDao().getAll().size());
    }

    @Test
    public void workOrderListsOpenTheirDetails() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        int[] tiles = {R.id.layout_repair, R.id.layout_task, R.id.layout_lease, R.id.layout_relet, R.id.layout_sign};
        // Each tile's first open row must open the expected detail class, with an ID extra equal
        // to work orders 1 through 5 in tile order.
        int[] works = {1, 2, 3, 4, 5};
        Class<?>[] details = {RepairDetailActivity.class, TaskDetailActivity.class, WorkDetailActivity.class,
                WorkDetailActivity.class, WorkDetailActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            HomeCommonActivity list = tapOpen(row(home(main), 0, tiles[i]));
            tap(row(page(list, 0), 0, R.id.btn_detail));
            Intent detail = AppWorld.nextStarted();
            assertEquals(details[i].getName(), detail.getComponent().getClassName());
            assertEquals(works[i], detail.getIntExtra("ID", 0));
            // The list is finished so that the next pass opens a new list from the home tab.
            list.finish();
        }
        // the My tab's entries open the same lists, the done ones in the second tab
        tap(mine(main).findViewById(R.id.layout_repair));
        MyCommonActivity mine = AppWorld.open(AppWorld.nextStarted());
        assertEquals("我的报修", text(mine.getWindow().getDecorView(), R.id.title));
        // Page 1 holds the finished orders, and its first row is work order 6, the finished
        // repair.
        tap(row(page(mine, 1), 0, 0));
        assertEquals(6, AppWorld.nextStarted().getIntExtra("ID", 0));
    }

    @Test
    public void repairAndTaskDetailsShowTheOrder() throws Exception {
        AppWorld.mainScreen(AppWorld.MANAGER);
        // The same intent is reused: setClass moves it to the task detail and putExtra replaces
        // the ID with 2.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), RepairDetailActivity.class);
        Activity repair = AppWorld.open(detail.putExtra("ID", 6));
        View view = repair.getWindow().getDecorView();
        LockWorld.await(() -> text(view, R.id.tv_content).equals("门锁没电"));
        assertEquals("已完成", text(view, R.id.tv_status));
        assertEquals("阳光花园1栋2单元102", text(view, R.id.tv_address));

        Activity task = AppWorld.open(detail.setClass(repair, TaskDetailActivity.class).putExtra("ID", 2));
        View taskView = task.getWindow().getDecorView();
        LockWorld.await(() -> text(taskView, R.id.tv_title).equals("空房保洁"));
        assertEquals("任务详情", text(taskView, R.id.title));
        assertEquals("未完成", text(taskView, R.id.tv_status));
    }

    @Test
    public void leaseDetailDialsAndRepealsWithAReason() throws Exception {
        WorkDetailActivity detail = leaseDetail();
        View view = detail.getWindow().getDecorView();
        assertEquals("2026-12-15", text(view, R.id.tv_lease_date));
        // The phone icon dials the tenant's number.
        tap(view.findViewById(R.id.img_phone));
        assertEquals("tel:13900000004", AppWorld.nextStarted().getData().toString());

        // After the repeal, lease 1 and work order 3 are both at status 1, and the last process
        // step carries the reason.
        repeal(detail, "租客不退了");
        assertEquals(1, status("leases", 1));
        assertEquals(1, status("works", 3));
        assertEquals("租客不退了", lastStep(3).getString("memo"));

        // back on the detail, the refused step shows its reason
        WorkDetailActivity again = AppWorld.open(detail.getIntent());
        // The button on process row 1 opens the screen that shows the refusal reason.
        CancelActivity reason = tapOpen(row(again.findViewById(R.id.process_recyclerView), 1, R.id.tv_btn));
        assertEquals("租客不退了", text(reason.getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void signDetailOpensTheContractAndRepealsIt() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        HomeCommonActivity signs = tapOpen(row(home(main), 0, R.id.layout_sign));
        WorkDetailActivity detail = tapOpen(row(page(signs, 0), 0, 0));
        LockWorld.await(() -> text(detail.getWindow().getDecorView(), R.id.tv_tenant).equals("周杰"));
        assertEquals("阳光花园1栋1单元102", text(detail.getWindow().getDecorView(), R.id.tv_room));
        ContractDetailActivity contract = tapOpen(row(detail.findViewById(R.id.process_recyclerView), 1, R.id.tv_btn));
        // The contract screen opens with signId 4.
        assertEquals(4, contract.getIntent().getIntExtra("signId", 0));

        repeal(detail, "租客放弃");
        // A repealed sign goes to status 5, its work order closes at status 1, and house 2 returns
        // to rental state 1.
        assertEquals(5, status("signs", 4));
        assertEquals(1, status("works", 5));
        assertEquals("租客放弃", lastStep(5).getString("memo"));
        assertEquals(1, rental(2));
    }

    @Test
    public void agreedCheckOutIsConfirmed() throws Exception {
        WorkDetailActivity detail = leaseDetail();
        // Opening the deal sets the app's current house to 4, the house of this order.
        ApplyActivity apply = tapOpen(detail.findViewById(R.id.btn_deal));
        assertEquals(4, MainApp.getInstance().house.houseId);
        assertEquals("阳光花园1栋1单元201", text(apply.getWindow().getDecorView(), R.id.tv_room));
        // Agreeing opens the check-out confirmation and moves lease 1 to status 2 and the order's
        // last step to process 1.
        assertEquals(LeaseConfirmActivity.class, tapOpen(apply.findViewById(R.id.btn_agree)).getClass());
        assertEquals(2, status("leases", 1));
        assertEquals(1, lastStep(3).getIntValue("process"));

        // the agreed order's deal goes on to the check-out
        WorkDetailActivity again = AppWorld.open(detail.getIntent());
        // On the reopened detail the deal button appears once the order has loaded, and it now
        // leads to the check-out confirmation.
        LockWorld.await(() -> again.findViewById(R.id.btn_deal).getVisibility() == View.VISIBLE);
        LeaseConfirmActivity confirm = tapOpen(again.findViewById(R.id.btn_deal));

        assertEquals("赵丽", text(confirm.getWindow().getDecorView(), R.id.tv_tenant));
        tap(confirm.findViewById(R.id.btn_confirm));
        LockWorld.await(confirm::isFinishing);
        // Confirming the check-out sets house 4 to rental state 1 and closes work order 3.
        assertEquals(1, rental(4));
        assertEquals(1, status("works", 3));
        assertEquals("退房成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedCheckOutClosesTheOrder() throws Exception {
        ApplyActivity apply = tapOpen(leaseDetail().findViewById(R.id.btn_deal));
        // Disagreeing closes the lease and the work order at status 1, while house 4 keeps rental
        // state 4, so the house is not taken back.
        tap(apply.findViewById(R.id.btn_disagree));
        LockWorld.await(apply::isFinishing);
        assertEquals(1, status("leases", 1));
        assertEquals(1, status("works", 3));
        assertEquals(4, rental(4));
    }

    @Test
    public void quickCheckOutTakesTheHouseBack() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        // Row 1 of the home tab holds the quick check-out tile. Row 1 of the house list is a
        // floor, and row 2 of that floor is house 3.
        SelectHouseActivity select = tapOpen(row(home(main), 1, R.id.layout_quick_lease));
        View floor = row(select.findViewById(R.id.container), 1, 0);
        LeaseConfirmActivity confirm = tapOpen(row(floor, 2, 0));
        // The house picker finishes as soon as it opens the confirmation.
        assertTrue(select.isFinishing());
        assertEquals("阳光花园1栋1单元103", text(confirm.getWindow().getDecorView(), R.id.tv_room));
        tap(confirm.findViewById(R.id.btn_confirm));
        LockWorld.await(confirm::isFinishing);
        assertEquals(1, rental(3));
    }

    @Test
    public void complaintsDialAndAreMarkedHandled() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        ComplainActivity complaints = tapOpen(mine(main).findViewById(R.id.layout_complain));
        View open = page(complaints, 0);
        // The open page's row 1 shows the complainant's name and row 0 shows an address in the
        // same field, so the rows are checked in that order.
        assertEquals("王小明", text(row(open, 1, 0), R.id.tv_name));
        assertEquals("阳光花园1栋1单元103", text(row(open, 0, 0), R.id.tv_name));
        tap(row(open, 1, R.id.img_phone));
        assertEquals("tel:13900000003", AppWorld.nextStarted().getData().toString());

        // After complaint 3 is marked handled, the open page ends in its empty state and the
        // server holds the complaint at status 1.
        tap(row(open, 1, R.id.btn_read));
        LockWorld.await(() -> shown(open).equals("暂无数据"));
        assertEquals(1, status("complains", 3));
    }

    // ---- the rules the jobs rest on

    @Test
    public void workListsPageByTenAndPageAgainAfterReturning() throws Exception {
        JSONArray works = world.appServer.state().getJSONArray("works");
        // Ids 10 through 20 add 11 copies of repair order 1, which brings the open repair list to
        // 12. Ten rows make the first page, and pulling up loads the last 2 along with the
        // no-more-data footer.
        for (int id = 10; id < 21; id++) {
            JSONObject work = (JSONObject) record("works", 1).clone();
            work.put("id", id);
            works.add(work);
        }
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        tap(row(home(main), 0, R.id.layout_repair));
        // The screen is built through a controller so that it can be paused and resumed like a
        // user leaving and returning.
        ActivityController<HomeCommonActivity> screen =
                Robolectric.buildActivity(HomeCommonActivity.class, AppWorld.nextStarted()).setup();
        View open = page(screen.get(), 0);
        RecyclerView list = open.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = open.findViewById(R.id.refreshLayout);
        // Two visits are made: after the pause and resume the page must reload to 10 rows and page
        // again to 12, so paging starts over each time.
        for (int visit = 0; visit < 2; visit++) {
            // The wait also needs the refreshing header to be gone, so that the pull-up is not
            // dropped while a refresh is still running.
            LockWorld.await(() -> list.getAdapter().getItemCount() == 10 && AppWorld.find(refresh, "正在刷新...") == null);
            pullUp(list, refresh);
            LockWorld.await(() -> list.getAdapter().getItemCount() == 12 && AppWorld.find(refresh, "没有更多数据了") != null);
            // the user opens an order and comes back
            screen.pause().resume();
        }
    }

    /** the ids of the work orders a list page holds */
    static List<Integer> ids(View page) {
        // The cast assumes the work adapter, in which each row's item holds a Work.
        CommonWorkAdapter rows = (CommonWorkAdapter) ((RecyclerView) page.findViewById(R.id.recyclerView)).getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < rows.getItemCount(); i++) {
            ids.add(((Work) rows.getItem(i).getObj()).id);
        }
        return ids;
    }

    @Test
    public void aRecreatedListScreenKeepsEachTabsStatus() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        for (int tile : new int[]{R.id.layout_repair, R.id.layout_task, R.id.layout_lease, R.id.layout_relet, R.id.layout_sign}) {
            tap(row(home(main), 0, tile));
            ActivityController<HomeCommonActivity> screen =
                    Robolectric.buildActivity(HomeCommonActivity.class, AppWorld.nextStarted()).setup();
            AppWorld.awaitReplies();
            // The finished page's ids are taken before the recreation, and after it they must be
            // the same ids in the same order.
            List<Integer> done = ids(page(screen.get(), 1));
            // as after a rotation
            screen.recreate();
            AppWorld.awaitReplies();
            assertEquals(done, ids(page(screen.get(), 1)));
            // Each screen is torn down before the next tile opens its own.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void listsShowEmptyAndFailedLoads() throws Exception {
        MainFragmentActivity main = AppWorld.mainScreen(AppWorld.MANAGER);
        // The relet tile's list is opened; its finished page must show the empty-state text.
        HomeCommonActivity relets = tapOpen(row(home(main), 0, R.id.layout_relet));
        // no relet is done yet
        LockWorld.await(() -> shown(page(relets, 1)).equals("暂无数据"));

        View open = page(relets, 0);
        LockWorld.await(() -> shown(open).equals("list"));
        // no reply still on its way may show the list over the failure
        AppWorld.awaitReplies();
        // The host is pointed at port 1 on loopback so that the refresh fails there. It is
        // restored once the failure shows, so the retry reaches the server again.
        String server = UpdateData.HOST;
        UpdateData.HOST = "http://127.0.0.1:1/mobile/";
        ((SmartRefreshLayout) open.findViewById(R.id.refreshLayout)).autoRefresh();
        LockWorld.await(() -> shown(open).equals("加载失败"));
        UpdateData.HOST = server;
        // The fourth child of the loading view is the failed state, and that state's second child
        // is the retry control.
        ViewGroup failed = (ViewGroup) ((ViewGroup) open.findViewById(R.id.loading)).getChildAt(3);
        tap(failed.getChildAt(1));
        LockWorld.await(() -> shown(open).equals("list"));
    }

    @Test
    public void aTapOnAnUnknownJobTypeOpensNothing() throws Exception {
        // A plain activity hosts a list built by hand, with no server involved.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Work task = new Work();
        task.jobType = 2;
        task.id = 2;
        Work other = new Work();
        other.jobType = 3;
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Both items have view type 2: the one with job type 2 must open the task detail, while
        // the one with job type 3 must start nothing.
        list.setAdapter(new CommonWorkAdapter(Arrays.asList(new MultipleItem(2, task), new MultipleItem(2, other))));
        host.setContentView(list);
        tap(row(list, 0, 0));
        assertEquals(TaskDetailActivity.class.getName(), AppWorld.nextStarted().getComponent().getClassName());
        tap(row(list, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that a start posted by the tap would have run before the
        // check.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** a finger's drag up over the refresh layout, its list scrolled to the end */
    static void pullUp(RecyclerView list, View refresh) {
        // The list is scrolled to its last row first, so that dragging up asks for more rows
        // instead of scrolling.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // The finger goes down 10 px above the bottom and lifts 10 px below the top, so the whole
        // gesture is one drag upward.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, refresh.getHeight() - 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** what a list page shows: "list", or the text of its empty or failed state */
    static String shown(View page) {
        // When the list is visible the answer is "list"; otherwise the first visible child of the
        // loading view decides.
        if (page.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE) {
            return "list";
        }
        ViewGroup loading = page.findViewById(R.id.loading);
        for (int i = 0; i < loading.getChildCount(); i++) {
            View state = loading.getChildAt(i);
            if (state.getVisibility() == View.VISIBLE) {
                // A state that is a group holds its text in its first child; a state without text
                // is reported as "loading".
                state = state instanceof ViewGroup ? ((ViewGroup) state).getChildAt(0) : state;
                return state instanceof TextView ? ((TextView) state).getText().toString() : "loading";
            }
        }
        // When no state is visible the result is an empty string.
        return "";
    }
}
