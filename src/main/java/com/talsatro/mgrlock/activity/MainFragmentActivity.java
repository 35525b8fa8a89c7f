/*
 * Hosts the main tab screen, checks for a newer app version and handles double-press-to-exit.
 * initData requests phone, location and camera permissions on API 23 and later, builds the tabs
 * for the user's web level, and fetches update info into the shared app.updateInfo. checkUpdate
 * runs on every resume, and also when that info first arrives, comparing the server version with
 * the installed one before showing a dialog. onCreate initialises the NBL_SDK instance and
 * onDestroy unbinds it. The back key arms isExit for two seconds, and a second press inside that
 * window ends the process.
 */
package com.talsatro.mgrlock.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.mylhyl.circledialog.CircleDialog;
import com.calronor.blesdk.NBL_SDK;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.TabEntity;
import com.talsatro.mgrlock.entity.UpdateInfo;
import com.talsatro.mgrlock.fragment.HomeFragment;
import com.talsatro.mgrlock.fragment.MainDeviceFragment;
import com.talsatro.mgrlock.fragment.MainHouseFragment;
import com.talsatro.mgrlock.fragment.MyFragment;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.ArrayList;

public class MainFragmentActivity extends BaseActivity {

    @BindView(R.id.commonTabLayout)
    CommonTabLayout commonTabLayout;

    private String[] mTitles;
    /**
     * True for two seconds after the first back press; mHandler's message 0 resets it.
     */
    private boolean isExit;
    /**
     * Created with no looper argument, so it runs on the thread that builds the activity, the main
     * thread; isExit is therefore read and written on one thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                isExit = false;
            }
        }
    };

    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Both icon arrays are indexed by title position in main_tab_name, not by position among the
     * visible tabs, so all three must stay in the same order.
     */
    private int[] mIconUnselectIds = {
            R.drawable.tab_home_unselect, R.drawable.tab_house_unselect,
            R.drawable.tab_device_unselect,R.drawable.tab_my_unselect};

