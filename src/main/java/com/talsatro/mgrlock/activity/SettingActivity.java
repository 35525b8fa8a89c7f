/*
 * Shows the settings screen with three actions. Feedback opens its own screen. Clearing the cache
 * empties the data held by the app's helper and shows the new size. Logging out blanks the saved
 * user, calls app.exit and opens the login screen.
 */
package com.talsatro.mgrlock.activity;

import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.utils.CommonUtil;

/**
 * Settings: feedback, clearing the local cache (its size shown) and logging out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvCacheSize;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("设置");
        tvCacheSize = findViewById(R.id.tv_cache_size);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        showCacheSize();
    }

    /**
     * The byte count from the helper is recomputed on each call and shown as a readable size by
     * Formatter.formatFileSize.
     */
    private void showCacheSize() {
        tvCacheSize.setText(Formatter.formatFileSize(mContext, app.getHelper().calDataSize()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_feedback:
                skip2Activity(FeedBackActivity.class);
                break;
            case R.id.layout_clear_cache:
                app.getHelper().clearCachedata();
                // Run again right after clearing so the label shows the emptied cache instead of
                // the old size.
                showCacheSize();
                showToast("清除成功");
                break;
            case R.id.btn_logout:
                // The saved user is what LoginActivity logs in with automatically.
                CommonUtil.setSPString(mContext, "MANAGER_APPUSER", "");
                // The saved user is blanked before this, so the login screen opened next has no
                // user to log in with.
                app.exit();
                skip2Activity(LoginActivity.class);
                break;
        }
    }
}
