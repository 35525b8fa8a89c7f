/*
 * Lets the user fill in and send a tenancy contract for the house held in app.house. On start it
 * loads any existing contract, the house details and the fee rows through BusinessMgr.getSignInfo,
 * and fills the form with them. Each fee row's text then arrives by position through saveEdit into
 * feeTexts. The save link and the create button both check the form. Then newSignInfo copies the
 * form values and fee texts into the shared sign and feeList, and commitSign sends them: with
 * status SAVE to keep a draft, or with SEND, after a confirm dialog, to submit. A non-empty FROM
 * extra marks a re-sign, which hides the meter readings and locks the phone and area.
 */
package com.talsatro.mgrlock.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mylhyl.circledialog.CircleDialog;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.EditFeeAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.Sign;
import com.talsatro.mgrlock.entity.SignFee;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.ui.DecimalEditText;
import com.talsatro.mgrlock.utils.CommonUtil;
import com.talsatro.mgrlock.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for signing a tenancy contract for the current house. A non-empty FROM extra turns it
 * into a re-sign. It also receives per-row fee edits from EditFeeAdapter through saveEdit.
 */
public class ContractCreateActivity extends BaseActivity implements EditFeeAdapter.SaveEditListener{

    private static final String TAG = "bob.ContractCreate";
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_partA_name)
    TextView tvPartAName;
    @BindView(R.id.layout_part_a_info)
    LinearLayout layoutPartAInfo;
    @BindView(R.id.tv_loft_name)
    TextView tvLoftName;
    @BindView(R.id.tv_house_room)
    TextView tvHouseRoom;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.layout_room_info)
    LinearLayout layoutRoomInfo;
    @BindView(R.id.tv_start_date)
    TextView tvStartDate;
    @BindView(R.id.tv_end_date)
    TextView tvEndDate;
    @BindView(R.id.tv_auto)
    TextView tvAuto;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.layout_rent_date_info)
    LinearLayout layoutRentDateInfo;
    @BindView(R.id.et_hot)
    DecimalEditText etHot;
    @BindView(R.id.et_cool)
    DecimalEditText etCool;
    @BindView(R.id.et_electric)
    DecimalEditText etElectric;
    @BindView(R.id.layout_check_in_info)
    LinearLayout layoutCheckInInfo;
    @BindView(R.id.fee_recyclerView)
    RecyclerView feeRecyclerView;
    @BindView(R.id.layout_fee_info)
    LinearLayout layoutFeeInfo;
    @BindView(R.id.et_tenant_phone)
    EditText etTenantPhone;
    @BindView(R.id.layout_tenant_phone)
    LinearLayout layoutTenantPhone;
    @BindView(R.id.layout_meter_info)
    LinearLayout layoutMeterInfo;
    @BindView(R.id.btn_create)
    Button btnCreate;
    /**
     * Last form values read by onViewClicked, which newSignInfo copies into sign. cool, hot and
     * elect are only refreshed on a new sign, since a re-sign hides the meter inputs. phone holds
     * the form that is sent, e.g. "0085251234567" for +852.
     */
    private String start,end,auto,cool,hot,elect,phone,areaCode;
    /**
     * Fee text by row position. dealFeeData writes it from server values and saveEdit writes it on
     * each user edit; newSignInfo reads positions 0 to feeList.size()-1.
     */
    private Map<Integer, String> feeTexts = new HashMap<>();
    public static Activity instance;
    private String[] months;
    /**
     * Fee rows shown by adapter and sent with the contract. getData replaces this reference with
     * the server's list, so the adapter is handed the new list through replaceData.
     */
    private List<SignFee> feeList = new ArrayList<>();
    private EditFeeAdapter adapter;
    /**
     * Id of the house the contract is for, sent both to getSignInfo and inside sign.
     */
    private int houseId = 0;
    public static final String FROM = "CONTRACT";
    /**
     * Value of the FROM extra: empty or absent means a new sign, anything else a re-sign.
     */
    private String resignFrom;
    /**
     * Contract being edited: parsed from the server in getData, or created by newSignInfo when the
     * server returned none.
     */
    private Sign sign;
    /**
     * Status put on sign before commitSign: SAVE keeps a draft, SEND submits it.
     */
    private static final int SAVE=0,SEND=1;

    @Override
    protected void initData() {
        super.initData();

        // getData and newSignInfo both read houseId from here.
        houseId = app.house.houseId;
        feeList.clear();
        months = getResources().getStringArray(R.array.options_auto_relet);
    }

    /**
     * Seeds feeTexts with the fees the server returned, so a row the user never edits still holds its
     * fee. For example, fees 120.0 and 50.5 give {0:"120.0", 1:"50.5"}.
     */
    private void dealFeeData(){
        feeTexts.clear();
        for (int i = 0; i < feeList.size(); i++) {
            feeTexts.put(i, "" + feeList.get(i).getFee());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points here, so closing an older screen
        // does not wipe a newer one's.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Static reference, set to the most recently created instance of this screen until it goes.
        instance = this;
        title.setText(R.string.sign);
        // A re-sign keeps the tenant's phone and area fixed and drops the meter readings, which
        // newSignInfo then leaves untouched on sign.
        resignFrom = getIntent().getStringExtra(FROM);
        if(!TextUtils.isEmpty(resignFrom)){
            title.setText(R.string.resign);
            tvArea.setEnabled(false);
            etTenantPhone.setEnabled(false);
            layoutMeterInfo.setVisibility(View.GONE);
        }

        // The adapter starts with the current, empty feeList; getData later swaps in the server's
        // rows.
        feeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EditFeeAdapter(feeList);
        feeRecyclerView.setAdapter(adapter);
        // Loads only after the views and adapter exist, since the reply writes into both.
        getData();
    }

    @OnClick({R.id.back, R.id.tv_house_room, R.id.tv_start_date, R.id.tv_end_date, R.id.tv_auto, R.id.tv_save, R.id.btn_create, R.id.tv_area})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                showBackConfirmDialog();
                break;
            case R.id.tv_house_room:
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(new Intent(this,SelectHouseActivity.class),100);
                break;
            case R.id.tv_start_date:
                // The start date picker goes back to 2017; 2020, being past, sets no end.
                CommonUtil.pickerDateTime(this,2017,2020,"选择开始日期",tvStartDate,false);
                break;
            case R.id.tv_end_date:
                // The chosen label lands in tvEndDate as text; newSignInfo turns it back into a
                // number with month2Int.
                CommonUtil.pickerOption(this,"请选择", Arrays.asList(getResources().getStringArray(R.array.options_limits)),tvEndDate);
                break;
            case R.id.tv_auto:
                CommonUtil.pickerOption(this,"", Arrays.asList(getResources().getStringArray(R.array.options_auto_relet)),tvAuto);
                break;
            case R.id.tv_area:
                String[] areas = getResources().getStringArray(R.array.options_area);
                CommonUtil.pickerAreaCode(mContext,getResources().getString(R.string.select_area), Arrays.asList(areas),tvArea);
                break;
            case R.id.tv_save:
                // Saving a draft checks only the phone here; empty dates or meter readings pass,
                // though newSignInfo still stops on an empty fee.
                start = tvStartDate.getText().toString();
                end = tvEndDate.getText().toString();
                auto = tvAuto.getText().toString();
                if(TextUtils.isEmpty(resignFrom)){
                    cool = etCool.getText().toString();
                    hot = etHot.getText().toString();
                    elect = etElectric.getText().toString();
                }
                phone = etTenantPhone.getText().toString();
                areaCode = tvArea.getText().toString().trim();
                // +852 numbers must be 8 digits with an allowed first digit and get the 00852
                // prefix, e.g. 51234567 becomes 0085251234567. Any other area code goes through
                // CommonUtil.isPhone instead. phone is re-read from the field on every click, so
                // the prefix is never doubled.
                if(areaCode.equals("+852")){
                    if(!phone.matches("^[5|6|8|9]\\d{7}$")){
                        showToast(getResources().getString(R.string.correct_phone));
                        return;
                    }
                    phone = "00852"+phone;
                }else if(!CommonUtil.isPhone(phone)){
                    showToast(getResources().getString(R.string.correct_phone));
                    return;
                }
                // newSignInfo must succeed first, since it fills sign and the fee amounts that
                // saveSignInfo sends.
                if(newSignInfo()) saveSignInfo();
                break;
            case R.id.btn_create:
                // Creating checks each field in turn and stops at the first gap with a toast:
                // start date, rent term, the three meter readings on a new sign, then the phone.
                start = tvStartDate.getText().toString();
                if(TextUtils.isEmpty(start)) {
                    showToast(getResources().getString(R.string.edit_start_date));
                    return;
                }
                end = tvEndDate.getText().toString();
                if(TextUtils.isEmpty(end)) {
                    showToast(getResources().getString(R.string.select_rent_date));
                    return;
                }
                auto = tvAuto.getText().toString();

                if(TextUtils.isEmpty(resignFrom)) {
                    cool = etCool.getText().toString();
                    if (TextUtils.isEmpty(cool)) {
                        showToast("请输入冷水表读数");
                        return;
                    }
                    hot = etHot.getText().toString();
                    if (TextUtils.isEmpty(hot)) {
                        showToast("请输入热水表读数");
                        return;
                    }
                    elect = etElectric.getText().toString();
                    if (TextUtils.isEmpty(elect)) {
                        showToast("请输入电表读数");
                        return;
                    }
                }
                phone = etTenantPhone.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    showToast(getResources().getString(R.string.edit_phone));
                    return;
                }
                areaCode = tvArea.getText().toString().trim();
                // Same phone rule and prefix as the save path.
                if(areaCode.equals("+852")){
                    if(!phone.matches("^[5|6|8|9]\\d{7}$")){
                        showToast(getResources().getString(R.string.correct_phone));
                        return;
                    }
                    phone = "00852"+phone;
                }else if(!CommonUtil.isPhone(phone)){
                    showToast(getResources().getString(R.string.correct_phone));
                    return;
                }
                // The contract is sent only after the user confirms in showConfirmDialog.
                if(!newSignInfo()) return;
                showConfirmDialog();
                LogUtil.e(TAG, "onViewClicked: "+JSON.toJSONString(feeList));
                break;
        }
    }

    /**
     * Sends the filled sign as a draft. On success it only shows a toast and stays on this screen,
     * so the user can keep editing.
     */
    private void saveSignInfo(){
        BusinessMgr mgr = new BusinessMgr<JSONObject>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(final int code, final String msg, JSONObject reply) {
                if (code == 0) {
                    showToast("保存成功");
                } else {
                    showToast(msg);
                }
            }
        });
        sign.setStatus(SAVE);
        // sign and feeList go as JSON strings, together with userId.
        mgr.commitSign(JSON.toJSONString(sign),JSON.toJSONString(feeList),userId);
    }

    private boolean newSignInfo(){
        // Reuses the sign loaded by getData, so its id and other server fields go back unchanged;
        // a fresh Sign is made only when none came back.
        if(sign == null)sign = new Sign();

        if(!TextUtils.isEmpty(resignFrom)){
            //续租：非保存状态时清除 id
            if(sign.getStatus() != SAVE) sign.setId(0);
        }else{
            //新签：记录初始表读数
            sign.setWaterFirstNum(cool);
            sign.setWaterWarmFirstNum(hot);
            sign.setEtcFirstNum(elect);
        }
        sign.setHouseId(houseId);
        sign.setUserPhone(phone);
        sign.setBeginDate(start);
        // auto and end hold picker labels. month2Int turns them into the numbers stored on sign,
        // the reverse of int2Month in getData.
        sign.setAutoSignTime(CommonUtil.month2Int(mContext,auto));
        sign.setLimitTime(CommonUtil.month2Int(mContext,end));

        // Copies each row's edited text into feeList. The first empty row shows a toast naming
        // that fee, stops the copy and returns false, so nothing is sent. Each entry is parsed
        // with Double.valueOf, so it must be numeric text.
        for (int i = 0; i < feeList.size(); i++) {
            if(feeTexts.get(i) == null || feeTexts.get(i).trim().equals("")){
                showToast("请输入"+feeList.get(i).getFeeName());
                return false;
            }
            feeList.get(i).setFee(Double.valueOf(feeTexts.get(i)));
        }
        return true;
    }

    /**
     * Asks the server for the contract of houseId and fills the form from the reply's obj, which
     * carries sign, feeList and houseInfo as JSON strings. A null obj leaves the form empty.
     */
    private void getData() {
        BusinessMgr mgr = new BusinessMgr<JSONObject>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(final int code, final String msg, JSONObject reply) {
                if (code == 0) {
                    JSONObject signInfo = JSON.parseObject(reply.getString("obj"));
                    if(signInfo != null){
                        String signStr = signInfo.getString("sign");
                        String feeListStr = signInfo.getString("feeList");
                        String houseInfo = signInfo.getString("houseInfo");
                        sign = JSON.parseObject(signStr,Sign.class);
                        if(sign != null){
                            tvStartDate.setText(sign.getBeginDate());
                            etTenantPhone.setText(sign.getUserPhone());
                            // A stored phone starting with 00 is shown as +852 with its first 5
                            // characters cut, e.g. 0085251234567 shows 51234567. This reverses the
                            // prefix added when saving.
                            if(!TextUtils.isEmpty(sign.getUserPhone()) && sign.getUserPhone().startsWith("00")){
                                tvArea.setText("+852");
                                setEditText(etTenantPhone, sign.getUserPhone().substring(5));
                            }
                            setEditText(etCool, sign.getWaterFirstNum());
                            setEditText(etHot, sign.getWaterWarmFirstNum());
                            setEditText(etElectric, sign.getEtcFirstNum());
                            tvEndDate.setText(CommonUtil.int2Month(mContext, sign.getLimitTime()));
                            tvAuto.setText(CommonUtil.int2Month(mContext, sign.getAutoSignTime()));
                        }

                        // House details only fill display text; none of them are sent back.
                        House house = JSON.parseObject(houseInfo,House.class);
                        if(house != null){
                            tvPartAName.setText(house.companyName);
                            tvLoftName.setText(house.businessName);
                            tvHouseRoom.setText(house.concatHouseAddress);
                            tvAddress.setText(house.province + house.city + house.area + house.street);
                        }

                        // feeList is replaced by the parsed list and handed to the adapter. feeTexts is
                        // then rebuilt so its positions match the new rows. An empty or absent
                        // list hides the fee section.
                        feeList = JSON.parseArray(feeListStr,SignFee.class);
                        if (feeList != null && feeList.size()>0) {
                            layoutFeeInfo.setVisibility(View.VISIBLE);
                            adapter.replaceData(feeList);
                            dealFeeData();
                        } else {
                            feeList = new ArrayList<>();
                            layoutFeeInfo.setVisibility(View.GONE);
                        }
                    }
                } else {
                    showToast(msg);
                }
            }
        });
        mgr.getSignInfo(houseId);
    }

    /**
     * Sends the contract with status SEND through the same commitSign call as saveSignInfo. On
     * success ResultActivity opens, and this screen is not finished.
     */
    private void submitData(){
        BusinessMgr mgr = new BusinessMgr<JSONObject>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(final int code, final String msg, JSONObject reply) {
                if (code == 0) {
                    Intent intent = new Intent(ContractCreateActivity.this,ResultActivity.class);
                    // The success "obj" is the new contract's id, passed on as the signId; RESULT 3
                    // selects how ResultActivity presents it.
                    intent.putExtra("signId",reply.getIntValue("obj"));
                    intent.putExtra("RESULT",3);
                    startActivity(intent);
                } else {
                    showToast(msg);
                }
            }
        });
        sign.setStatus(SEND);
        mgr.commitSign(JSON.toJSONString(sign),JSON.toJSONString(feeList),userId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A house picked on SelectHouseActivity opens its own contract screen: this one is done.
        if (requestCode == 100 && resultCode == RESULT_OK) finish();
    }

    @Override
    public void onBackPressed() {
        // 由确认对话框决定是否退出
        showBackConfirmDialog();
    }
    /**
     * Leaving needs a confirm: give up calls finish, and continue only closes the dialog.
     */
    private void showBackConfirmDialog(){
        new CircleDialog.Builder(this)
                .setText(getResources().getString(R.string.exit_contract_tip))
                .setNegative(getResources().getString(R.string.give_up), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setPositive(getResources().getString(R.string.create_contract_continue),null)
                .show();
    }
    /**
     * The positive button is the only path to submitData.
     */
    private void showConfirmDialog(){
        new CircleDialog.Builder(this)
                .setText(getResources().getString(R.string.create_contract_tip))
                .setNegative(getResources().getString(R.string.cancel),null)
                .setPositive(getResources().getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitData();
                    }
                })
                .show();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_contract_create;
    }

    @Override
    public void saveEdit(int position, String value) {
        // Called by EditFeeAdapter on each edit. The latest text for a position wins, and it is
        // only parsed when newSignInfo runs.
        feeTexts.put(position,value);
    }
}
