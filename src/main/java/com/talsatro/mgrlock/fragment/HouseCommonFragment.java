/*
 * Shows a paged list of houses fetched through BusinessMgr and filtered by a two-tab dropdown: a
 * community, building, unit and floor cascade read from local DAOs, and a rental-status list. Each
 * menu click updates one of the id fields, and getData sends them with the paging offset start,
 * then replaces or extends mList, which HouseAdapter displays. reset and refreshView use the list
 * views that initView sets up, so initView must have run before onResume calls reset. The type
 * passed to getInstance decides which screen a tapped house opens and which rental statuses that
 * tap accepts.
 */
package com.talsatro.mgrlock.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.exblr.dropdownmenu.DropdownMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.AddPartnerActivity;
import com.talsatro.mgrlock.activity.BindHouseActivity;
import com.talsatro.mgrlock.activity.ContractCreateActivity;
import com.talsatro.mgrlock.activity.HouseActivity;
import com.talsatro.mgrlock.activity.LookRecordAddActivity;
import com.talsatro.mgrlock.activity.SearchHouseActivity;
import com.talsatro.mgrlock.activity.SelectHouseActivity;
import com.talsatro.mgrlock.adapter.HouseAdapter;
import com.talsatro.mgrlock.adapter.MultipleMenuAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.db.BuildDao;
import com.talsatro.mgrlock.db.CommunityDao;
import com.talsatro.mgrlock.db.FloorDao;
import com.talsatro.mgrlock.db.UnitDao;
import com.talsatro.mgrlock.entity.Build;
import com.talsatro.mgrlock.entity.Floor;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.MenuData;
import com.talsatro.mgrlock.entity.RefreshEvent;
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

/**
 * 所有房源列表
 */
public class HouseCommonFragment extends BaseFragment {
    private static final String TAG = "bob.HouseFragment";
    /**
     * One adapter per menu. The status adapter is built in initView and the community adapter on
     * the first refreshView. The build, unit and floor adapters are created only on the first pick
     * one level above them, so each use checks for null.
     */
    private MultipleMenuAdapter statusAdapter, communityAdapter,
            buildAdapter, unitAdapter, floorAdapter;
    private ListView statusLV, communityLV, buildLV, unitLV, floorLV;
    /**
     * titles holds the status menu labels and headers the two tab captions: index 0 is the
     * location cascade and index 1 is status. The status tab shows headers[1] again when its first
     * entry is chosen.
     */
    private String titles[], headers[], titleString;
    private LinearLayout layoutBuild, layoutUnit, layoutFloor;
    /**
     * One shared MenuData with id 0, added as the first item of the build, unit and floor lists.
     * Picking it takes the id 0 branch in the click handlers, which stops the cascade at that
     * level and queries.
     */
    private MenuData allData;
    private Context mContext;

