/*
 * Lists the user's devices that have no house yet, loading further pages when the list is scrolled
 * to its end. A tapped device is bound to the house in app.house after a confirmation dialog.
 * getData appends each page to mList, which the adapter shows, and uses mList's size as the next
 * offset, so the list only grows. A successful bind closes the screen, and a failed one keeps it
 * open with the server's message.
 */
package com.talsatro.mgrlock.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.CircleDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.DeviceAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Device;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择设备: the devices bound to no house, in pages of 10; a confirmed tap binds one to app.house.
 */
public class SelectDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Also the threshold in getData: a reply of 7 rows means no page follows, while a reply of 10
     * keeps load-more on.
     */
    private static final int PAGE_SIZE = 10;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared with the adapter and grown by every successful page. Its positions match the
     * adapter's rows, which the item click relies on to pick the device.
     */
    private List<Device> mList = new ArrayList<>();
    private DeviceAdapter adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_select_device;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.select_device);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceAdapter(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showBindDialog(mList.get(position));
            }
        });
        recyclerView.setAdapter(adapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Only paging down is offered; the first page is requested directly at the end of
        // initView.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getData();
            }
        });
        getData();
    }

    /**
     * The next page starts after the rows already shown; a short page is the last.
     */
    private void getData() {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // Runs for every reply, failure included, so the layout's state is updated before
                // the early return.
                CommonUtil.smartRefreshLayout(refreshLayout, 2);
                if (code != 0) {
                    showToast(msg);
                    return;
                }
                // A missing obj gives a null list, which adds nothing and counts as the last page
                // below.
                List<Device> devices = JSON.parseArray(reply.getString("obj"), Device.class);
                if (devices != null) {
                    mList.addAll(devices);
                }
                adapter.replaceData(mList);
                // Example: the first request uses offset 0; a full reply of 10 rows makes the next
                // request start at 10, while a reply of 4 stops further loading.
                if (devices == null || devices.size() < PAGE_SIZE) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 4);
                }
                // Checked after every reply, so the toast also appears when later pages are empty
                // and nothing was ever loaded.
                if (mList.isEmpty()) {
                    showToast("暂无未绑定的设备");
                }
            }
        });
        // Status "0" lists the unbound devices.
        mgr.getDeviceDatas(userId, mList.size(), PAGE_SIZE, "0", "", "", "", "");
    }

    /**
     * Nothing is sent until the positive button is pressed; the negative one only closes the
     * dialog.
     */
    private void showBindDialog(final Device device) {
        new CircleDialog.Builder(this)
                .setText("确定将设备绑定到此房源？")
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bind(device);
                    }
                })
                .show();
    }

    /**
     * The device goes by its chip serial and the house by app.house's houseId, so app.house must
     * be set before this screen opens.
     */
    private void bind(Device device) {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code == 0) {
                    showToast("绑定成功");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
        mgr.bindHouse(userId, device.getChipSn(), app.house.houseId);
    }

    @Override
    public void onClick(View view) {
        // Only the back view has this listener, so any click here closes the screen.
        finish();
    }
}
