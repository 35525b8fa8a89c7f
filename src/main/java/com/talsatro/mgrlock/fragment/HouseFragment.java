/*
 * Lists a store's houses grouped by floor and lets the user narrow the list with a three-level
 * community, building and unit dropdown whose choices come from local DAOs. Each refresh or unit
 * choice calls getData, which sends the current communityId, buildId, unitId and the user's store
 * id to BusinessMgr.getFloorList. The reply sets the title and the parent's counts, and
 * refreshData turns it into the expandable floor adapter. The int type given to getInstance
 * decides what a tapped house does, usually storing it on app and opening another screen.
 * floorExpandAdapter, created in initView, must exist before reset, refreshData or a getData reply
 * run, and a RefreshEvent with a new store id clears all filters.
 */
package com.talsatro.mgrlock.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.exblr.dropdownmenu.DropdownMenu;
import com.mylhyl.circledialog.CircleDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.AddPartnerActivity;
import com.talsatro.mgrlock.activity.ContractCreateActivity;
import com.talsatro.mgrlock.activity.HouseActivity;
import com.talsatro.mgrlock.activity.LeaseConfirmActivity;
import com.talsatro.mgrlock.activity.LookRecordAddActivity;
import com.talsatro.mgrlock.activity.SelectHouseActivity;
import com.talsatro.mgrlock.adapter.FloorExpandAdapter;
import com.talsatro.mgrlock.adapter.MultipleMenuAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.db.BuildDao;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.db.UnitDao;
import com.talsatro.mgrlock.entity.Build;
import com.talsatro.mgrlock.entity.Community;
import com.talsatro.mgrlock.entity.Floor;
import com.talsatro.mgrlock.entity.FloorItem;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.Lease;
import com.talsatro.mgrlock.entity.MenuData;
import com.talsatro.mgrlock.entity.RefreshEvent;
import com.talsatro.mgrlock.entity.Unit;
import com.talsatro.mgrlock.entity.Work;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HouseFragment extends BaseFragment {

    @BindView(R.id.dropDown_menu)
    DropdownMenu dropDownMenu;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_option)
    TextView tvOption;

    /**
     * Panels holding the building and unit columns; each is visible only while the level above has
     * a selection with at least one child.
     */
    private LinearLayout layoutBuild, layoutUnit;
    private ListView communityLV, buildLV, unitLV;

    /**
     * Set by getInstance and read only in onHouseItem; 0, the default, and any value outside 1 to
     * 6 fall through to opening HouseActivity.
     */
    private int type = 0;
    /**
     * Backing list handed to floorExpandAdapter; refreshData rebuilds it with one FloorItem per
     * floor.
     */
    private List<MultiItemEntity> mList = new ArrayList<>();
    private FloorExpandAdapter floorExpandAdapter;

    /**
     * Never filled, so passing it to the building and unit adapters blanks those columns when a
     * higher level changes.
     */
    private ArrayList<MenuData> emptyList = new ArrayList<>();
    private List<MenuData> communityList = new ArrayList<>();
    private List<MenuData> buildList = new ArrayList<>();
    private List<MenuData> unitList = new ArrayList<>();
    private MultipleMenuAdapter communityAdapter, buildAdapter, unitAdapter;
    /**
     * Filter ids sent by getData, with 0 as the reset value for each level; storeId remembers the
     * last store seen so onOpenDrawerEvent can detect a change.
     */
    private int communityId = 0, buildId = 0, unitId = 0, storeId = 0;

    /**
     * type is written straight into the field of the new instance, so every other setup happens
     * later in the lifecycle.
     */
    public static HouseFragment getInstance(int type) {
        HouseFragment fragment = new HouseFragment();
        fragment.type = type;
        return fragment;
    }

    /**
     * Runs on the posting thread and resets only when the user's store id differs from the one
     * last seen; since storeId starts at 0, the first event with a nonzero store id always resets.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOpenDrawerEvent(RefreshEvent event) {
        if (storeId != app.appUser.getStoreId()) {
            storeId = app.appUser.getStoreId();
            reset();
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_house;
    }

    /**
     * Matches the register call in initData so the bus stops delivering events once the fragment
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for events, builds the dropdown panels, then loads houses with no filter and fills
     * the community column from the database.
     */
    @Override
    protected void initData() {
        super.initData();
        EventBus.getDefault().register(this);
        initDropDownMenu();
        mList.clear();
        getData();
        refreshView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears all three filter levels and the shown houses, then reloads from the server and
     * rebuilds the menu.
     */
    private void reset() {
        communityId = 0;
        buildId = 0;
        unitId = 0;
        mList.clear();
        floorExpandAdapter.notifyDataSetChanged();
        getData();
        refreshView();
    }

    /**
     * Rebuilds the community column from CommunityDao and collapses the lower levels. The
     * community adapter is made on the first call; later calls clear its selection with -1 and
     * swap its data. The building and unit adapters stay null until a community or building is
     * tapped, hence the checks.
     */
    private void refreshView() {
        List<Community> all = new CommunityDao().getAll();

        communityList.clear();

        // A null result from the DAO leaves the community column empty.
        if (all != null) communityList.addAll(all);

        if (communityAdapter == null) {
            communityAdapter = new MultipleMenuAdapter(mContext, communityList);
            communityLV.setAdapter(communityAdapter);
        } else {
            communityAdapter.setSelectedPos(-1);
            communityAdapter.setData(communityList);
        }


        if (layoutBuild != null)
            layoutBuild.setVisibility(View.GONE);

        if (layoutUnit != null)
            layoutUnit.setVisibility(View.GONE);


        if (buildAdapter != null) {
            buildAdapter.setSelectedPos(-1);
            buildAdapter.setData(emptyList);
        }

        if (unitAdapter != null) {
            unitAdapter.setSelectedPos(-1);
            unitAdapter.setData(emptyList);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Retrying shows the spinner again and repeats the request with whatever filters are
        // current.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                getData();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        floorExpandAdapter = new FloorExpandAdapter(mList);
        recyclerView.setAdapter(floorExpandAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh keeps the list visible while getData reruns; the callback stops
                // the refresh animation.
                loading.showContent();
                getData();
            }
        });

        // Load-more is off because getData always replaces the whole list.
        refreshLayout.setEnableLoadmore(false);

        // Types 1, 2, 3 and 6 close SelectHouseActivity through its static instance after
        // navigating, type 5 leaves it open, type 4 asks for confirmation and then binds, and any
        // other type opens house details.
        floorExpandAdapter.setItemListener(new FloorExpandAdapter.HouseItemListener() {
            @Override
            public void onHouseItem(House house) {
                Log.e("HouseFragment", "onHouseItem: " + JSON.toJSONString(house));
                if (type == 1) {
                    app.house = house;
                    // A houseRentalStatus above 1 opens the contract screen with extra CONTRACT
                    // set to "100"; 1 or below opens it with no extra.
                    if (house.houseRentalStatus > 1) skip2Activity(ContractCreateActivity.class, "CONTRACT", "100");
                    else skip2Activity(ContractCreateActivity.class);
                    SelectHouseActivity.instance.finish();
                } else if (type == 2) {
                    // Types 2 and 5 reject a status of 2 or more with a toast and return before
                    // app.house is set.
                    if (house.houseRentalStatus > 1) {
                        showToast("此房源已出租,请选择其他房源");
                        return;
                    }
                    app.house = house;
                    skip2Activity(LookRecordAddActivity.class);
                    SelectHouseActivity.instance.finish();
                } else if (type == 5) {
                    if (house.houseRentalStatus > 1) {
                        showToast("此房源已出租,请选择其他房源");
                        return;
                    }
                    app.house = house;
                    skip2Activity(LookRecordAddActivity.class);
                } else if (type == 3) {
                    // Types 3 and 6 apply the opposite test, rejecting a status below 2.
                    if (house.houseRentalStatus < 2) {
                        showToast("此房源未出租,请选择其他房源");
                        return;
                    }
                    app.house = house;
                    skip2Activity(AddPartnerActivity.class);
                    SelectHouseActivity.instance.finish();
                } else if (type == 4) {
                    showBindDialog(house);
                } else if (type == 6) {
                    if (house.houseRentalStatus < 2) {
                        showToast("此房源未出租,请选择其他房源");
                        return;
                    }

                    app.house = house;

                    // Type 6 fills app.work and app.lease before LeaseConfirmActivity opens; the
                    // lease takes chip serial and house id from the tapped house and today's date
                    // as applyDate.
                    Work work = new Work();
                    work.jobType = 5;
                    work.process = 3;
                    app.work = work;

                    Lease lease = new Lease();
                    lease.chipSn = house.chipSn;
                    lease.houseId = house.houseId;
                    lease.status = 1;
                    lease.applyDate = getCurrentTime();
                    app.lease = lease;

                    skip2Activity(LeaseConfirmActivity.class);
                    SelectHouseActivity.instance.finish();
                } else {
                    app.house = house;
                    skip2Activity(HouseActivity.class);
                }
            }
        });
    }

    /**
     * Formats the device's current time in the default locale and time zone as a four-digit year,
     * two-digit month and two-digit day joined by hyphens.
     */
    private String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Cancel only closes the dialog; confirm is the one path to submitData.
     */
    private void showBindDialog(final House house) {
        new CircleDialog.Builder(mActivity)
                .setText("确定绑定此房源？")
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitData(house);
                    }
                })
                .show();
    }

    /**
     * Binds the house to the chip of app.device for userId; return code 0 closes the selector
     * activity and shows a success toast, any other code shows the server's message.
     */
    private void submitData(House house) {
        BusinessMgr mgr = new BusinessMgr<JSONObject>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int returnCode, String returnMsg, JSONObject data) {
                if (returnCode == 0) {
                    SelectHouseActivity.instance.finish();
                    CommonUtil.customToast(mContext, "绑定成功");
                } else {
                    showToast(returnMsg);
                }
            }
        });
        mgr.bindHouse(userId, app.device.getChipSn(), house.houseId);
    }

    /**
     * Inflates one view holding all three list columns and adds it as the single dropdown tab.
     * Each column's click handler clears every level below it, so a building or unit id from an
     * earlier parent never stays set.
     */
    private void initDropDownMenu() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_view, null, false);
        communityLV = view.findViewById(R.id.lv_community);
        buildLV = view.findViewById(R.id.lv_build);
        unitLV = view.findViewById(R.id.lv_unit);
        layoutBuild = view.findViewById(R.id.layout_build);
        layoutUnit = view.findViewById(R.id.layout_unit);

        dropDownMenu.add("楼栋单元", view);

        communityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (communityAdapter != null)
                    communityAdapter.setSelectedPos(position);

                if (buildAdapter != null) {
                    buildAdapter.setSelectedPos(-1);
                    buildAdapter.setData(emptyList);
                }

                if (unitAdapter != null) {
                    unitAdapter.setSelectedPos(-1);
                    unitAdapter.setData(emptyList);
                }

                layoutBuild.setVisibility(View.GONE);
                layoutUnit.setVisibility(View.GONE);

                // Choosing a community zeroes buildId and unitId but does not call getData; houses
                // reload only on a unit choice, a retry or a refresh.
                MenuData item = (MenuData) parent.getItemAtPosition(position);
                communityId = item.id;
                buildId = 0;
                unitId = 0;

                // Buildings come from BuildDao by community id, and the building panel appears
                // only if at least one exists.
                List<Build> listByPid = new BuildDao().getListByPid(item.id);

                buildList.clear();
                if (listByPid != null && listByPid.size() > 0) {
                    layoutBuild.setVisibility(View.VISIBLE);
                    buildList.addAll(listByPid);
                }

                // Lower-level adapters are created on first use, which is why other handlers and
                // refreshView test them for null.
                if (buildAdapter == null) {
                    buildAdapter = new MultipleMenuAdapter(mContext, buildList);
                    buildLV.setAdapter(buildAdapter);
                } else {
                    buildAdapter.setData(buildList);
                }
            }
        });

        buildLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (buildAdapter != null)
                    buildAdapter.setSelectedPos(position);

                if (unitAdapter != null) {
                    unitAdapter.setSelectedPos(-1);
                    unitAdapter.setData(emptyList);
                }

                layoutUnit.setVisibility(View.GONE);

                MenuData item = (MenuData) parent.getItemAtPosition(position);
                buildId = item.id;
                unitId = 0;

                // Units are looked up by building id, and the unit panel appears only if the
                // building has any.
                List<Unit> listByPid = new UnitDao().getListByPid(item.id);

                unitList.clear();
                if (listByPid != null && listByPid.size() > 0) {
                    layoutUnit.setVisibility(View.VISIBLE);
                    unitList.addAll(listByPid);
                }

                if (unitAdapter == null) {
                    unitAdapter = new MultipleMenuAdapter(mContext, unitList);
                    unitLV.setAdapter(unitAdapter);
                } else {
                    unitAdapter.setData(unitList);
                }
            }
        });

        unitLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (unitAdapter != null)
                    unitAdapter.setSelectedPos(position);

                // The unit column is the only one that closes the popup and fetches houses.
                dropDownMenu.dismissCurrentPopupWindow();

                MenuData item = (MenuData) parent.getItemAtPosition(position);
                unitId = item.id;

                getData();
            }
        });
    }

    /**
     * Each request gets its own BusinessMgr. The callback first stops the refresh animation and
     * resets the loading layout, then sets state 1 when the floor list is empty or 2 when the
     * return code is not 0.
     */
    private void getData() {
        BusinessMgr mgr = new BusinessMgr<JSONObject>();

        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int returnCode, String returnMsg, JSONObject data) {
                CommonUtil.smartRefreshLayout(refreshLayout, 0);
                CommonUtil.showLoading(loading, 0);

                if (returnCode == 0) {
                    // The payload is a JSON string under obj that is parsed a second time; if that
                    // gives null, nothing changes beyond the spinner reset.
                    JSONObject jsonObject = JSON.parseObject(data.getString("obj"));
                    if (jsonObject != null) {

                        // The counts go up only when there is a parent fragment, and the cast
                        // assumes it is a MainHouseFragment. A missing count is null, not "null".
                        if (getParentFragment() != null)
                            ((MainHouseFragment) getParentFragment()).setData(jsonObject.getString("houseCount"), jsonObject.getString("appUserCount"));

                        // An empty or missing unitName keeps the previous title and app.unitName.
                        String unitName = jsonObject.getString("unitName");

                        if (!TextUtils.isEmpty(unitName)) {
                            app.unitName = unitName;

                            if (tvOption != null)
                                tvOption.setText(unitName);

                            if (dropDownMenu != null)
                                dropDownMenu.setCurrentTitle(unitName);
                        }

                        // floorList is another nested JSON string; when it is null or empty,
                        // refreshData is skipped, so mList keeps its earlier items behind the
                        // loading state.
                        List<Floor> floorList = JSON.parseArray(jsonObject.getString("floorList"), Floor.class);

                        if (floorList != null && floorList.size() > 0) {
                            refreshData(floorList);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    CommonUtil.showLoading(loading, 2);
                }
            }
        });

        // The store id is read fresh from app.appUser, not from the cached storeId field.
        mgr.getFloorList(userId, communityId, buildId, unitId, app.appUser.getStoreId());
    }

    /**
     * Wraps each Floor as the only child of a FloorItem titled with the floor's name, so three
     * floors give three headers with one child each, and the first header is expanded.
     */
    private void refreshData(List<Floor> list) {
        mList.clear();

        for (Floor floor : list) {
            FloorItem item = new FloorItem(floor.getFloorName());
            item.addSubItem(floor);
            mList.add(item);
        }

        floorExpandAdapter.replaceData(mList);

        if (mList.size() > 0)
            floorExpandAdapter.expand(0);
    }

}