    @BindView(R.id.dropDown_menu)
    DropdownMenu dropDownMenu;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_right)
    Button btnRight;

    private HouseAdapter houseAdapter;
    private int type = 0;   //启动方式 1 签约合同  2、5 带看  3 添加合租人  4 绑定房源  其他 查看房源
    /**
     * Passed to adapters to clear a menu. Nothing is ever added to it, so the same instance can be
     * reused by every menu.
     */
    private ArrayList<MenuData> emptyList = new ArrayList<>();
    private List<MenuData> communityList = new ArrayList<>();
    private List<MenuData> buildList = new ArrayList<>();
    private List<MenuData> unitList = new ArrayList<>();
    private List<MenuData> floorList = new ArrayList<>();
    private List<MenuData> statusList = new ArrayList<>();

    /**
     * The same list instance is handed to HouseAdapter, so clearing it or adding to it changes
     * what the adapter holds. The item click handler indexes into it by adapter position.
     */
    private List<House> mList = new ArrayList<>();

    /**
     * Current filter ids plus the paging offset start. An id of 0 means no choice at that level,
     * which is the value reset and the 不限 entry set. start is the row offset of the next request
     * and moves forward in steps of 10.
     */
    private int communityId = 0, buildId = 0, unitId = 0, floorId = 0, start = 0, statusId = 0;
    /**
     * Copied from the latest getData call. The response callback reads this field rather than its
     * own argument, so it reflects whichever request was started most recently.
     */
    private boolean isUp = false;
    /**
     * Index i gives the status id sent for the i-th entry of R.array.house_status, so this array
     * must be at least as long as that resource or initData throws. Entry 0 maps to 0, no
     * restriction.
     */
    private int[] statusIds = new int[]{0, 3, 1, 4, 5};

    /**
     * Stores type and titleString straight on the new instance's fields. initView reads them to
     * set the title, the header buttons and the tap behaviour.
     */
    public static HouseCommonFragment getInstance(int type, String titleString) {
        HouseCommonFragment fragmentHouse = new HouseCommonFragment();
        fragmentHouse.type = type;
        fragmentHouse.titleString = titleString;
        return fragmentHouse;
    }

    @Override
    protected int setLayoutId() {
        // Keeps the host activity as the context used later for adapters, inflation and the status
        // ListView.
        mContext = getActivity();
        return R.layout.fragment_house_common;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume clears the location filters and reloads from the first page, so returning
        // from a detail or search screen drops those selections. The status filter stays, as its
        // tab still shows it.
        reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initData, so RefreshEvent stops reaching this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重置筛选条件，重新请求数据
     */
    private void reset() {
        communityId = 0;
        start = 0;
        buildId = 0;
        unitId = 0;
        floorId = 0;
        mList.clear();
        refreshLayout.resetNoMoreData();
        // statusId is passed unchanged, so the reload keeps the chosen status and drops only the
        // location filters.
        getData(communityId, buildId, unitId, floorId, statusId, false);
        refreshView();
    }

    //收到刷新事件时更新筛选条件
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOpenDrawerEvent(RefreshEvent refreshEvent) {
        // Only rebuilds the menus from the DAO. It neither clears the filter ids nor queries
        // again, so the list can still show results for a location the menus no longer mark as
        // selected.
        refreshView();
    }

    /**
     * 更新社区筛选条件
     */
    private void refreshView() {
        // The community list is shown exactly as the DAO returns it, with a null result treated as
        // empty. Unlike the deeper menus, no 不限 entry is put in front here.
        CommunityDao communityDao = new CommunityDao();
        List list = communityDao.getAll();
        Log.e(TAG, "onResume: " + JSON.toJSONString(list));
        communityList.clear();
        if (list != null)
            communityList.addAll(list);
        if (communityAdapter == null) {
            communityAdapter = new MultipleMenuAdapter(mContext, communityList);
            communityLV.setAdapter(communityAdapter);
        } else {
            // setSelectedPos(-1) drops the highlight, so no row appears picked after the list is
            // reloaded.
            communityAdapter.setSelectedPos(-1);
            communityAdapter.setData(communityList);
        }
        // A new community list invalidates any earlier cascade choice, so the deeper menus are
        // emptied. The filter ids themselves are not cleared here.
        if (buildAdapter != null) {
            buildAdapter.setSelectedPos(-1);
            buildAdapter.setData(emptyList);
        }
        if (unitAdapter != null) {
            unitAdapter.setSelectedPos(-1);
            unitAdapter.setData(emptyList);
        }
        if (floorAdapter != null) {
            floorAdapter.setSelectedPos(-1);
            floorAdapter.setData(emptyList);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Registers for RefreshEvent. onDestroy unregisters, so it pairs with this call.
        EventBus.getDefault().register(this);
        allData = new MenuData();
        allData.id = 0;
        allData.name = "不限";
        allData.pid = 0;
        titles = getResources().getStringArray(R.array.house_status);
        headers = getResources().getStringArray(R.array.house_tab_name);
        // Builds the status menu entries by pairing each label with statusIds at the same index.
        // For example, the second label gets id 3 and the third gets id 1. statusAdapter, built in
        // initView, reads this list.
        for (int index = 0; index < titles.length; index++) {
            MenuData data = new MenuData();
            data.id = statusIds[index];
            data.name = titles[index];
            statusList.add(data);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Type 0 hides the back button and turns the right button into a search button. Every
        // other type keeps back and hides the right button.
        if (type == 0){
            back.setVisibility(View.GONE);
            btnRight.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.search));
        }else {
            btnRight.setVisibility(View.GONE);
        }
        title.setText(titleString);
        // One inflated layout holds all four cascade lists and becomes the content of the first
        // tab. The build, unit and floor sections start hidden or are hidden by the handlers until
        // a level has rows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_list_view, null, false);
        //初始化各listview
        communityLV = (ListView) view.findViewById(R.id.lv_community);
        buildLV = (ListView) view.findViewById(R.id.lv_build);
        unitLV = (ListView) view.findViewById(R.id.lv_unit);
        floorLV = (ListView) view.findViewById(R.id.lv_floor);
        layoutBuild = (LinearLayout) view.findViewById(R.id.layout_build);
        layoutUnit = (LinearLayout) view.findViewById(R.id.layout_unit);
        layoutFloor = (LinearLayout) view.findViewById(R.id.layout_floor);
        dropDownMenu.add(headers[0], view);
        //初始化status  ListView
        statusLV = new ListView(mContext);
        statusLV.setDividerHeight(0);
        statusAdapter = new MultipleMenuAdapter(mContext, statusList);
        statusLV.setAdapter(statusAdapter);
        dropDownMenu.add(headers[1], statusLV);
        // Picking a status restarts at offset 0 and keeps the location ids. Position 0 puts the
        // tab caption back to headers[1], and any other position shows the chosen label as the
        // caption.
        statusLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                statusAdapter.setSelectedPos(position);
                MenuData data = statusList.get(position);
                start = 0;
                statusId = data.id;
                getData(communityId, buildId, unitId, floorId, statusId, false);
                dropDownMenu.setCurrentTitle(position == 0 ? headers[1] : titles[position]);
                dropDownMenu.dismissCurrentPopupWindow();
            }
        });
        //社区条目点击
        communityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (null != communityAdapter)
                    communityAdapter.setSelectedPos(position);
                /**点击社区 其他类型菜单状态改成初始状态*/
                if (null != buildAdapter) {
                    buildAdapter.setSelectedPos(-1);
                    buildAdapter.setData(emptyList);
                }
                if (null != unitAdapter) {
                    unitAdapter.setSelectedPos(-1);
                    unitAdapter.setData(emptyList);
                }
                if (null != floorAdapter) {
                    floorAdapter.setSelectedPos(-1);
                    floorAdapter.setData(emptyList);
                }
                /**初始化后隐藏栋、单元、层项目*/
                layoutBuild.setVisibility(View.GONE);
                layoutUnit.setVisibility(View.GONE);
                layoutFloor.setVisibility(View.GONE);
                MenuData data = (MenuData) parent.getItemAtPosition(position);
                communityId = data.id;
                // Choosing the id 0 entry ends the cascade at this level. It clears the deeper
                // ids, closes the popup and queries the first page. A non-zero id also clears the
                // deeper ids but only loads the next level, and no request is sent until a 0 entry
                // or a floor is chosen.
                if (data.id == 0) {
                    dropDownMenu.dismissCurrentPopupWindow();
                    buildId = 0;
                    unitId = 0;
                    floorId = 0;
                    start = 0;
                    getData(communityId, buildId, unitId, floorId, statusId, false);
                } else {
                    buildId = 0;
                    unitId = 0;
                    floorId = 0;
                    BuildDao buildDao = new BuildDao();
                    // If the community has no buildings, buildList stays empty and layoutBuild
                    // stays hidden. The popup then stays open with nothing further to pick, and no
                    // request is sent.
                    List<Build> list = buildDao.getListByPid(data.id);
                    buildList.clear();
                    if (list != null && list.size() > 0) {
                        layoutBuild.setVisibility(View.VISIBLE);
                        buildList.add(allData);
                        buildList.addAll(list);
                    }
                    if (buildAdapter == null) {
                        buildAdapter = new MultipleMenuAdapter(mContext, buildList);
                        buildLV.setAdapter(buildAdapter);
                    } else {
                        buildAdapter.setData(buildList);
                    }
                }
            }
        });
        //栋条目点击
        buildLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (null != buildAdapter)
                    buildAdapter.setSelectedPos(position);
                if (null != unitAdapter) {
                    unitAdapter.setSelectedPos(-1);
                    unitAdapter.setData(emptyList);
                }
                if (null != floorAdapter) {
                    floorAdapter.setSelectedPos(-1);
                    floorAdapter.setData(emptyList);
                }
                layoutUnit.setVisibility(View.GONE);
                layoutFloor.setVisibility(View.GONE);
                MenuData data = (MenuData) parent.getItemAtPosition(position);
                buildId = data.id;
                if (data.id == 0) {
                    dropDownMenu.dismissCurrentPopupWindow();
                    unitId = 0;
                    floorId = 0;
                    start = 0;
                    getData(communityId, buildId, unitId, floorId, statusId, false);
                } else {
                    unitId = 0;
                    floorId = 0;
                    UnitDao unitDao = new UnitDao();
                    // The 不限 entry is added only when units exist. An empty result leaves the unit
                    // section hidden and the filter unchanged until another pick.
                    List<Unit> list = unitDao.getListByPid(data.id);
                    unitList.clear();
                    if (list != null && list.size() > 0) {
                        unitList.add(allData);
                        layoutUnit.setVisibility(View.VISIBLE);
                        unitList.addAll(list);
                    }
                    if (unitAdapter == null) {
                        unitAdapter = new MultipleMenuAdapter(mContext, unitList);
                        unitLV.setAdapter(unitAdapter);
                    } else {
                        unitAdapter.setData(unitList);
                    }
                }
            }
        });
        //单元条目点击
        unitLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (null != unitAdapter)
                    unitAdapter.setSelectedPos(position);
                if (null != floorAdapter) {
                    floorAdapter.setSelectedPos(-1);
                    floorAdapter.setData(emptyList);
                }
                MenuData data = (MenuData) parent.getItemAtPosition(position);
                unitId = data.id;
                layoutFloor.setVisibility(View.GONE);
                if (data.id == 0) {
                    dropDownMenu.dismissCurrentPopupWindow();
                    floorId = 0;
                    start = 0;
                    getData(communityId, buildId, unitId, floorId, statusId, false);
                } else {
                    floorId = 0;
                    FloorDao floorDao = new FloorDao();
                    List<Floor> list = floorDao.getListByPid(data.id);
                    floorList.clear();
                    if (list != null && list.size() > 0) {
                        floorList.add(allData);
                        layoutFloor.setVisibility(View.VISIBLE);
                        floorList.addAll(list);
                    }
                    if (floorAdapter == null) {
                        floorAdapter = new MultipleMenuAdapter(mContext, floorList);
                        floorLV.setAdapter(floorAdapter);
                    } else {
                        floorAdapter.setData(floorList);
                    }
                }
            }
        });
        //层条目点击
        floorLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != floorAdapter)
                    floorAdapter.setSelectedPos(position);
                MenuData data = (MenuData) parent.getItemAtPosition(position);
                floorId = data.id;
                start = 0;
                getData(communityId, buildId, unitId, floorId, statusId, false);
                dropDownMenu.dismissCurrentPopupWindow();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        houseAdapter = new HouseAdapter(mList);
        // Types 1, 2 and 5 refuse houses whose houseRentalStatus is above 1, and type 3 refuses
        // those below 2. For example, a status of 2 is rejected when signing a contract but
        // accepted when adding a partner. Type 4 and the default open their screen without any
        // status check.
        houseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                House house = mList.get(position);
                if (type == 1) {
                    if (house.houseRentalStatus>1){
                        showToast("此房源已出租,请选择其他房源");
                        return;
                    }
                    // Types 1 to 4 depend on SelectHouseActivity.instance being set, because they
                    // finish it. Type 1 finishes it before starting the next screen, while types
                    // 2, 3 and 4 finish it after. Types 5 and other values never touch it.
                    // Type 1 sets the house first: the picker's result tells of it.
                    app.house = house;
                    SelectHouseActivity.instance.finish();      //销毁选择房源Activity
                    skip2Activity(ContractCreateActivity.class);
                } else if (type == 2) {
                    if (house.houseRentalStatus>1){
                        showToast("此房源已出租,请选择其他房源");
                        return;
                    }
                    skip2Activity(LookRecordAddActivity.class);
                    SelectHouseActivity.instance.finish();      //销毁选择房源Activity
                }else if (type == 5) {
                    if (house.houseRentalStatus>1){
                        showToast("此房源已出租,请选择其他房源");
                        return;
                    }
                    skip2Activity(LookRecordAddActivity.class);
                }else if (type == 3) {
                    if (house.houseRentalStatus<2){
                        showToast("此房源未出租,请选择其他房源");
                        return;
                    }
                    skip2Activity(AddPartnerActivity.class);
                    SelectHouseActivity.instance.finish();      //销毁选择房源Activity
                }else if (type == 4) {
                    skip2Activity(BindHouseActivity.class);
                    SelectHouseActivity.instance.finish();      //销毁选择房源Activity
                } else {
                    skip2Activity(HouseActivity.class);
                }
                // Runs for every branch that did not return, so app.house ends up holding the
                // tapped house for each type.
                app.house = house;
            }
        });
        recyclerView.setAdapter(houseAdapter);
        loading.showLoading();

        // Pull-to-refresh restarts from offset 0 with the current filters, including the location
        // ids, unlike onResume's reset.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                start = 0;
                mList.clear();
                refreshLayout.resetNoMoreData();
                getData(communityId, buildId, unitId, floorId, statusId, false);
            }
        });
        // Load-more leaves start as the last full page set it, so it asks for the next 10 rows and
        // the callback appends them to mList.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                getData(communityId, buildId, unitId, floorId, statusId, true);
            }
        });
    }

    /** 获取数据 isUp是否上拉加载更多*/
    private void getData(int communityId, int buildId, int unitId,
                         int floorId, int houseRentalStatus, boolean isUp) {
        this.isUp = isUp;
        // Captured before the request, so the callback knows which offset this response answers
        // even if start changes later.
        final int from = start;
        // A first-page request empties the visible list at once, so rows from the previous filter
        // are not shown while the new ones load.
        if (!isUp) {
            mList.clear();
            houseAdapter.notifyDataSetChanged();
            // A first page may be followed by more, whatever an earlier filter's last page said.
            refreshLayout.resetNoMoreData();
        }
        BusinessMgr businessMgr = new BusinessMgr();
        businessMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int result, String msg, JSONObject obj) {
                // The loading view and the refresh animation are closed first on every response,
                // success or failure. The branches below then set the final state.
                CommonUtil.showLoading(loading, 0);
                if (HouseCommonFragment.this.isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {
                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }

                if (result == 0) {
                    // The house array is parsed from the "obj" field of the response body.
                    List<House> list = JSON.parseArray(obj.getString("obj"), House.class);
                    if (list != null && list.size() > 0) {
                        // A full page of 10 means more rows may follow, so start moves past it.
                        // For example, from 10 plus 10 rows gives start 20. Any shorter page
                        // passes state code 4 and leaves start where it was.
                        if (list.size() == 10) {
                            start = from + 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        // Offset 0 replaces the list and any other offset appends to it. A late
                        // first-page response therefore does not stack on top of older rows.
                        if (from == 0) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        houseAdapter.replaceData(mList);
                    } else {
                        // An empty page on load-more passes state code 4, the same code used for a
                        // short page. On a first page it sets the loading view to state 1 instead.
                        if (HouseCommonFragment.this.isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    // On failure, load-more shows the message as a toast, so the rows already
                    // loaded stay visible. A first-page failure sets the loading view to state 2.
                    if (HouseCommonFragment.this.isUp) {
                        showToast(msg);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });
        // The page size of 10 sent here is the same size checked in the callback to decide whether
        // to advance start.
        businessMgr.getHouseList(userId, start, 10, communityId, buildId,
                unitId, floorId, houseRentalStatus, "",app.appUser.getStoreId());
    }

    @OnClick({R.id.back, R.id.btn_right})
    public void onViewClicked(View view) {
        // back finishes the host activity. btn_right, which is visible only for type 0, opens
        // SearchHouseActivity.
        switch (view.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.btn_right: {
                Intent intent = new Intent(getActivity(),SearchHouseActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
}
