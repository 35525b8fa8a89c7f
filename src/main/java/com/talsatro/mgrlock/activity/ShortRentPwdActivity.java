/*
 * Fetches the short-rent password of the lock in app.device by its chip serial when the screen
 * opens. It shows the password with its begin date, or the "none" text when the server returns no
 * password. A failed request only shows the server's message and leaves both fields as laid out.
 * Back is the only control.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.ShortPwd;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

/**
 * 短租密码: the short-rent password of app.device and the day it starts.
 */
public class ShortRentPwdActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBeginDate, tvPassword;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_short_rent_pwd;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(R.string.short_rent_pwd);
        setTextView((TextView) findViewById(R.id.tv_device_sn), app.device.getChipSn());
        tvBeginDate = findViewById(R.id.tv_begin_date);
        tvPassword = findViewById(R.id.tv_password);
        getData();
    }

    private void getData() {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code != 0) {
                    showToast(msg);
                    return;
                }
                // An empty obj means the lock has no short-rent password.
                String result = reply.getString("obj");
                // The emptiness check comes first, so an absent password is never handed to the
                // parser; a non-empty obj is read as a ShortPwd.
                ShortPwd shortPwd = TextUtils.isEmpty(result) ? null : JSON.parseObject(result, ShortPwd.class);
                if (shortPwd == null) {
                    // The begin date is left untouched here and keeps whatever the layout shows.
                    tvPassword.setText(R.string.short_rent_none);
                } else {
                    setTextView(tvBeginDate, shortPwd.getBeginDate());
                    setTextView(tvPassword, shortPwd.getPassword());
                }
            }
        });
        mgr.getShortRentPwd(app.device.getChipSn(), 1);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
