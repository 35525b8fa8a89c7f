/*
 * Collects a new viewing record for the house held in app.house and submits it. initView fills in
 * the house name and loads the age options. The date, sex, age, type and area fields are filled by
 * pickers. submit checks the typed fields in a fixed order, adjusts the phone number to the chosen
 * area, maps sex and age to codes and sends the record as JSON. On success it closes this screen
 * and, when one exists, the SelectHouseActivity instance as well.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.LookRecord;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.Arrays;

public class LookRecordAddActivity extends BaseActivity {


    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.et_look_name)
    EditText etLookName;
    @BindView(R.id.et_look_phone)
    EditText etLookPhone;
    @BindView(R.id.et_look_date)
    TextView etLookDate;
    @BindView(R.id.et_look_money)
    EditText etLookMoney;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.tv_look_sex)
    TextView tvLookSex;
    @BindView(R.id.tv_look_age)
    TextView tvLookAge;
    @BindView(R.id.tv_look_type)
    TextView tvLookType;
    /**
     * Age options, loaded in initView. submit compares the picked text with entries 1 and 2 to
     * derive the age code, so the array needs at least three items.
     */
    private String[] ages;

    @Override
    protected void initView() {
        super.initView();
        title.setText(R.string.add_look_record);
        ages=getResources().getStringArray(R.array.options_age);
        // A house with an empty name is shown as 无.
        tvHouseName.setText(TextUtils.isEmpty(app.house.houseName) ? "无" : app.house.houseName);
    }

    @OnClick({R.id.back, R.id.btn_confirm, R.id.et_look_date, R.id.tv_look_sex, R.id.tv_look_age, R.id.tv_look_type, R.id.tv_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_confirm:
                submit();
                break;
            case R.id.et_look_date:
                // The soft keyboard is hidden so it does not cover the picker.
                hideSoftKeyBoard();
                // The date picker spans 2017 to 2020 and writes the chosen value straight into
                // etLookDate.
                CommonUtil.pickerDateTime(this,2017,2020,"选择看房日期",etLookDate,false);
                break;
            case R.id.tv_look_sex:
                hideSoftKeyBoard();
                CommonUtil.pickerOption(this,"", Arrays.asList(getResources().getStringArray(R.array.options_sex)), tvLookSex);
                break;
            case R.id.tv_look_age:
                hideSoftKeyBoard();
                CommonUtil.pickerOption(this,"", Arrays.asList(ages), tvLookAge);
                break;
            case R.id.tv_look_type:
                hideSoftKeyBoard();
                CommonUtil.pickerOption(this,"", Arrays.asList(getResources().getStringArray(R.array.options_house)), tvLookType);
                break;
            case R.id.tv_area:
                String[] areas=getResources().getStringArray(R.array.options_area);
                // The picked code lands in tvArea, and submit reads it to choose which phone check
                // applies.
                CommonUtil.pickerAreaCode(mContext,getResources().getString(R.string.select_area),Arrays.asList(areas),tvArea);
                break;
        }
    }

    private void submit() {
        String name=etLookName.getText().toString().trim();
        if (TextUtils.isEmpty(name)){
            showToast(getResources().getString(R.string.edit_look_name));
            return;
        }
        String phone=etLookPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            showToast(getResources().getString(R.string.edit_look_phone));
            return;
        }
        String area=tvArea.getText().toString().trim();
        // For +852 the number must be 8 digits starting with 5, 6, 8 or 9, and 00852 is put in
        // front. For example, 51234567 becomes 0085251234567. Any other area uses
        // CommonUtil.isPhone and keeps the number as typed.
        if (area.equals("+852")){
            if (phone.matches("^[5|6|8|9]\\d{7}$")){
                phone="00852"+phone;
            }else {
                showToast(getResources().getString(R.string.correct_phone));
                return;
            }
        }else if (!CommonUtil.isPhone(phone)){
            showToast(getResources().getString(R.string.correct_phone));
            return;
        }
        String time=etLookDate.getText().toString().trim();
        if (TextUtils.isEmpty(time)){
            showToast(getResources().getString(R.string.edit_look_date));
            return;
        }
        String money=etLookMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)){
            showToast(getResources().getString(R.string.edit_look_money));
            return;
        }
        // Sex, age and type are not checked for emptiness; their current text is used as is.
        String sex=tvLookSex.getText().toString().trim();
        String age=tvLookAge.getText().toString().trim();
        String houseType=tvLookType.getText().toString().trim();
        LookRecord lookRecord=new LookRecord();
        lookRecord.setHouseId(app.house.houseId);
        lookRecord.setHouseName(app.house.houseName);
        lookRecord.setCusName(name);
        lookRecord.setMgrId(userId);
        lookRecord.setTelephone(phone);
        lookRecord.setTime(time);
        lookRecord.setWantPrice(money);
        lookRecord.setWantHouse(houseType);
        // Only the exact text 女 gives 1. Anything else, including an unpicked field, gives 0.
        lookRecord.setSex(sex.equals("女")?1:0);
        // Age code: ages[1] gives "2" and ages[2] gives "3". Any other text, ages[0] or nothing
        // picked, gives "1".
        if (age.equals(ages[1])){
            lookRecord.setAge("2");
        }else if (age.equals(ages[2])){
            lookRecord.setAge("3");
        }else {
            lookRecord.setAge("1");
        }
        BusinessMgr businessMgr = new BusinessMgr();
        businessMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code == 0) {
                    // Finishes this screen and then the remembered SelectHouseActivity, after
                    // checking that instance for null.
                    finish();
                    if (SelectHouseActivity.instance!=null){
                        SelectHouseActivity.instance.finish();
                    }
                    showToast("添加成功");
                } else {
                    showToast(msg);
                }
            }
        });
        businessMgr.addHouseRecord(JSON.toJSONString(lookRecord));
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_look_record_add;
    }
}