    private int[] mIconSelectIds = {
            R.drawable.tab_home_select, R.drawable.tab_house_select,
            R.drawable.tab_device_select,R.drawable.tab_my_select};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<CustomTabEntity>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NBL_SDK.getInstance().init(this, "YOUR_NBL_APP_ID");
        NBL_SDK.getInstance().setDebug(true);
    }

    @Override
    protected void initData() {
        super.initData();
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermission(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.CAMERA);
        }

        // Any web level other than 2 starts the tabs at index 2, hiding the first two; level 2
        // shows all of them.
        if (app.appUser.getWebLevel() != 2) {
            resetView(2);
        } else {
            resetView(0);
        }

        // The update information that checkUpdate reads on every resume; checked as it arrives
        // only when the resume before it had none (the first in this process).
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject jsonObject) {
                // Only code 0 is treated as success; any other code leaves the previous update
                // info in place.
                if (code == 0) {
                    boolean checkedOnResume = app.updateInfo != null;
                    app.updateInfo = JSON.parseObject(jsonObject.getString("obj"), UpdateInfo.class);
                    if (!checkedOnResume) {
                        checkUpdate();
                    }
                }
            }
        });
        mgr.getUpdateInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUpdate();
    }

    /**
     * Returns without a prompt if any input is missing: no fetched info, an empty installed
     * version or an empty server version.
     */
    private void checkUpdate() {
        if(app.updateInfo == null){
            return;
        }

        String version = CommonUtil.getVersion(mContext);
        if(TextUtils.isEmpty(version)){
            return;
        }

        if(TextUtils.isEmpty(app.updateInfo.version)){
            return;
        }

        // Only a strictly newer server version leads to a prompt; equal versions, such as 1.2 and
        // 1.2.0, compare as 0 and show nothing.
        if(compareVersions(app.updateInfo.version, version) > 0){
            if(!TextUtils.isEmpty(app.updateInfo.url)){
                // upgrade 1 shows a dialog without a cancel button on every resume that still
                // finds a newer version; any other value offers cancel.
                if(app.updateInfo.upgrade == 1){
                    showAlertDialog(app.updateInfo.url.trim(),app.updateInfo.prompt,false);
                }else{
                    // The optional prompt appears only while mgrUpdateCode is 0, and it is set to
                    // 100 right after, so any nonzero stored value suppresses later optional
                    // prompts.
                    int code = CommonUtil.getSPInt(MainFragmentActivity.this, "mgrUpdateCode", 0);
                    if(code == 0){
                        showAlertDialog(app.updateInfo.url.trim(),app.updateInfo.prompt,true);
                        CommonUtil.setSPInt(MainFragmentActivity.this, "mgrUpdateCode", 100);
                    }
                }
            }
        }
    }

    /**
     * Compares two versions part by part, numbers as numbers: 1.10.0 is above 1.9.0.
     */
    private static int compareVersions(String a, String b){
        // split takes a regular expression, so the dot is escaped to split on literal dots.
        String[] x = a.split("\\."), y = b.split("\\.");
        for(int i = 0; i < Math.max(x.length, y.length); i++){
            // A missing part counts as "0", so 1.2 against 1.2.0 compares 0 with 0 in the last
            // step and returns 0.
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // When both parts are all digits they compare as longs, so 10 beats 9; otherwise they
            // compare as strings, so "1b" against "1a" gives a positive result.
            int c = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if(c != 0){
                return c;
            }
        }
        return 0;
    }

    private void showAlertDialog(final String url, String content,boolean isShowCancle){
        CircleDialog.Builder builer = new CircleDialog.Builder(MainFragmentActivity.this);
        // Not cancelable, so the dialog is closed through its buttons rather than by the back key
        // or an outside touch.
        builer.setCancelable(false);
        builer.setTitle(getResources().getString(R.string.update_tip));
        builer.setText(content);
        // The cancel button is added only for optional updates, so a forced update dialog offers
        // only the update action.
        if(isShowCancle){
            builer.setNegative(getResources().getString(R.string.cancel),null);
        }
        builer.setPositive(getResources().getString(R.string.update), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkUpdate skips empty urls but trims before passing one in, so a url of only
                // spaces arrives here empty and the button does nothing.
                if(!url.isEmpty()){
                    try{
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        // ACTION_VIEW hands the link to whichever app handles it; a failure such
                        // as no matching app is caught and printed.
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        builer.show();
    }

    private void resetView(int index) {
        mTitles = getResources().getStringArray(R.array.main_tab_name);

        // Both lists are cleared first so that a repeated call rebuilds the tabs instead of
        // appending to them.
        mFragments.clear();
        mTabEntities.clear();

        // Index 0 adds the home and house fragments before device and my, while index 2 adds only
        // the last two. The loop below starts titles at the same index, so with four titles and
        // index 2, titles 2 and 3 pair with those two fragments.
        if (index == 0) {
            mFragments.add(new HomeFragment());
            mFragments.add(new MainHouseFragment());
        }

        mFragments.add(new MainDeviceFragment());
        mFragments.add(new MyFragment());

        for (int i = index; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        // The fragments are shown inside R.id.container, one per tab entry in list order.
        commonTabLayout.setTabData(mTabEntities, this, R.id.container, mFragments);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Selects the first visible tab, which is home for index 0 and the device tab for index 2.
        commonTabLayout.setCurrentTab(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The delegate on the inherited sdk is cleared before the NBL SDK instance is unbound.
        sdk.setOptDelegate(null);
        NBL_SDK.getInstance().unbind();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main_fragment;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.keyboardEnable(true).init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // super is not called for the back key, so the default back action does not run and
            // exit decides instead.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        if (!isExit) {
            isExit = true;
            showToast(getResources().getString(R.string.exit_tip));
            // Message 0, sent after 2000 ms, resets isExit and closes the window for the second
            // press.
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // On a second press inside the window, MainApp.exit runs first and then System.exit
            // ends the process.
            MainApp.getInstance().exit();
            System.exit(0);
        }
    }
}
