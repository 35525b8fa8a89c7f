/*
 * Shows the manager's home screen: three dashboard rows, a store picker in a drop-down menu, and a
 * message button. On each resume, and whenever a store is picked, the fragment calls getNetData
 * and getAllAreas. getNetData resets the rows to zero counts, then replaces them with the server's
 * Home summary and store list. getAllAreas rewrites the local community, building, unit and floor
 * tables and then posts a RefreshEvent. Both requests use the store id held on app.appUser, which
 * the picker updates and saves to shared preferences, so the chosen store carries over to later
 * calls.
 */
package com.talsatro.mgrlock.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.exblr.dropdownmenu.DropdownMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.HomeCommonActivity;
import com.talsatro.mgrlock.activity.MessageActivity;
import com.talsatro.mgrlock.activity.MeterReadActivity;
import com.talsatro.mgrlock.activity.SelectHouseActivity;
import com.talsatro.mgrlock.adapter.HomeAdapter;
import com.talsatro.mgrlock.adapter.StoreAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.db.BuildDao;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.db.FloorDao;
import com.talsatro.mgrlock.db.UnitDao;
import com.talsatro.mgrlock.entity.Build;
import com.talsatro.mgrlock.entity.Community;
import com.talsatro.mgrlock.entity.Floor;
import com.talsatro.mgrlock.entity.Home;
import com.talsatro.mgrlock.entity.MultipleItem;
import com.talsatro.mgrlock.entity.RefreshEvent;
import com.talsatro.mgrlock.entity.Store;
import com.talsatro.mgrlock.entity.Unit;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Pull-to-refresh reloads only the summary; the area tables are reloaded only on resume and on a
 * store change.
 */
