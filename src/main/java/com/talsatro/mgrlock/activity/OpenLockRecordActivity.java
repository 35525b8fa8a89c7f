/*
 * Pages the current device's operation records from the server into a pull-to-refresh list, asking
 * for size records from offset start. start, isUp and mList are shared by every request: pull
 * resets all three for a first load, while load-more sets isUp and reuses start. On the BLE side,
 * optCallback runs onConn, then onAuthBle, then onGetRecords, which maps the lock's records and
 * posts them from a worker thread in sendHttp. The HTTP outcome returns as a message to mHandler.
 */
package com.talsatro.mgrlock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calronor.blesdk.NBL_OptCallback;
import com.calronor.blesdk.entity.NBL_OptRecord;
import com.calronor.blesdk.entity.NBL_OptResult;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.OpenRecordAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.OptRecord;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;
import com.talsatro.mgrlock.utils.Constant;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows this device's operation records from the server, paged by start/size. Through the BLE
 * callbacks it can also read records from the lock, upload them, delete them there and reload the
 * list.
 */
public class OpenLockRecordActivity extends BaseActivity {
    private static final String TAG = "alex.OpenLockRecord";
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    com.scwang.smartrefresh.layout.SmartRefreshLayout refreshLayout;
    @BindView(R.id.title_right)
    TextView titleRight;
    private OpenRecordAdapter adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate is set in onCreate so connection and record callbacks on this screen go to
        // optCallback.
        sdk.setOptDelegate(optCallback);
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText(R.string.open_lock_record);
        titleRight.setText(R.string.upload);
        // Devices of type 0 get no upload button.
        if (app.device.getType() == 0){
            setVisible(titleRight,false);
        }
        // Retry from the error state restarts from the first page.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                pull();
            }
        });
        // mList is the list the adapter is given just below, so records that arrive later show
        // through replaceData.
        pull();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OpenRecordAdapter(mList);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                loading.showContent();
                refreshlayout.resetNoMoreData();
                pull();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // isUp stays true until the next pull, and start is not reset, so this asks for
                // the page after the last full one.
                isUp = true;
                getData();
            }
        });
    }
    /**
     * start is the offset of the next page and only advances after a full page; size is the page
     * length sent to the server.
     */
    private int start = 0;
    private int size = 20;
    private boolean isUp = false;
    private void pull(){
        isUp = false;
        start = 0;
        mList.clear();
        // the first pull comes before the adapter is made
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        refreshLayout.resetNoMoreData();
        getData();
    }
    private void getData(){
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int event, String message, JSONObject data) {
                // Each reply first settles the loading view and ends the refresh or load-more
                // animation that isUp says is running.
                CommonUtil.showLoading(loading,0);
                if (isUp){
                    CommonUtil.smartRefreshLayout(refreshLayout,2);
                }else {
                    CommonUtil.smartRefreshLayout(refreshLayout,0);
                }
                if (event == 0){
                    List<OptRecord> list = JSON.parseArray(data.getString("obj"),OptRecord.class);
                    if (list!=null && list.size() > 0){
                        // Example: replies of 20, then 20, then 7 records move start from 0 to 20
                        // to 40 and leave it at 40; the short page gets the same
                        // smartRefreshLayout state 4 that an empty load-more reply gets.
                        if (list.size() == size){
                            start = start + size;
                        }else {
                            CommonUtil.smartRefreshLayout(refreshLayout,4);
                        }
                        // Records are appended, so mList grows across pages until pull clears it.
                        mList.addAll(list);
                        adapter.replaceData(mList);
                    }else {
                        // An empty first page sets the loading view to state 1 instead of ending
                        // load-more.
                        if (isUp){
                            CommonUtil.smartRefreshLayout(refreshLayout,4);
                        }else {
                            CommonUtil.showLoading(loading,1);
                        }
                    }
                }else {
                    // A failed load-more keeps the shown records and only toasts the message; a
                    // failed first load sets the loading view to state 2.
                    if (isUp){
                        showToast(message);
                    }else {
                        CommonUtil.showLoading(loading,2);
                    }
                }
            }
        });
        mgr.getLockOptRecord(app.device.getChipSn(),start,size);
    }

    @OnClick({R.id.back, R.id.title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_right:
                setLock();
                break;
        }
    }

    private List<OptRecord> mList = new ArrayList<>();
    /**
     * Each lock record becomes an OptRecord tagged with the current device's chip serial, with
     * time, key ID and user type copied; an empty list still posts an empty JSON array.
     */
    private void send(List<NBL_OptRecord> list){
        List<OptRecord> records = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            OptRecord record = new OptRecord();
            record.chipSn = app.device.getChipSn();
            record.operDate = list.get(i).getOptTime();
            record.keyId = list.get(i).getKeyID();
            record.keyType = list.get(i).getUserType();
            records.add(record);
        }
        showLoading("上传中...");
        Log.e(TAG, "send: "+JSON.toJSONString(records));
        // sendHttp runs on a new thread, but its result comes back through mHandler, so
        // dismissLoading, delRecords and pull run on the main thread where the activity, and so
        // mHandler, was made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendHttp(JSON.toJSONString(records));
            }
        }).start();
    }

    private NBL_OptCallback optCallback = new NBL_OptCallback() {
        @Override
        public void onCommon(NBL_OptResult result) {
            super.onCommon(result);
            dismissLoading();
        }

        @Override
        public void onConn(NBL_OptResult result) {
            showLoading("连接成功 认证中...");
        }

        @Override
        public void onConnFail(NBL_OptResult result) {
            dismissLoading();
            showToast("连接失败");
        }

        @Override
        public void onDisConn(NBL_OptResult result) {
            dismissLoading();
        }

        @Override
        public void onAuthBle(NBL_OptResult result) {
            dismissLoading();
            // Records are read only after authentication succeeds; any other result code just ends
            // the dialog.
            if (result.getResultCode() == 0){
               sdk.getRecords();
            }
        }

        @Override
        public void onGetRecords(NBL_OptResult result, List<NBL_OptRecord> list) {
            // A failed read does nothing further and leaves the records on the lock.
            if (result.getResultCode() == 0){
                Log.e(TAG, "onGetRecords: "+JSON.toJSONString(list) );
                // The records stay on the lock until the server has taken them (mHandler).
                send(list);
            }
        }
    };

    /**
     * what 0 means the server accepted the upload: the records are deleted on the lock and the list
     * reloads from the first page. Any other value shows a failure toast.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            if (msg.what == 0){
                sdk.delRecords();
                pull();
            }else {
                showToast("上传失败");
            }
        }
    };
    /**
     * The request is tagged with the activity, so it can be cancelled by that tag. A reply code of
     * 0 sends message 0; a non-zero code, a body that is not JSON, or a transport error each send
     * 1.
     */
    private void sendHttp(String json){
        Log.e(TAG, "sendHttp: "+json );
        OkGo.<String>post(Constant.UPLOAD_RECORD)
                .tag(this)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject reply = JSON.parseObject(response.body());
                            if (reply.getIntValue("code") ==0){
                                mHandler.sendEmptyMessage(0);
                            } else {
                                mHandler.sendEmptyMessage(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        mHandler.sendEmptyMessage(1);
                    }
                });
    }
}
