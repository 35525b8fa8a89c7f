/*
 * Shows the details of one rental contract fetched from the server, and lets the user cancel the
 * contract while its status allows it. initData reads the "signId" intent extra and passes it to
 * getData. getData's asynchronous listener parses the response into a Sign and a Store and fills
 * the bound views. The cancel action in the title bar starts hidden in initView, so only a loaded
 * detail response can reveal it. cancel() sends the same stored signId and closes the screen on
 * success.
 */
package com.talsatro.mgrlock.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.SignFeeAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Sign;
import com.talsatro.mgrlock.entity.Store;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.ui.DecimalEditText;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 合约详情
 *
 */
public class ContractDetailActivity extends BaseActivity {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.tv_partA_name)
    TextView tvPartAName;
    @BindView(R.id.layout_part_a_info)
    LinearLayout layoutPartAInfo;
    @BindView(R.id.tv_partB_name)
    TextView tvPartBName;
    @BindView(R.id.tv_partB_card)
    TextView tvPartBCard;
    @BindView(R.id.tv_partB_phone)
    TextView tvPartBPhone;
    @BindView(R.id.layout_part_b_info)
    LinearLayout layoutPartBInfo;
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
    @BindView(R.id.tv_partB_card_type)
    TextView tvPartBCardType;
    @BindView(R.id.nineGrid)
    NineGridView nineGrid;

    /**
     * Contract id taken from the intent; it is kept in a field so cancel() targets the same
     * contract that getData loaded.
     */
    private int signId;
    /**
     * Labels read from the options_auto_relet array resource in initView.
     */
    private String[] months;

    @Override
    protected void initView() {
        super.initView();
        title.setText(R.string.contract_detail);
        titleRight.setText(R.string.cancel_contract);
        // Hidden until the detail response arrives, so cancelling cannot be triggered before the
        // contract status is known.
        titleRight.setVisibility(View.GONE);
        months = getResources().getStringArray(R.array.options_auto_relet);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra yields 0, and that id is still requested from the server.
        signId = getIntent().getIntExtra("signId", 0);
        getData(signId);
    }

    /**
     * The result arrives through the listener: code 0 means success, and any other code shows the
     * server's msg as a toast with no views changed.
     */
    private void getData(int signId){
        BusinessMgr<JSONObject> businessMgr = new BusinessMgr<>();
        businessMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject data) {
                if (code == 0){
                    // The "obj" value is itself a JSON string, so it is parsed a second time. If
                    // it yields null, the screen keeps its empty views.
                    JSONObject detail = JSON.parseObject(data.getString("obj"));
                    if (detail != null){
                        // "sign" and "store" are nested JSON strings parsed independently. A
                        // missing sign skips every contract field, but the store address is still
                        // filled.
                        String signStr = detail.getString("sign");
                        String storeStr = detail.getString("store");
                        Sign sign = JSON.parseObject(signStr, Sign.class);
                        if (sign != null){
                            int status = sign.getStatus();
                            // Status 0 and 1 can still be cancelled: the cancel action shows; above
                            // 1 it stays hidden.
                            setVisible(titleRight, status <= 1);
                            tvPartAName.setText(sign.getCompany());
                            tvPartBCard.setText(sign.getIdNo());
                            tvPartBCardType.setText(CommonUtil.int2Card(mContext, sign.getIdType()));
                            tvPartBName.setText(sign.getAppUserName());
                            tvPartBPhone.setText(sign.getUserPhone());

                            tvLoftName.setText(sign.getBusinessName());
                            // The five name parts are joined with no separator: community "A",
                            // build "1", unit "2", floor "3" and house "301" give "A123301". A
                            // null part appears as the text "null".
                            tvHouseRoom.setText(sign.getCommunityName() + sign.getBuildName() + sign.getUnitName() + sign.getFloorName() + sign.getHouseName());
                            tvStartDate.setText(sign.getBeginDate());
                            // Both the lease limit and the auto-renew term are integers turned
                            // into month labels by CommonUtil.int2Month, not dates.
                            tvEndDate.setText(CommonUtil.int2Month(mContext, sign.getLimitTime()));
                            tvAuto.setText(CommonUtil.int2Month(mContext, sign.getAutoSignTime()));
                            // The first meter readings (cold water, hot water, electricity) are
                            // filled in and then disabled, so they are display-only.
                            setEditText(etCool, sign.getWaterFirstNum());
                            etCool.setEnabled(false);
                            setEditText(etHot, sign.getWaterWarmFirstNum());
                            etHot.setEnabled(false);
                            etElectric.setEnabled(false);
                            setEditText(etElectric, sign.getEtcFirstNum());
                            // A null or empty fee list hides the whole fee section instead of
                            // leaving an empty list.
                            if (sign.getSignFeeList() != null && sign.getSignFeeList().size() > 0){
                                SignFeeAdapter adapter = new SignFeeAdapter(sign.getSignFeeList());
                                feeRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                                feeRecyclerView.setAdapter(adapter);
                            }else {
                                setVisible(layoutFeeInfo, false);
                            }
                            // cardNoUrl is a comma-separated list of image URLs, and each URL
                            // serves as both thumbnail and full image, so "a.jpg,b.jpg" gives two
                            // tiles.
                            if (!TextUtils.isEmpty(sign.getCardNoUrl())){
                                String[] urls = sign.getCardNoUrl().split(",");
                                // Splitting "," alone gives a zero-length array, because trailing
                                // empty strings are dropped, so the grid adapter is not set in
                                // that case.
                                if (urls.length > 0){
                                    ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                                    for (String url : urls) {
                                        ImageInfo info = new ImageInfo();
                                        info.setThumbnailUrl(url);
                                        info.setBigImageUrl(url);
                                        imageInfos.add(info);
                                    }
                                    nineGrid.setAdapter(new NineGridViewClickAdapter(mContext, imageInfos));
                                }
                            }
                        }
                        // Parsed even when sign was null, so the address can appear without
                        // contract data.
                        Store store = JSON.parseObject(storeStr, Store.class);
                        if (store != null){
                            tvAddress.setText(store.getAddr());
                        }
                    }
                }else {
                    showToast(msg);
                }
            }
        });
        businessMgr.getHouseContractDetail(signId);
    }

    @OnClick({R.id.back, R.id.title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_right: //合约注销
                cancel();
                break;
        }
    }

    /**
     * Sends the stored signId. On code 0 it toasts success and finishes; otherwise it shows the
     * server's message and stays on the screen.
     */
    private void cancel(){ //合约注销
        BusinessMgr<JSONObject> businessMgr = new BusinessMgr<>();
        businessMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject data) {
                if (code == 0){
                    showToast("撤销成功");
                    finish();
                }else {
                    showToast(msg);
                }
            }
        });
        businessMgr.cancelContract(signId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and click handlers to this activity's views once
        // super.onCreate has run.
        ButterKnife.bind(this);
    }

    @Override
    protected int setLayoutId() {
        // This layout must contain every id bound by the annotated fields, or binding fails.
        return R.layout.activity_contract_detail;
    }
}
