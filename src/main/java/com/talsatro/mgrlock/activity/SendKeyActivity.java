/*
 * Collects a phone number with its area code, a start date and a number of days, then sends an
 * electronic key for the lock in app.device to that phone. The area and date views are filled by
 * CommonUtil pickers and are only read back in send. send checks the fields in that order and
 * stops at the first invalid one with a toast. The request runs behind a loading dialog, and the
 * screen closes only when the server answers with code 0.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.Arrays;

/**
 * 发送电子钥匙: sends a key of app.device to a phone, valid for 1 to 99 days from a start date.
 */
public class SendKeyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by the pickers rather than typed; send reads their text as entered.
     */
    private TextView tvArea, tvStartDate;
    private EditText etPhone, etDay;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_send_key;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText(R.string.send_key);
        setTextView((TextView) findViewById(R.id.tv_device_sn), app.device.getChipSn());
        tvArea = findViewById(R.id.tv_area);
        tvStartDate = findViewById(R.id.tv_start_date);
        etPhone = findViewById(R.id.et_phone);
        etDay = findViewById(R.id.et_day);
        // One listener serves all four views; onClick tells them apart by id.
        for (int id : new int[]{R.id.back, R.id.tv_area, R.id.tv_start_date, R.id.btn_send}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_area:
                String[] areas = getResources().getStringArray(R.array.options_area);
                CommonUtil.pickerAreaCode(mContext, getResources().getString(R.string.select_area), Arrays.asList(areas), tvArea);
                break;
            case R.id.tv_start_date:
                // The keyboard is hidden first so it does not stay over the date picker.
                hideSoftKeyBoard();
                CommonUtil.pickerDateTime(this, 2017, 2020, "选择开始日期", tvStartDate, false);
                break;
            case R.id.btn_send:
                send();
                break;
        }
    }

    private void send() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getResources().getString(R.string.edit_phone));
            return;
        }
        // A "+852" number is sent with the "00852" prefix, as on the other screens.
        if (tvArea.getText().toString().trim().equals("+852")) {
            // For that area, the number must match this local pattern before the prefix is added,
            // or sending stops.
            if (!phone.matches("^[5|6|8|9]\\d{7}$")) {
                showToast(getResources().getString(R.string.correct_phone));
                return;
            }
            phone = "00852" + phone;
        } else if (!CommonUtil.isPhone(phone)) {
            showToast(getResources().getString(R.string.correct_phone));
            return;
        }
        String startDate = tvStartDate.getText().toString().trim();
        if (TextUtils.isEmpty(startDate)) {
            showToast(getResources().getString(R.string.edit_start_date));
            return;
        }
        String dayText = etDay.getText().toString().trim();
        // Only one or two digits are parsed, so empty text, 100, -5 or 1.5 become 0 and are
        // rejected, and parseInt never sees bad input; for example, 07 gives 7 and passes.
        int day = dayText.matches("\\d{1,2}") ? Integer.parseInt(dayText) : 0;
        if (day < 1 || day > 99) {
            showToast(getResources().getString(R.string.edit_in_day2));
            return;
        }
        // Dismissed in the callback on both outcomes, before the toast.
        showLoading("");
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                dismissLoading();
                if (code == 0) {
                    showToast("发送成功");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
        // Type 0: the key goes to a new holder.
        mgr.sendAuthCode(userId, 0, app.device.getChipSn(), phone, day, startDate);
    }
}
