/*
 * Shows the about-lock screen. initView fills in the chip number, type and MAC of app.device right
 * away, then getLockInfo asks the server for the lock's house. The reply's callback writes the
 * house into tvHouseName. Only the back button gets a click listener, and any click closes the
 * screen.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

/**
 * 关于门锁: the number, kind and MAC of app.device and the house it is bound to.
 */
public class AboutLockActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as a field because the server reply arrives after initView and fills it then.
     */
    private TextView tvHouseName;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about_lock;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.about_lock);
        setTextView((TextView) findViewById(R.id.tv_device_sn), app.device.getChipSn());
        // Type 0 is a network lock, any other a Bluetooth lock.
        ((TextView) findViewById(R.id.tv_device_type)).setText(app.device.getType() == 0 ? R.string.about_lock_net : R.string.about_lock_ble);
        setTextView((TextView) findViewById(R.id.tv_mac), app.device.getMac());
        // Must be assigned before getLockInfo, because the reply callback writes into it.
        tvHouseName = findViewById(R.id.tv_house_name);
        getLockInfo();
    }

    private void getLockInfo() {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // On a nonzero code only the message is shown, and the house line keeps the
                // layout's text.
                if (code != 0) {
                    showToast(msg);
                    return;
                }
                // "obj" holds a JSON string that is parsed again, and "houseInfo" inside it is
                // parsed into a House. A missing obj or houseInfo gives null and shows the unbound
                // text.
                JSONObject lockInfo = JSON.parseObject(reply.getString("obj"));
                House house = lockInfo == null ? null : JSON.parseObject(lockInfo.getString("houseInfo"), House.class);
                if (house == null) {
                    tvHouseName.setText(R.string.about_lock_unbound);
                } else {
                    // The concatenated address is preferred; the house name is used only when it
                    // is empty.
                    setTextView(tvHouseName, TextUtils.isEmpty(house.concatHouseAddress) ? house.houseName : house.concatHouseAddress);
                }
            }
        });
        // The lock is looked up by its chip number together with the current userId.
        mgr.getLockInfo(userId, app.device.getChipSn(), "1", 0);
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so every click here is back.
        finish();
    }
}
