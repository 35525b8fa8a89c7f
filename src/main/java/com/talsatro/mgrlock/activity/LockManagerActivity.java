/*
 * Drives the management screen for the selected lock. Each resume reloads the bound house and the
 * user's permission list from the server and registers optCallback as the Bluetooth delegate. A
 * tap on a grid item checks a permission flag, then either sends a server request through
 * BusinessMgr (device type 0) or a Bluetooth command through sdk. For Bluetooth, pendingAction and
 * isAuth carry the request across the asynchronous authentication that optCallback reports. The
 * house field, filled by getLockInfo, decides whether the bind label binds or unbinds, and it
 * gates short-rent passwords for web level 2 users.
 */
package com.talsatro.mgrlock.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.CircleDialog;
import com.calronor.blesdk.NBL_OptCallback;
import com.calronor.blesdk.entity.NBL_OptResult;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.LookMgrAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.GridData;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.LockMenu;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;
import com.talsatro.mgrlock.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LockManagerActivity extends BaseActivity {
    private static final String TAG = "mgr.LockManager";
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.tv_bind)
    TextView tvBind;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_house_name)
    TextView tvHouseName;
    @BindView(R.id.tv_device_sn)
    TextView tvDeviceSn;
    @BindView(R.id.basic_recyclerView)
    RecyclerView basicRecyclerView;
    @BindView(R.id.layout_password)
    LinearLayout layoutPassword;
    @BindView(R.id.password_recyclerView)
    RecyclerView passwordRecyclerView;
    @BindView(R.id.layout_ekey)
    LinearLayout layoutEkey;
    @BindView(R.id.key_recyclerView)
    RecyclerView keyRecyclerView;
    /**
     * gridData is only a scratch variable, reused by the three init loops.
     */
    private GridData gridData;
    private LookMgrAdapter basicAdapter, pwdAdapter, keyAdapter;
    private String[] basicTitles, pwdTitles, keyTitles;
    /**
     * basicImages matches R.array.lock_mgr_basic by index. initBasic reads basicImages[i] for each
     * title, so this array needs at least as many entries as the string array.
     */
    private int[] basicImages = {R.drawable.img_lock_open, R.drawable.img_lock_back, R.drawable.img_lock_time,
            R.drawable.img_lock_record, R.drawable.img_lock_about
    };
    /**
     * pwdImages and keyImages follow the same index rule for the password and e-key string arrays.
     */
    private int[] pwdImages = {R.drawable.img_lock_short, R.drawable.img_lock_pwd, R.drawable.img_lock_send_pwd};
    private int[] keyImages = {R.drawable.img_lock_send_key};
    private List<GridData> basicList = new ArrayList<>();
    private List<GridData> pwdList = new ArrayList<>();
    private List<GridData> keyList = new ArrayList<>();
    private int pendingAction = 0;//0:初始化 1：开门 2：校准 3:清除所有数据
    private boolean isAuth = false;//蓝牙认证是否通过
    private House house;
    private List<LockMenu> lockMenus;

    /**
     * This runs on every return to the screen. Each visit starts unauthenticated with nothing
     * queued, and the house and permission list are requested again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pendingAction = 0;
        isAuth = false;

        sdk.setOptDelegate(optCallback);
        getLockInfo();
        getMenu();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_lock_manager;
    }

    @Override
    protected void initData() {
        super.initData();
        title.setText(R.string.lock_manager);
        tvDeviceSn.setText(app.device.getChipSn());

        initBasic();
        if (app.device.getType() == 1) {
            initPwd();
            setVisible(layoutPassword, true);
        }
        if (app.appUser.getWebLevel() != 2) {
            initEkey();
        }
    }

    /**
     * Builds one GridData per title, with its id equal to its index, and sends each tap to a
     * permission check. Only device type 1 gets here.
     */
    private void initPwd() {
        pwdTitles = getResources().getStringArray(R.array.lock_mgr_pwd);
        for (int i = 0; i < pwdTitles.length; i++) {
            gridData = new GridData(i, pwdImages[i], pwdTitles[i]);
            pwdList.add(gridData);
        }
        passwordRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        pwdAdapter = new LookMgrAdapter(pwdList);
        passwordRecyclerView.setAdapter(pwdAdapter);
        pwdAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0://短租密码
                        if (!lockShort) {
                            showNoPermission();
                            return;
                        }
                        // A web level 2 user may create a short-rent password only for a bound
                        // house whose houseStatus is "0". Other levels go straight to
                        // ShortRentPwdActivity.
                        if (app.appUser.getWebLevel() == 2) {
                            if (house == null) {
                                showToast("设备没有绑定房源,请先绑定");
                                return;
                            }
                            if (house.houseStatus.equals("0")) {
                                // isAuth is cleared before leaving, so a Bluetooth action started
                                // later goes through setLock again instead of sending a command
                                // directly.
                                isAuth = false;
                                skip2Activity(ShortRentPwdActivity.class);
                            } else
                                showToast("此房已出租,不能创建短租密码");
                        } else {
                            isAuth = false;
                            skip2Activity(ShortRentPwdActivity.class);
                        }
                        break;
                    case 1://临时密码
                        if (!lockLinShi) {
                            showNoPermission();
                            return;
                        }
                        // The server generates the password and it is shown in a dialog; the lock
                        // itself is not contacted.
                        getShortTimePwd();
                        break;
                    case 2://发送密码
                        if (!lockAuth) {
                            showNoPermission();
                            return;
                        }
                        skip2Activity(AuthCodeActivity.class);
                        break;
                }
            }
        });
    }


    private void initEkey() {
        // The e-key grid has a single item at position 0. It opens SendKeyActivity only when
        // lockSend is set.
        layoutEkey.setVisibility(View.VISIBLE);
        keyTitles = getResources().getStringArray(R.array.lock_mgr_ekey);
        for (int i = 0; i < keyTitles.length; i++) {
            gridData = new GridData(i, keyImages[i], keyTitles[i]);
            keyList.add(gridData);
        }
        keyRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        keyAdapter = new LookMgrAdapter(keyList);
        keyRecyclerView.setAdapter(keyAdapter);
        keyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position == 0) {
                    if (!lockSend) {
                        showNoPermission();
                        return;
                    }
                    skip2Activity(SendKeyActivity.class);
                }
            }
        });
    }

    /**
     * Removes this chip's data on the server. For Bluetooth locks it runs only after the lock has
     * reported a successful delAllEvidence, so the lock is cleared first and the server second.
     */
    private void clearLockData() {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code == 0)
                    showToast("清除锁数据成功");
                else
                    showToast(msg);
            }
        });
        mgr.cleanDevice(userId, app.device.getChipSn());
    }

    //权限不足提示
    private void showNoPermission() {
        showToast("您没有该权限");
    }

    /**
     * Loads the user's permission entries. On code 0, obj holds a JSON array of LockMenu, which
     * checkLockMenus turns into the lock* flags; any other code shows the server message.
     */
    private void getMenu() {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code == 0) {
                    lockMenus = JSON.parseArray(reply.getString("obj"), LockMenu.class);
                    checkLockMenus();
                } else
                    showToast(msg);
            }
        });
        mgr.getMenu(userId);
    }

    /**
     * All flags start false, so until getMenu's reply has been processed, every guarded tap shows
     * the no-permission toast.
     */
    private boolean lockOpen = false, lockClean = false, lockTime = false, lockRecord = false, lockAbout = false, lockShort = false,
            lockLinShi = false, lockAuth = false, lockSend = false;//操作权限

    /**
     * Each resPermission string sets exactly one flag; for example, "lock:openrecord" enables the
     * record item at basic position 3. Unknown strings and a null list leave the flags unchanged,
     * and nothing here sets a flag back to false.
     */
    private void checkLockMenus() {
        if (lockMenus != null) {
            for (LockMenu lockMenu : lockMenus) {
                if (lockMenu.resPermission.equals("lock:open"))
                    lockOpen = true;
                else if (lockMenu.resPermission.equals("lock:empty"))
                    lockClean = true;
                else if (lockMenu.resPermission.equals("lock:time"))
                    lockTime = true;
                else if (lockMenu.resPermission.equals("lock:openrecord"))
                    lockRecord = true;
                else if (lockMenu.resPermission.equals("lock:about"))
                    lockAbout = true;
                else if (lockMenu.resPermission.equals("lock:rentcode"))
                    lockShort = true;
                else if (lockMenu.resPermission.equals("lock:tempcode"))
                    lockLinShi = true;
                else if (lockMenu.resPermission.equals("lock:authcode"))
                    lockAuth = true;
                else if (lockMenu.resPermission.equals("lock:sendcert"))
                    lockSend = true;
            }
        }
    }

    private void initBasic() {
        basicTitles = getResources().getStringArray(R.array.lock_mgr_basic);
        for (int i = 0; i < basicTitles.length; i++) {
            gridData = new GridData(i, basicImages[i], basicTitles[i]);
            basicList.add(gridData);
        }
        // With four columns, the five basic items take two rows: four, then one.
        basicRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        basicAdapter = new LookMgrAdapter(basicList);
        basicRecyclerView.setAdapter(basicAdapter);
        basicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow R.array.lock_mgr_basic and basicImages: 0 open, 1 clear data, 2
                // set time, 3 records, 4 about.
                switch (position) {
                    case 0:
                        if (!lockOpen) {
                            showNoPermission();
                            return;
                        }
                        // Type 0 opens through the server. Otherwise, if Bluetooth is already
                        // authenticated the command goes out at once; if not, pendingAction records
                        // the action and onAuthBle sends it after authentication succeeds.
                        if (app.device.getType() == 0) {
                            operNetLock(true);
                        } else {
                            pendingAction = 1;
                            if (isAuth)
                                sdk.openLock();
                            else
                                setLock();
                        }
                        break;
                    case 1:
                        if (!lockClean) {
                            showNoPermission();
                            return;
                        }
                        // Clearing asks for confirmation first; nothing is sent until the positive
                        // button is pressed.
                        showClearDataDialog();
                        break;
                    case 2:
                        if (!lockTime) {
                            showNoPermission();
                            return;
                        }
                        // Same split as opening: server for type 0, otherwise Bluetooth with
                        // pendingAction 2.
                        if (app.device.getType() == 0)
                            operNetLock(false);
                        else {
                            pendingAction = 2;
                            if (isAuth)
                                sdk.setTime(getCurrentTime());
                            else
                                setLock();
                        }
                        break;
                    case 3:
                        if (!lockRecord) {
                            showNoPermission();
                            return;
                        }
                        skip2Activity(OpenLockRecordActivity.class);
                        break;
                    case 4:
                        if (!lockAbout) {
                            showNoPermission();
                            return;
                        }
                        skip2Activity(AboutLockActivity.class);
                        break;
                }
            }
        });
    }


    //清除数据提示
    private void showClearDataDialog() {
        new CircleDialog.Builder(this)
                .setText(getResources().getString(R.string.back_house_tip))
                .setNegative("取消", null)
                .setPositive("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Device type 0 is cleared on the server only. Otherwise the lock's data is
                        // deleted over Bluetooth first, and onDelAllEvidence calls clearLockData
                        // only if that succeeds.
                        if (app.device.getType() == 0)
                            clearLockData();
                        else {
                            pendingAction = 3;
                            if (isAuth)
                                sdk.delAllEvidence(3);
                            else
                                setLock();
                        }
                    }
                })
                .show();
    }


    /**
     * 生成临时密码
     */
    private void getShortTimePwd() {
        // On code 0, an empty obj shows nothing; any other code shows the server message.
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code == 0) {
                    String pwd = reply.getString("obj");
                    if (!TextUtils.isEmpty(pwd))
                        showShortTimePwd(pwd);
                } else
                    showToast(msg);
            }
        });
        mgr.getRandomPassword(userId, app.device.getChipSn());
    }

    /**
     * Requests the lock info for this chip with the fixed arguments "1" and 0. obj is parsed as
     * JSON and its houseInfo field becomes house. A missing houseInfo leaves house null, and the
     * label then offers binding.
     */
    private void getLockInfo() {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code == 0) {
                    JSONObject lockInfo = JSON.parseObject(reply.getString("obj"));
                    if (lockInfo != null) {
                        String houseInfo = lockInfo.getString("houseInfo");
                        house = JSON.parseObject(houseInfo, House.class);
                        if (house == null) {
                            if (tvBind != null)
                                tvBind.setText(R.string.bind);
                        } else {
                            if (tvHouseName != null)
                                tvHouseName.setText(TextUtils.isEmpty(house.houseName) ? house.houseAddress : house.houseName);
                            if (tvBind != null)
                                tvBind.setText(R.string.unbind);
                        }
                    }
                } else
                    showToast(msg);
            }
        });
        mgr.getLockInfo(userId, app.device.getChipSn(), "1", 0);
    }

    /**
     * 生成临时密码的对话框
     */
    private void showShortTimePwd(String pwd) {
        new CircleDialog.Builder(this)
                .setTitle("临时密码")
                .setText(pwd)
                .setPositive("确定", null)
                .show();
    }

    /**
     * Formats the phone's current local time as 14 digits: year, month, day, hour (24 h), minute,
     * second. For example, 14:05:09 ends in 140509. sdk.setTime receives this string.
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    @OnClick({R.id.back, R.id.tv_bind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_bind://房源

                // house decides what the label does. With no house it opens SelectHouseActivity
                // with FROM_SELECT_TYPE set to 4; otherwise it removes the current binding.
                if (house == null)
                    skip2Activity(SelectHouseActivity.class, "FROM_SELECT_TYPE", 4);
                else
                    unbindDevice();
                break;
        }
    }

    /**
     * 解绑设备
     */
    private void unbindDevice() {
        // house must be non-null here because its houseId is sent. onViewClicked only calls this
        // method when house is set.
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                if (code == 0) {
                    if (tvHouseName != null)
                        tvHouseName.setText("");
                    // After success, house is cleared and getLockInfo reloads, which sets the
                    // label back to bind.
                    house = null;
                    getLockInfo();
                    showToast("解绑成功");
                } else
                    showToast(msg);
            }
        });
        mgr.unBindHouse(userId, app.device.getChipSn(), house.houseId);
    }

    private void operNetLock(final boolean open) {
        // The loading indicator is dismissed in the callback whatever the result code.
        showLoading("");
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                dismissLoading();
                if (code == 0)
                    if (open)
                        CommonUtil.customToast(mContext, "开锁成功");
                    else
                        CommonUtil.customToast(mContext, "校准时间成功");
                else
                    showToast(msg);
            }
        });
        // open chooses both the request and the success message: true opens the lock through the
        // server, and false sets the lock's time through the server.
        if (open)
            mgr.openNetLock(userId, app.device.getChipSn());
        else
            mgr.setTime(userId, app.device.getChipSn());
    }

    /**
     * Receives Bluetooth SDK results for this screen; onResume registers it. A connection failure
     * or a disconnect clears isAuth, so the next action authenticates again through setLock.
     */
    private NBL_OptCallback optCallback = new NBL_OptCallback() {

        @Override
        public void onCommon(NBL_OptResult result) {
            // Results of other operations are only logged, but the loading indicator is still
            // dismissed.
            LogUtil.e(TAG, "onCommon: " + result.getResultCode());
            dismissLoading();
        }

        @Override
        public void onConn(NBL_OptResult result) {
            dismissLoading();
            LogUtil.e(TAG, "蓝牙认证中...");
        }

        @Override
        public void onConnFail(NBL_OptResult result) {
            dismissLoading();
            showToast(getResources().getString(R.string.connect_fail));
            isAuth = false;
        }

        @Override
        public void onDisConn(NBL_OptResult result) {
            dismissLoading();
            showToast(getResources().getString(R.string.disconnect));
            isAuth = false;
        }

        @Override
        public void onAuthBle(NBL_OptResult result) {
            dismissLoading();
            // Only result code 0 marks the lock as authenticated and sends the queued action. A
            // pendingAction of 0 queues nothing, so authentication on its own sends no command.
            if (result.getResultCode() == 0) {//蓝牙连接并校验成功
                isAuth = true;
                if (pendingAction == 1) {//开锁
                    sdk.openLock();
                } else if (pendingAction == 2) {//校准时间
                    sdk.setTime(getCurrentTime());
                } else if (pendingAction == 3) {//清除所有数据
                    sdk.delAllEvidence(3);
                }
            }
        }

        @Override
        public void onOpenLock(NBL_OptResult result) {
            // Only success is reported here; a non-zero code shows no message.
            if (result.getResultCode() == 0)
                CommonUtil.customToast(mContext, "开门成功");
        }

        @Override
        public void onSetTime(NBL_OptResult result) {
            if (result.getResultCode() == 0)
                CommonUtil.customToast(mContext, "校准时间成功");
        }

        @Override
        public void onDelAllEvidence(NBL_OptResult result) {
            // The server record is removed only after the lock confirms its own deletion with code
            // 0.
            if (result.getResultCode() == 0)
                clearLockData();
        }

    };
}
