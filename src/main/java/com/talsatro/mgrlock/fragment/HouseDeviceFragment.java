/*
 * Shows the devices of the current house as adapter rows, always followed by one extra row for
 * adding a device. A load clears both lists, fetches the device list and rebuilds the rows: each
 * Device is wrapped as type 1 and the add row as type 2. Tapping a device row routes by model.
 * Model "1" locks go to lock management, either directly or after a server check of the chip, and
 * models "3", "4" and "6" go to meter management. The add row and any child view open device
 * selection.
 */
package com.talsatro.mgrlock.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.LockManagerActivity;
import com.talsatro.mgrlock.activity.MeterMgrActivity;
import com.talsatro.mgrlock.activity.SelectDeviceActivity;
import com.talsatro.mgrlock.adapter.HouseDeviceAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.entity.Device;
import com.talsatro.mgrlock.entity.MultipleItem;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class HouseDeviceFragment extends BaseFragment {
    /**
     * getData replaces this reference with the parse result, so it can be null between loads.
     */
    private List<Device> mList = new ArrayList<>();
    /**
     * Backs the adapter; after resetView its last entry is always the add-device row.
     */
    private List<MultipleItem> multipleItems = new ArrayList<>();
    private HouseDeviceAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void onResume() {
        super.onResume();
        pull();
    }

    /**
     * Shared by resume, retry and pull-to-refresh.
     */
    private void pull(){
        // The old rows go at once; resetView clears again so that overlapping pulls do not
        // duplicate rows.
        multipleItems.clear();
        adapter.notifyDataSetChanged();
        // The null check is needed because mList is reassigned from the parse result in getData.
        if (mList != null) {
            mList.clear();
        }
        getData();
    }

    @Override
    protected void initView() {
        super.initView();
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.showLoading();
                pull();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HouseDeviceAdapter(multipleItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the add-device row (type 2) has no object, so a null getObj means the tail
                // entry was tapped.
                MultipleItem item = multipleItems.get(position);
                if (item != null) {
                    if(item.getObj() != null){
                        Device device = (Device) item.getObj();
                        if (device != null) {
                            // 检测是否绑定
                            getCertInfo(device);
                        }
                    }else{
                        skip2Activity(SelectDeviceActivity.class);
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Every child click, on any row, opens device selection.
                skip2Activity(SelectDeviceActivity.class);
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The refresh animation ends after 3000 ms whether or not the reload has answered.
                refreshLayout.finishRefresh(3000);
                pull();
            }
        });
    }

    private void getData() {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {

            @Override
            public void onDataComplement(int state, String msg, JSONObject data) {
                // The content state is set first, and only an error overrides it with state 2; a
                // house with no devices shows just the add row, not an empty state.
                CommonUtil.showLoading(loading,0);
                if(state == 0){
                    String deviceJson = data.getString("obj");
                    mList = JSON.parseArray(deviceJson, Device.class);
                    // For example, an obj holding two devices yields rows [device1, device2, add].
                    resetView(mList);
                } else{
                    CommonUtil.showLoading(loading,2);
                }
            }
        });
        mgr.getHouseDeviceList(userId,app.house.houseId);
    }

    /**
     * Rebuilds the rows in place and accepts a null list, which still produces the add row on its
     * own.
     */
    private void resetView(List<Device> list){
        multipleItems.clear();
        if(list!=null) {
            for (Device device : list) {
                multipleItems.add(new MultipleItem(1, device));
            }
        }
        // 末尾的添加设备按钮
        multipleItems.add(new MultipleItem(2));
        adapter.replaceData(multipleItems);
    }

    // 判断是否绑定
    private void getCertInfo(final Device device){
        // Listener for the chip check; on success it opens the screen that matches the device's
        // model.
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {

            @Override
            public void onDataComplement(int state, String msg, JSONObject data) {
                if(state == 0){
                    if(device.getModel().equals("1")){
                        skip2Activity(LockManagerActivity.class);
                    }else if(device.getModel().equals("4") || device.getModel().equals("6") || device.getModel().equals("3")){
                        skip2Activity(MeterMgrActivity.class);
                    }
                } else {
                    showToast(msg);
                }
            }
        });
        // The device is stored globally before any branch, so the next screen can read it. A model
        // "1" device with an empty chip serial, or any other model, starts nothing.
        app.device = device;
        if(device.getModel().equals("1") && !TextUtils.isEmpty(device.getChipSn())){
            // Type 0 locks skip the server check and open lock management at once.
            if(device.getType() == 0){
                app.device = device;
                skip2Activity(LockManagerActivity.class);
            } else{
                mgr.checkCertInfoBySn(userId,device.getChipSn(),0);
            }
        }else if(device.getModel().equals("4") || device.getModel().equals("6") || device.getModel().equals("3")){
            // Meter models open their management screen with no server check.
            skip2Activity(MeterMgrActivity.class);
        }
    }
}
