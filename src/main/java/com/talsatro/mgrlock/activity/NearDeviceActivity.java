/*
 * Lists nearby locks found by the BLE scan and acts on a tapped one in one of two ways, chosen by
 * the int extra "deviceName" kept in from. With from above zero, the tapped lock's name goes back
 * to the caller as the "device_sn" result. Otherwise a Device is built from the lock, stored in
 * app.device, and the lock's name is checked with the server before LockManagerActivity opens.
 * scanListener never touches mList; it only redraws the adapter, which holds the same list that
 * sdk.getDevices() returned. Tapping an item's child view connects to that lock, and optCallback
 * then calls findLock.
 */
package com.talsatro.mgrlock.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calronor.blesdk.NBL_OptCallback;
import com.calronor.blesdk.NBL_SDK;
import com.calronor.blesdk.entity.NBL_Lock;
import com.calronor.blesdk.entity.NBL_OptResult;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.FindDeviceAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Device;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class NearDeviceActivity extends BaseActivity {
    private static final String TAG = "alex.NearDeviceActivity";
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
    private FindDeviceAdapter adapter;
    private List<NBL_Lock> mList = new ArrayList<>();
    /**
     * The redraw is posted with runOnUiThread so view calls run on the main thread whatever thread
     * reports the scan; the null checks cover a callback before initView has bound the loading
     * view or built the adapter.
     */
    private NBL_SDK.BleScanListener scanListener = new NBL_SDK.BleScanListener() {
        @Override
        public void onBleScan() {       //扫描回调
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loading!=null)
                        loading.showContent();
                    if (adapter!=null)
                        adapter.notifyDataSetChanged();
                    Log.e(TAG, "run: "+ JSON.toJSONString(mList) );
                }
            });
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_near_device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText(R.string.near_device);
        // from decides both the item click behaviour below and whether goBack sets a result; a
        // missing extra gives 0, the manage path.
        from = getIntent().getIntExtra("deviceName",0);
        //SDK启动
        sdk.setOptDelegate(optCallback);
        // Both listeners are set before startScan, so the first scan callback and any later
        // connection result reach this screen.
        sdk.setBleScanListener(scanListener);
        // mList is swapped for the SDK's list before the adapter is built, so the adapter and both
        // click handlers index the same list.
        mList = sdk.getDevices();
        // The loading view stays up until the first scan callback calls showContent.
        loading.showLoading();
        sdk.startScan();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FindDeviceAdapter(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NBL_Lock lock = mList.get(position);
                if (lock!=null){
                    // Picker mode hands the lock's name back as "device_sn" and closes without any
                    // server call.
                    if (from > 0){
                        Intent intent = new Intent();
                        intent.putExtra("device_sn", lock.getName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }else {
                        // Model "1" and type 1 are fixed; the MAC comes from the lock's address
                        // and the chip serial from its name, and app.device is set before the
                        // server check, so it holds this lock even if the check fails.
                        Device device = new Device();
                        device.setModel("1");
                        device.setType(1);
                        device.setMac(lock.getAddress());
                        device.setChipSn(lock.getName());
                        app.device = device;
                        getCertInfo(lock.getName());
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // A device with no Bluetooth adapter skips this check and still tries to locate
                // the lock.
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null) {
                    if (!bluetoothAdapter.isEnabled()) {
                        showToast("请打开蓝牙");
                        return;
                    }
                }
                NBL_Lock lock = mList.get(position);
                if (lock!=null){
                    // This dialog is dismissed by optCallback on connect, connection failure or
                    // disconnect.
                    showLoading("设备定位中。。。");
                    sdk.setObjectiveLock(lock.getName(),lock.getAddress());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The pull animation ends after 10000 ms rather than when the scan ends; new
                // results arrive through scanListener.
                refreshLayout.finishRefresh(10000);
                sdk.startScan();
            }
        });
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        goBack();
    }

    /**
     * After a connect, findLock runs 100 ms later through a Handler on the calling thread's
     * looper.
     */
    private NBL_OptCallback optCallback = new NBL_OptCallback() {
        @Override
        public void onConn(NBL_OptResult result) {
            super.onConn(result);
            dismissLoading();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sdk.findLock();
                }
            },100);
        }

        @Override
        public void onConnFail(NBL_OptResult result) {
            super.onConnFail(result);
            dismissLoading();
        }

        @Override
        public void onDisConn(NBL_OptResult result) {
            super.onDisConn(result);
            dismissLoading();
        }
    };

    /**
     * Asks the server about the lock serial sn for userId; event 0 opens LockManagerActivity, and
     * any other event shows the server's message and stays on this screen.
     */
    private void getCertInfo(String sn){
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int event, String message, JSONObject data) {
                if (event == 0){
                    skip2Activity(LockManagerActivity.class);
                }else {
                    showToast(message);
                }
            }
        });
        mgr.checkCertInfoBySn(userId,sn,0);
    }
    /**
     * Stays 0 unless the starting Intent carries a positive "deviceName" extra.
     */
    private int from = 0;

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack(){
        // In picker mode the caller receives RESULT_OK with an empty "device_sn" instead of
        // RESULT_CANCELED.
        if (from > 0){
            Intent intent = new Intent();
            intent.putExtra("device_sn", "");
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
