/*
 * DeviceChildFragment lists devices ten at a time for one tab, using a status and a type string
 * set by getInstance or refreshData. pull resets paging and runs on resume, on refresh, on retry
 * and from refreshData; load-more calls getData at the current offset. The callback appends each
 * page to mList, which the adapter was built with. Status 0 sends "0" as the status filter with no
 * store id, and any other status sends the user's store id instead. Tapping a row stores the
 * device on the app and opens LockManagerActivity or MeterMgrActivity by model, with a certificate
 * check first for some locks.
 */
package com.talsatro.mgrlock.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.LockManagerActivity;
import com.talsatro.mgrlock.activity.MeterMgrActivity;
import com.talsatro.mgrlock.adapter.DeviceAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Device;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class DeviceChildFragment extends BaseFragment {
    private static final String TAG = "bob.DeviceChildFragment";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;

    private DeviceAdapter adapter;
    private List<Device> mList = new ArrayList<>();
    /**
     * Picks which query getData sends: 0 filters by status "0", and any other value filters by
     * store id.
     */
    private int status = 0;
    /**
     * Offset of the next page; it moves forward only after a full page of 10.
     */
    private int start = 0;
    private String type = "1";
    /**
     * Marks the latest request as load-more until pull clears it.
     */
    private boolean isUp = false;

    public static DeviceChildFragment getInstance(int status, String type) {
        DeviceChildFragment fragment = new DeviceChildFragment();
        fragment.status = status;
        fragment.type = type;
        return fragment;
    }

    /**
     * Replaces the type filter and reloads from offset 0. It goes through pull, which uses adapter
     * and refreshLayout, so initView must have run first.
     */
    public void refreshData(String type) {
        this.type = type;
        pull();
        Log.e(TAG, "refreshData: status=="+status );
    }

    @Override
    public void onResume() {
        super.onResume();
        pull();
    }

    @Override
    protected void initView() {
        super.initView();
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                pull();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new DeviceAdapter(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The size check skips taps that arrive after pull has emptied mList.
                if (mList.size() > 0){
                    Device item = mList.get(position);
                    if (item != null){
                        getCertInfo(item);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loading.showContent();
                refreshlayout.resetNoMoreData();
                pull();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // isUp is set first and start is not reset, so the callback treats the page as an
                // append.
                isUp = true;
                getData();
            }
        });
    }

    /**
     * Restarts paging at offset 0, drops the loaded devices and lets load-more run again before
     * fetching.
     */
    private void pull() {
        isUp = false;
        start = 0;
        mList.clear();
        // The adapter was constructed with mList, so notifying right after the clear shows an
        // empty list while the first page loads.
        adapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        // from keeps the offset this request used, so the callback updates start and decides
        // whether to clear mList based on the request, not on later changes.
        final int from = start;
        BusinessMgr mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject data) {
                CommonUtil.showLoading(loading,0);
                if (isUp){
                    CommonUtil.smartRefreshLayout(refreshLayout,2);
                }else {
                    CommonUtil.smartRefreshLayout(refreshLayout,0);
                }
                if (code == 0){
                    List<Device> results = JSON.parseArray(data.getString("obj"), Device.class);
                    if (results != null){
                        if (results.size() > 0){
                            // Ten results mean a full page: from 0 sets start to 10. Fewer results
                            // pass 4 to the refresh layout and start stays where it was.
                            if (results.size() == 10){
                                start = from + 10;
                            }else {
                                CommonUtil.smartRefreshLayout(refreshLayout,4);
                            }
                            // A first-page response clears mList before adding, so it replaces
                            // rather than appends.
                            if (from == 0) {
                                mList.clear();
                            }
                            mList.addAll(results);
                            adapter.replaceData(mList);
                        }else {
                            if (isUp){
                                CommonUtil.smartRefreshLayout(refreshLayout,4);
                            }else {
                                CommonUtil.showLoading(loading,1);
                            }
                        }
                    }else {
                        if (isUp){
                            CommonUtil.smartRefreshLayout(refreshLayout,4);
                        }else {
                            CommonUtil.showLoading(loading,1);
                        }
                    }
                }else {
                    // A failed load-more keeps the rows and toasts the server message. A failed
                    // first load switches the loading layout with 2.
                    if (isUp){
                        showToast(msg);
                    }else {
                        CommonUtil.showLoading(loading,2);
                    }
                }
            }
        });
        // Both queries send the user id, offset start, page size 10 and type; they differ only in
        // whether the status or the store id slot is filled.
        if (status == 0){
            mgr.getDeviceDatas(MainApp.getInstance().appUser.getUserId(), start, 10, status + "", "",  "","",type);
        }else {
            mgr.getDeviceDatas(MainApp.getInstance().appUser.getUserId(), start, 10, "", "", app.appUser.getStoreId() + "","",type);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_common;
    }

    /**
     * Stores the device on app, then routes by model string. "1" goes to LockManagerActivity and
     * "3", "4" or "6" go to MeterMgrActivity; any other model does nothing. A lock with type 0
     * opens at once, and other lock types first go through checkCertInfoBySn.
     */
    private void getCertInfo(Device device) {
        app.device = device;
        BusinessMgr devMgr = new BusinessMgr<JSONObject>();
        // Only the lock branch below calls the check, so navigation here only happens after a
        // successful check. A failed check shows the server's reason.
        devMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject data) {
                if (code == 0){
                    if (device.getModel().equals("1")){
                        skip2Activity(LockManagerActivity.class);
                    } else if (device.getModel().equals("4") || device.getModel().equals("6") || device.getModel().equals("3")){
                        skip2Activity(MeterMgrActivity.class);
                    }
                } else {
                    showToast(msg);
                }
            }
        });
        if (device.getModel().equals("1")){
            if (device.getType() == 0){
                app.device = device;
                skip2Activity(LockManagerActivity.class);
            }else {
                devMgr.checkCertInfoBySn(userId,device.getChipSn(), 0);
            }
        }else if (device.getModel().equals("4") || device.getModel().equals("6") || device.getModel().equals("3")){
            skip2Activity(MeterMgrActivity.class);
        }
    }
}
