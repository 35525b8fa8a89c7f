/*
 * Opens the device screens through a fixed list of four device kinds. The list is built from the
 * device_name string array and the matching icons in resId, and tapping a row opens the lock list
 * or a meter list with a type key. Users whose web level is not 2 get a store dropdown in place of
 * the title. Picking a store changes the current store on app.appUser, saves the user to shared
 * preferences and reloads the community, building, unit and floor tables from the server. The
 * fragment subscribes to EventBus from initView until onDestroy, so that a RefreshEvent updates
 * the title with the current store name.
 */
package com.talsatro.mgrlock.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.exblr.dropdownmenu.DropdownMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.LockListActivity;
import com.talsatro.mgrlock.activity.MeterListActivity;
import com.talsatro.mgrlock.adapter.MainDeviceAdapter;
import com.talsatro.mgrlock.adapter.StoreAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.db.BuildDao;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.db.FloorDao;
import com.talsatro.mgrlock.db.UnitDao;
import com.talsatro.mgrlock.entity.Build;
import com.talsatro.mgrlock.entity.Community;
import com.talsatro.mgrlock.entity.Floor;
import com.talsatro.mgrlock.entity.GridData;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainDeviceFragment extends BaseFragment{

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.dropDown_menu)
    DropdownMenu dropDownMenu;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;
    /**
     * Icons listed in the same order as device_name. The click switch below also relies on that
     * order.
     */
    private int[] resId = new int[]{R.drawable.img_lock, R.drawable.img_meter_elec,
            R.drawable.img_meter_cool, R.drawable.img_meter_hot};

    private String[] names;

    /**
     * Rows of the device grid, one for each device name.
     */
    private List<GridData> mList = new ArrayList<>();
    /**
     * Stores for the dropdown. It is replaced as a whole by the store reply, and the dropdown
     * adapter and its click handler both read it.
     */
    private List<Store> storeList = new ArrayList<>();

    private StoreAdapter storeAdapter;

    /**
     * POSTING delivers the event on the thread that posted it, so the title update assumes that
     * thread is the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOpenDrawerEvent(RefreshEvent event) {
        title.setText(app.appUser.getStoreName());
    }

    @Override
    protected void initView() {
        super.initView();
        // Registering here pairs with the unregister in onDestroy. Without it the title would not
        // follow store changes made elsewhere.
        EventBus.getDefault().register(this);
        names = getResources().getStringArray(R.array.device_name);
        mList.clear();
        // device_name must have at most four entries, because each index also reads resId. The
        // GridData ids start at 1, so the row at index 0 has id 1.
        for (int i=0; i<names.length; i++){
            GridData data = new GridData(i+1,resId[i],names[i]);
            mList.add(data);
        }

        title.setText(app.appUser.getStoreName());

        // Only users whose web level is not 2 hide the plain title and get the store picker, which
        // is filled once the store list arrives.
        if (app.appUser.getWebLevel() != 2){
            title.setVisibility(View.GONE);
            dropDownMenu.setVisibility(View.VISIBLE);
            getStoreData();
        }

        // The list is fixed, so the content view is shown at once and both pull-to-refresh and
        // load-more are turned off.
        loading.showContent();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);

        MainDeviceAdapter adapter = new MainDeviceAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions must stay in the order of device_name and resId. Each meter row passes
                // its own KEY_TYPE value.
                switch (position){
                    case 0:
                        skip2Activity(LockListActivity.class);
                        break;
                    case 1:
                        skip2Activity(MeterListActivity.class, MeterListActivity.KEY_TYPE, "3");
                        break;
                    case 2:
                        skip2Activity(MeterListActivity.class, MeterListActivity.KEY_TYPE, "4");
                        break;
                    case 3:
                        skip2Activity(MeterListActivity.class, MeterListActivity.KEY_TYPE, "6");
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Asks for the user's stores with the arguments 0 and 100. A failed reply, or one that parses
     * to null, leaves the dropdown without its menu.
     */
    private void getStoreData(){
        BusinessMgr<JSONObject> business = new BusinessMgr<>();
        business.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String message, JSONObject data) {
                if (code == 0){
                    String res = data.getString("obj");
                    storeList = JSON.parseArray(res,Store.class);

                    if (storeList != null){
                        initDropDownMenu();
                    }
                }
            }
        });
        business.getStoreDatas(userId,0, 100);
    }

    /**
     * Builds a RecyclerView of stores and adds it to the dropdown as a single menu. The menu label
     * is the current store name, or the device string when no name is set.
     */
    private void initDropDownMenu(){
        RecyclerView recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        storeAdapter = new StoreAdapter(storeList);
        recyclerView.setAdapter(storeAdapter);

        String areaName = TextUtils.isEmpty(app.appUser.getStoreName())
                ? getResources().getString(R.string.device) : app.appUser.getStoreName();
        storeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes storeList directly, which holds because storeAdapter was built
                // over this same list.
                Store store = storeList.get(position);
                if (store != null){
                    dropDownMenu.setCurrentTitle(store.getName());
                    // The new store id is set before getAllAreas, because that request reads it
                    // from app.appUser.
                    app.appUser.setStoreId(store.getId());
                    app.appUser.setStoreName(store.getName());
                    getAllAreas();
                    // Saves the updated user under MANAGER_APPUSER, so the chosen store is kept
                    // beyond this fragment.
                    CommonUtil.setSPString(mContext,"MANAGER_APPUSER",JSON.toJSONString(app.appUser));
                }
                // The popup is closed even when the store at that position is null.
                dropDownMenu.dismissCurrentPopupWindow();
            }
        });
        dropDownMenu.add(areaName, recyclerView);
    }

    /**
     * The reply is one JSON object holding the lists communityList, buildList, unitList and
     * floorList. A non-zero code or an empty obj leaves all four tables as they were.
     */
    private void getAllAreas(){
        /**
         * 通过组织id获取园区、楼栋、单元信息
         */
        BusinessMgr<JSONObject> business = new BusinessMgr<>();
        business.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String message, JSONObject data) {
                if (code == 0){
                    String res = data.getString("obj");
                    if (!TextUtils.isEmpty(res)){
                        JSONObject areas = JSON.parseObject(res);
                        String communities = areas.getString("communityList");
                        String builds = areas.getString("buildList");
                        String units = areas.getString("unitList");
                        /**
                         * 园区
                         */
                        List<Community> communityList = JSON.parseArray(communities, Community.class);
                        // Each table is cleared before it is filled. A missing or null list
                        // therefore leaves that table empty and does not keep the previous store's
                        // rows.
                        CommunityDao communityDao = new CommunityDao();
                        communityDao.clear();
                        if (communityList != null){
                            communityDao.addList(communityList);
                        }
                        /**
                         * 楼栋
                         */
                        List<Build> buildList = JSON.parseArray(builds, Build.class);
                        BuildDao buildDao = new BuildDao();
                        buildDao.clear();
                        if (buildList != null) {
                            buildDao.addList(buildList);
                        }
                        /**
                         * 单元
                         */
                        List<Unit> unitList = JSON.parseArray(units, Unit.class);
                        UnitDao unitDao = new UnitDao();
                        unitDao.clear();
                        if (unitList != null) {
                            unitDao.addList(unitList);
                        }
                        List<Floor> floors = JSON.parseArray(areas.getString("floorList"), Floor.class);
                        // addList empties the table first, so a reply without floors leaves none.
                        new FloorDao().addList(floors != null ? floors : new ArrayList<Floor>());
                    }
                }
            }
        });
        business.getAreas(userId, app.appUser.getStoreId());
    }

    /**
     * Layout for the fragment. It must contain the five views bound above.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_main_device;
    }

}
