/*
 * Lets a manager send an authorization code for the current device to a phone number, and shows a
 * short-rent password fetched for that device. initView starts the fetch and tracks the tenant
 * radio choice in type; pickers fill the area and start-date text views, and the send button reads
 * those views plus the day and phone inputs. Only after every check passes does submit send the
 * request, using the phone, day and start date stored by the click handler. The device's chip
 * serial from the shared app object keys both server calls.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.zhouwei.library.CustomPopWindow;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.ShortPwd;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.Arrays;

public class AuthCodeActivity extends BaseActivity {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_auth_code)
    TextView tvCode;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.img_tip)
    ImageView imgTip;
    @BindView(R.id.tv_pwd_day)
    EditText tvPwdDay;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.radio_new)
    RadioButton radioNew;
    @BindView(R.id.radio_modify)
    RadioButton radioModify;
    @BindView(R.id.btn_send)
    Button btnSend;
    @BindView(R.id.layout_code)
    LinearLayout layoutCode;

    /**
     * Holds the number as sent; for the +852 area code it is rewritten with the 00852 prefix
     * before submit reads it.
     */
    private String phone;
    private String startDateTxt;
    /**
     * Validated to 1..99 by the send handler before submit uses it.
     */
    private int day;
    private int type = 0;       // 0：新房客      1：老房客


    @Override
    protected int setLayoutId() {
        return R.layout.activity_auth_code;
    }

    @Override
    protected void initView() {
        super.initView();
        getCodeInfo();
        title.setText(R.string.auth_code);

        // Any checked id other than radio_new counts as an existing tenant, so type only ever
        // takes the values 0 or 1.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.radio_new)
                    type = 0;
                else
                    type = 1;
            }
        });
    }

    /**
     * Fetches the device's short-rent password; the code layout is revealed only when the reply's
     * "obj" string is non-empty and parses into a ShortPwd, otherwise it stays as laid out.
     */
    private void getCodeInfo(){
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                switch (code){
                    case 0:
                        String result = reply.getString("obj");
                        if (!TextUtils.isEmpty(result)){
                            ShortPwd shortPwd = JSON.parseObject(result, ShortPwd.class);
                            if (shortPwd != null){
                                // The displayed code is the begin date trimmed by getDateString
                                // with the password appended directly after it.
                                setTextView(tvCode, getDateString(shortPwd.getBeginDate()) + shortPwd.getPassword());
                                setVisible(layoutCode, true);
                            }
                        }
                        break;
                    default:
                        showToast(msg);
                        break;
                }
            }
        });
        // Keyed by the chip serial of the device held in the shared app object.
        mgr.getShortRentPwd(app.device.getChipSn(), 2);
    }

    @OnClick({R.id.back, R.id.tv_start_date, R.id.tv_area, R.id.btn_send, R.id.img_tip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_area:
                // The area picker writes its choice into tvArea, whose text the send handler later
                // compares against +852.
                String[] areaCodeList = getResources().getStringArray(R.array.options_area);
                CommonUtil.pickerAreaCode(mContext, getResources().getString(R.string.select_area), Arrays.asList(areaCodeList), tvArea);
                break;
            case R.id.tv_start_date:    //选择起始时间
                // The chosen start date is written into tvStartDate, which is the only place the
                // send handler reads it from.
                CommonUtil.pickerDateTime(this, 2017, 2020, "", tvStartDate, false);
                break;
            case R.id.img_tip:
                showPopTopWithDarkBg();
                break;
            case R.id.btn_send:
                // Checks run in a fixed order and stop at the first failure with a toast: start
                // date, day count, phone, then phone format for the selected area.
                startDateTxt = tvStartDate.getText().toString().trim();
                if (TextUtils.isEmpty(startDateTxt)) {
                    showToast(getResources().getString(R.string.edit_start_date));
                    return;
                }
                String dayString = tvPwdDay.getText().toString().trim();
                if (TextUtils.isEmpty(dayString)) {
                    showToast(getResources().getString(R.string.edit_in_day));
                    return;
                }
                // Rejecting more than three characters before parsing keeps parseInt away from
                // very long digit strings; for example "1000" stops here while "100" passes on to
                // the range check.
                if (dayString.length() > 3) {
                    showToast(getResources().getString(R.string.edit_in_day2));
                    return;
                }
                day = Integer.parseInt(dayString);
                // A parsed value of 0 or 100 is rejected here, so only 1 to 99 days reach submit.
                if (day < 1 || day > 99) {
                    showToast(getResources().getString(R.string.edit_in_day2));
                    return;
                }
                phone = etPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(getResources().getString(R.string.edit_phone));
                    return;
                }
                // For +852 the number must be eight characters, one from the bracketed class
                // followed by seven digits.
                if (tvArea.getText().toString().trim().equals("+852")){
                    if (!phone.matches("^[5|6|8|9]\\d{7}$")){
                        showToast(getResources().getString(R.string.correct_phone));
                        return;
                    }else{
                        // For example "51234567" is sent as "0085251234567"; the prefix is added
                        // only after the pattern matched the bare number.
                        phone = "00852"+phone;
                    }
                }else {
                    // Every other area code is checked with CommonUtil.isPhone and sent unchanged.
                    if (!CommonUtil.isPhone(phone)){
                        showToast(getResources().getString(R.string.correct_phone));
                        return;
                    }
                }
                submit();
                break;
        }
    }

    /**
     * Sends the code using the values stored by the send handler and the current radio choice;
     * success closes the screen, any other code shows the server message and leaves it open for
     * another try.
     */
    private void submit(){
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                dismissLoading();
                switch (code) {
                    case 0:
                        showToast("发送成功");
                        finish();
                        break;
                    default:
                        showToast(msg);
                        break;
                }
            }
        });
        mgr.sendAuthCode(userId, type, app.device.getChipSn(), phone, day, startDateTxt);
    }

    private void showPopTopWithDarkBg() {
        // The tip layout is inflated without a parent because the popup window supplies its own
        // container.
        View contentView = LayoutInflater.from(AuthCodeActivity.this).inflate(R.layout.pop_auth_code_tip, null);
        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(AuthCodeActivity.this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setBgDarkAlpha(0.7f) // 控制亮度
                .create();
        // Anchored below the tip icon with a 20 pixel vertical offset.
        popWindow.showAsDropDown(imgTip, 0, 20);

    }

    /**
     * Drops the hyphens and then the first four characters, so a value in yyyy-MM-dd form becomes
     * MMdd; the text left after removing hyphens must be at least four characters long for
     * substring to succeed.
     */
    private String getDateString(String beginDate){
        return beginDate.replace("-", "").substring(4, beginDate.replace("-", "").length());
    }

}
