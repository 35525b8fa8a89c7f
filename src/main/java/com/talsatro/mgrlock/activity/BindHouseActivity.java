/*
 * Shows the device's chip serial and the chosen house, then binds that device to that house on the
 * server once the user confirms. Both values come from the shared app object (app.device and
 * app.house), which must be set before this screen opens. On success the screen shows a toast and
 * closes; on failure it shows the server's message and stays open.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

/**
 * 绑定房源: binds app.device to the chosen house (app.house) once the user confirms.
 */
public class BindHouseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bind_house;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText(R.string.bind_house);
        // The serial shown here is the same one sent to the server in onClick.
        setTextView((TextView) findViewById(R.id.tv_device_sn), app.device.getChipSn());
        // The full address is shown when present; otherwise the screen falls back to the bare
        // house name.
        setTextView((TextView) findViewById(R.id.tv_house_name),
                TextUtils.isEmpty(app.house.concatHouseAddress) ? app.house.houseName : app.house.concatHouseAddress);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only back and btn_confirm have this listener, so any other id here is the confirm
        // button.
        if (view.getId() == R.id.back) {
            finish();
            return;
        }
        // A new manager is created for each tap, so every confirm sends its own request with its
        // own listener.
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // Code 0 is success; any other code leaves the screen open with the server's
                // message, so the user can retry.
                if (code == 0) {
                    showToast("绑定成功");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
        // The house id and chip serial are read when the user taps, not in initView, so they
        // reflect app's state at confirm time.
        mgr.bindHouse(userId, app.device.getChipSn(), app.house.houseId);
    }
}