public class HomeFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.dropDown_menu)
    DropdownMenu dropDownMenu;

    /**
     * Latest summary from the server, or an all-zero placeholder until a reply arrives.
     */
    private Home home;
    private HomeAdapter adapter;
    /**
     * Backing list handed to HomeAdapter; getNetData clears and refills it in place rather than
     * replacing it.
     */
    private List<MultipleItem> mList = new ArrayList<>();
    /**
     * Handed to storeAdapter as its data; the item click handler looks up the tapped store here by
     * position.
     */
    private List<Store> storeList = new ArrayList<>();
    private StoreAdapter storeAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        super.initView();
        initDropDownMenu();
        // The loading layout is switched to content at once; this screen never shows its loading,
        // empty or error states.
        loading.showContent();
        btnRight.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.icon_home_msg));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new HomeAdapter(mList);
        // Maps each tappable area inside the dashboard rows to a screen, passing an int under
        // HomeCommonActivity.FROM or "FROM_SELECT_TYPE" to tell the target which mode to open in.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.layout_biao://抄表
                        skip2Activity(MeterReadActivity.class);
                        break;
                    case R.id.layout_task:
                        skip2Activity(HomeCommonActivity.class, HomeCommonActivity.FROM, 2);
                        break;
                    case R.id.layout_repair:
                        skip2Activity(HomeCommonActivity.class, HomeCommonActivity.FROM, 1);
                        break;
                    case R.id.layout_lease:
                        skip2Activity(HomeCommonActivity.class, HomeCommonActivity.FROM, 5);
                        break;
                    case R.id.layout_relet:
                        skip2Activity(HomeCommonActivity.class, HomeCommonActivity.FROM, 6);
                        break;
                    case R.id.layout_sign:
                        skip2Activity(HomeCommonActivity.class, HomeCommonActivity.FROM, 7);
                        break;
                    case R.id.layout_look://查房
                        skip2Activity(SelectHouseActivity.class, "FROM_SELECT_TYPE", 2);
                        break;
                    case R.id.layout_add://新增
                        skip2Activity(SelectHouseActivity.class, "FROM_SELECT_TYPE", 3);
                        break;
                    case R.id.layout_quick_lease://快速续租
                        skip2Activity(SelectHouseActivity.class, "FROM_SELECT_TYPE", 6);
                        break;
                    case R.id.layout_quick_sign://快速签约
                        skip2Activity(SelectHouseActivity.class, "FROM_SELECT_TYPE", 1);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The spinner is stopped inside getNetData's callback, on success and on error alike.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNetData();
            }
        });
    }

    /**
     * Builds the drop-down's single tab: a vertical list of stores titled with the saved store
     * name, or the home string when no name is saved.
     */
    private void initDropDownMenu() {
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        storeAdapter = new StoreAdapter(storeList);
        recyclerView.setAdapter(storeAdapter);
        String rawTitle = TextUtils.isEmpty(app.appUser.getStoreName()) ?
                getResources().getString(R.string.home) : app.appUser.getStoreName();
        storeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a store switches the whole screen to it: title, user's store id and
                // name, both reloads, then the user is re-saved as JSON under "MANAGER_APPUSER" so
                // the choice survives a restart.
                Store store = storeList.get(position);
                if (store != null) {
                    dropDownMenu.setCurrentTitle(store.getName());
                    app.appUser.setStoreId(store.getId());
                    app.appUser.setStoreName(store.getName());
                    getNetData();
                    getAllAreas();
                    CommonUtil.setSPString(mContext, "MANAGER_APPUSER", JSON.toJSONString(app.appUser));
                }
                // The popup closes whether or not the tapped entry was null.
                dropDownMenu.dismissCurrentPopupWindow();
            }
        });
        // The tab is added once here; later store changes only update its title through
        // setCurrentTitle.
        dropDownMenu.add(rawTitle, recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        getNetData();
        getAllAreas();
    }

    private void getNetData() {
        // The rows are rebuilt from a zero-count Home before the request, so they use the same
        // three view types, 2, 3 and 1, as the rows built from the reply.
        home = new Home(0, 0, 0, 0, 0);
        mList.clear();
        mList.add(new MultipleItem(2, home));
        mList.add(new MultipleItem(3));
        mList.add(new MultipleItem(1, home));
        BusinessMgr<JSONObject> businessMgr = new BusinessMgr<>();
        businessMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String errMsg, JSONObject result) {
                // Runs for every reply, so the refresh spinner stops even when the request fails.
                CommonUtil.smartRefreshLayout(refreshLayout, 0);
                if (code == 0) {
                    String obj = result.getString("obj");
                    home = JSON.parseObject(obj, Home.class);
                    // If "obj" does not parse into a Home, mList keeps the zero placeholder rows
                    // built before the request.
                    if (home != null) {
                        mList.clear();
                        mList.add(new MultipleItem(2, home));
                        mList.add(new MultipleItem(3));
                        mList.add(new MultipleItem(1, home));
                        adapter.replaceData(mList);
                        // A missing or empty store list leaves the picker showing the stores from
                        // the previous reply.
                        if (home.getStoreList() != null && home.getStoreList().size() > 0) {
                            storeAdapter.replaceData(home.getStoreList());
                        }
                    }
                } else {
                    // On failure only a toast is shown; the rows stay as placeholders.
                    showToast(errMsg);
                }
            }
        });
        businessMgr.getHomeData(userId, app.appUser.getStoreId());
    }

    /**
     * Replaces the cached area hierarchy for the current store. Each of the community, building
     * and unit tables is cleared and then refilled only when its key parses to a list, so a
     * missing key leaves that table empty.
     */
    private void getAllAreas() {
        BusinessMgr<JSONObject> businessMgr = new BusinessMgr<>();
        businessMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {

            @Override
            public void onDataComplement(int code, String errMsg, JSONObject result) {
                if (code == 0) {
                    String obj = result.getString("obj");
                    if (!TextUtils.isEmpty(obj)) {
                        JSONObject object = JSON.parseObject(obj);
                        String community = object.getString("communityList");
                        String build = object.getString("buildList");
                        String unit = object.getString("unitList");
                        List<Community> cList = JSON.parseArray(community, Community.class);
                        CommunityDao communityDao = new CommunityDao();
                        communityDao.clear();
                        if (cList != null) {
                            communityDao.addList(cList);
                        }
                        List<Build> bList = JSON.parseArray(build, Build.class);
                        BuildDao buildDao = new BuildDao();
                        buildDao.clear();
                        if (bList != null) {
                            buildDao.addList(bList);
                        }
                        List<Unit> uList = JSON.parseArray(unit, Unit.class);
                        UnitDao unitDao = new UnitDao();
                        unitDao.clear();
                        if (uList != null) {
                            unitDao.addList(uList);
                        }
                        List<Floor> floors = JSON.parseArray(object.getString("floorList"), Floor.class);
                        // addList empties the table first, so a reply without floors leaves none.
                        new FloorDao().addList(floors != null ? floors : new ArrayList<Floor>());
                        // Posted only after all four tables are rewritten, so listeners read a
                        // complete set. An empty obj or a failed request changes nothing and posts
                        // no event.
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                }
            }
        });
        // Keyed by user and store id, so it must run after appUser holds the newly picked store,
        // as it does in the picker handler.
        businessMgr.getAreas(userId, app.appUser.getStoreId());
    }


    @OnClick({R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                skip2Activity(MessageActivity.class);
                break;
        }
    }
}
