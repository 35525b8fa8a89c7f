/*
 * Shows the device-list screen: a header with back, search and scan buttons above a container that
 * holds a DeviceFragment created with the argument "1". initView puts the fragment in place. The
 * click handler closes the screen or opens SearchDeviceActivity or NearDeviceActivity.
 */
package com.talsatro.mgrlock.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.fragment.DeviceFragment;

public class LockListActivity extends BaseActivity {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.img_scan)
    ImageView imgScan;
    @BindView(R.id.container)
    FrameLayout container;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_lock_list;
    }

    @Override
    protected void initView() {
        super.initView();
        DeviceFragment fragment = DeviceFragment.getInstance("1");
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved. The cost is that the transaction can be lost when that state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @OnClick({R.id.back, R.id.img_search, R.id.img_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_search:
                skip2Activity(SearchDeviceActivity.class);
                break;
            case R.id.img_scan:
                skip2Activity(NearDeviceActivity.class);
                break;
        }
    }

}
