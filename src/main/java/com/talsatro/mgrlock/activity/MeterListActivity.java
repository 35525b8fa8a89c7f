/*
 * Shows a list of meters of one type by placing a DeviceFragment for that type in the container.
 * The title's right action opens SearchDeviceActivity.
 */
package com.talsatro.mgrlock.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.fragment.DeviceFragment;

/**
 * 水表电表电表列表
 */
public class MeterListActivity extends BaseActivity {
    public static String KEY_TYPE = "TYPE"; // 冷水表：4  电表：3 热水表：6
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.container)
    FrameLayout container;

    @Override
    protected void initView() {
        super.initView();
        // The type extra picks the title. Any value other than "4" or "6" is treated as electric
        // and rewritten to "3", so the fragment only ever receives 4, 6 or 3.
        String typeStr = getIntent().getStringExtra(KEY_TYPE);
        if (typeStr.equals("4")) {
            title.setText("冷水表");
        } else if (typeStr.equals("6")) {
            title.setText("热水表");
        } else {
            title.setText("电表");
            typeStr = "3";
        }

        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, DeviceFragment.getInstance(typeStr))
                .commitAllowingStateLoss();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @OnClick({R.id.back, R.id.title_right})
    public void onViewClicked(View view) {
        // Both buttons share this handler, so the view id tells them apart.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_right:
                skip2Activity(SearchDeviceActivity.class);
        }
    }
}
