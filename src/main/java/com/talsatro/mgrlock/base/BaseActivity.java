/*
 * Gives every screen one setup order and a set of shared helpers. onCreate sets the layout, binds
 * the views, caches the application, the lock SDK and the user id, and styles the status bar. It
 * then calls initData and initView, so both hooks can use the bound views and the cached fields.
 * Each screen holds at most one progress dialog, which is closed in onDestroy. setLock starts a
 * lock connection from MainApp's device and user.
 */
package com.talsatro.mgrlock.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calronor.blesdk.NBL_SDK;
import com.gyf.barlibrary.ImmersionBar;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.utils.CommonUtil;
import com.talsatro.mgrlock.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of every screen: sets the layout, binds its views, then runs initData before initView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected MainApp app;
    protected Context mContext;
    protected NBL_SDK sdk;
    protected int userId;
    protected ImmersionBar mImmersionBar;
    /**
     * Only one dialog is kept; showLoading closes the previous one before making a new one.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the views inside it.
        setContentView(setLayoutId());
        ButterKnife.bind(this);
        app = MainApp.getInstance();
        mContext = this;
        sdk = NBL_SDK.getInstance();
        // Falls back to 0 when no user is signed in, rather than failing on a null appUser.
        userId = app.appUser != null ? app.appUser.getUserId() : 0;
        initImmersionBar();
        // initData runs first, so the view setup can use data loaded there.
        initData();
        initView();
    }

    protected abstract int setLayoutId();

    protected void initData() {
    }

    protected void initView() {
    }

    protected void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(true).statusBarColor(R.color.app_theme).init();
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps it from outliving the activity's window.
        dismissLoading();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
    }

    public void showToast(String msg) {
        CommonUtil.customToast(this, msg);
    }

    public void showLoading(String msg) {
        // A second call before dismissLoading replaces the first dialog instead of stacking on it.
        dismissLoading();
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(msg);
        // Back cannot close the dialog; it stays until dismissLoading or onDestroy.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so later calls always start from null.
        loadingDialog = null;
    }

    public void skip2Activity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void skip2Activity(Class<?> cls, String key, String value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void skip2Activity(Class<?> cls, String key, int value) {
        startActivity(new Intent(this, cls).putExtra(key, value));
    }

    public void setTextView(TextView view, String text) {
        // null is written as empty text.
        view.setText(text == null ? "" : text);
    }

    public void setEditText(EditText view, String text) {
        view.setText(text == null ? "" : text);
        // Puts the cursor at the end of the new text.
        view.setSelection(view.getText().length());
    }

    public void setImageView(ImageView view, String url) {
        GlideUtil.getImage(this, url, view);
    }

    public void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideSoftKeyBoard() {
        // Without a focused view there is no window token to pass, so nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Asks for those of the permissions that are not granted yet.
     */
    public void requestPermission(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // Every request uses request code 1; when all permissions are already granted,
            // requestPermissions is not called at all.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 1);
        }
    }

    /**
     * Connects and authenticates to the lock of app.device; the screen's NBL_OptCallback hears of
     * the connection and the authentication.
     */
    public void setLock() {
        // The dialog is not closed here; it stays open until something calls dismissLoading.
        showLoading("蓝牙连接中...");
        // app.device and app.appUser must both be set; if either is null, this line throws a
        // NullPointerException.
        sdk.setObjectiveLock(app.device.getChipSn(), app.appUser.getWalletId(), "");
    }
}
