/*
 * Manages one meter, the device held in app.device, in one of two modes chosen by whether it has a
 * chip serial number. Without a serial, the user types a reading and submitData uploads it against
 * a house. With a serial, the serial is shown, the input is disabled, readMeter fetches the
 * reading from the server into the input field, and the meter can be bound to or unbound from a
 * house. getLockInfo runs on every resume and after an upload or unbind; it loads the bound house
 * and the reading history and keeps the house field up to date, which the click handlers test.
 */
package com.talsatro.mgrlock.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.MeterNumAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.MeterData;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.DataUploader;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.ui.DecimalEditText;
import com.talsatro.mgrlock.utils.Constant;
import com.talsatro.mgrlock.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 水表电表管理
 */
public class MeterMgrActivity extends BaseActivity {
    private static final String TAG = "dev.MeterMgrActivity";
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.img_meter)
    ImageView imgMeter;
    @BindView(R.id.tv_device_sn)
    TextView tvDeviceSn;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.tv_bind)
    TextView tvBind;
    @BindView(R.id.btn_upload)
    Button btnUpload;
    @BindView(R.id.et_meter_num)
    DecimalEditText etMeterNum;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MeterNumAdapter adapter;
    private List<MeterData> mList = new ArrayList<>();
    /**
     * The bound house from the last getLockInfo response. Null means no house is bound, which
     * gives tv_bind its bind action and blocks collection.
     */
    private House house;

    @Override
    protected void onResume() {
        // Reloading on each resume picks up a binding made in SelectHouseActivity once the user
        // comes back.
        super.onResume();
        getLockInfo();
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new MeterNumAdapter(mList);
        recyclerView.setAdapter(adapter);
        // Model 4, 6 or 3 picks the title; any other model leaves the title as the layout set it.
        if (app.device.getModel().equals("4")) {
            title.setText("冷水表管理");
        } else if (app.device.getModel().equals("6")) {
            title.setText("热水表管理");
        } else if (app.device.getModel().equals("3")) {
            title.setText("电表管理");
        }
        // With no chip serial the meter is in manual mode: binding is hidden and the button
        // uploads typed input. With a serial, the input is disabled and the button fetches a
        // reading instead.
        if (TextUtils.isEmpty(app.device.getChipSn())) {
            tvBind.setVisibility(View.GONE);
            btnUpload.setText("上传");
        } else {
            tvDeviceSn.setText(app.device.getChipSn());
            etMeterNum.setEnabled(false);
            etMeterNum.setHint("请采集");
            btnUpload.setText("采集");
        }
    }

    private void getLockInfo() {
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int status, String desc, JSONObject dataJson) {
                if (status == 0) {
                    // obj is a JSON object whose houseInfo and recordList fields are read
                    // separately; a null parse leaves the screen unchanged.
                    JSONObject jsonObject = JSON.parseObject(dataJson.getString("obj"));
                    if (jsonObject != null) {
                        String houseStr = jsonObject.getString("houseInfo");
                        house = JSON.parseObject(houseStr, House.class);
                        if (house == null) {
                            tvBind.setText(R.string.bind);
                            tvHouseName.setText("");
                        } else {
                            // Falls back to the house address when the house has no name.
                            tvHouseName.setText(TextUtils.isEmpty(house.houseName) ? house.houseAddress : house.houseName);
                            tvBind.setText(R.string.unbind);
                            // The bind control stays hidden in manual mode even when a house is
                            // returned.
                            if (TextUtils.isEmpty(app.device.getChipSn())) {
                                tvBind.setVisibility(View.GONE);
                            }
                        }
                        List<MeterData> curList = JSON.parseArray(jsonObject.getString("recordList"), MeterData.class);
                        // The history list is replaced only when recordList parses; otherwise the
                        // previous records stay.
                        if (curList != null) {
                            adapter.replaceData(curList);
                        }
                    }
                } else {
                    showToast(desc);
                }
            }
        });
        // Manual meters are looked up by the current house's id with an empty serial, and chip
        // meters by serial with house id 0.
        if (TextUtils.isEmpty(app.device.getChipSn())) {
            mgr.getLockInfo(userId, "", app.device.getModel(), app.house.houseId);
        } else {
            mgr.getLockInfo(userId, app.device.getChipSn(), app.device.getModel(), 0);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_meter_mgr;
    }

    @OnClick({R.id.back, R.id.btn_upload, R.id.tv_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_upload:
                hideSoftKeyBoard();
                // A chip meter must be bound to a house before a reading can be collected.
                if (!TextUtils.isEmpty(app.device.getChipSn()) && house == null) {
                    showToast("请先绑定房源");
                    return;
                }
                if (TextUtils.isEmpty(app.device.getChipSn())) {
                    submitData();
                } else {
                    readMeter();
                }
                break;
            case R.id.tv_bind:
                if (house == null) {
                    // The house is chosen in SelectHouseActivity with FROM_SELECT_TYPE 4, and the
                    // result shows up through getLockInfo on resume.
                    skip2Activity(SelectHouseActivity.class, "FROM_SELECT_TYPE", 4);
                } else {
                    unbindDevice();
                }
                break;
        }
    }

    private void submitData() {
        String num = etMeterNum.getText().toString();
        // When the input is empty, nothing is sent and no message is shown.
        if (TextUtils.isEmpty(num)) {
            return;
        }
        MeterData data = new MeterData();
        data.setCurNum(num);
        data.setOperId(userId);
        // Uses the house from the last getLockInfo when one was returned, and otherwise the house
        // held in app.house.
        if (house != null) {
            data.setHouseId(house.houseId);
        } else {
            data.setHouseId(app.house.houseId);
        }
        // The model maps to the meter type: 4 to COLD, 6 to HOT and anything else to ETC.
        if (app.device.getModel().equals("4")) {
            // 冷水
            data.setType(ManualActivity.COLD);
        } else if (app.device.getModel().equals("6")) {
            data.setType(ManualActivity.HOT);
        } else {
            data.setType(ManualActivity.ETC);
        }
        List<MeterData> list = new ArrayList<>();
        list.add(data);
        // The upload body wraps the single reading in a dataList array inside a JSON object.
        JSONObject parmJson = new JSONObject();
        parmJson.put("dataList", list);
        LogUtil.e(TAG, "submitData: " + parmJson.toString());
        DataUploader uploader = new DataUploader(mContext, Constant.UPLOAD_DATA, parmJson.toString(), new DataUploader.UploadListener() {
            @Override
            public void onNetCmd(int result, String url) {
                // A result of 0 means the upload succeeded.
                if (result == 0) {
                    showToast("上传成功");
                    // The new reading shows in the list.
                    getLockInfo();
                } else {
                    showToast("上传失败");
                }
            }
        });
        uploader.upload();
    }

    private void unbindDevice() {
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
                                @Override
                                public void onDataComplement(int status, String desc, JSONObject dataJson) {
                                    if (status == 0) {
                                        // Reloading lets house and the bind label follow the
                                        // server's state after the unbind.
                                        getLockInfo();
                                        showToast("解绑成功");
                                    } else {
                                        showToast(desc);
                                    }
                                }
                            }
        );
        // house is non-null here because onViewClicked calls this only when a house is bound.
        mgr.unBindHouse(userId, app.device.getChipSn(), house.houseId);
    }

    // 采集表读数
    private void readMeter() {
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int status, String desc, JSONObject dataJson) {
                if (status == 0) {
                    // The reading arrives as the string in obj and is only placed in the input
                    // field, not uploaded.
                    String value = dataJson.getString("obj");
                    setEditText(etMeterNum, value);
                } else {
                    showToast(desc);
                }
            }
        });
        mgr.readMeter(userId, app.device.getChipSn());
    }
}
