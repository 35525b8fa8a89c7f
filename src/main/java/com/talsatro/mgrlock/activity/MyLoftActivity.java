package com.talsatro.mgrlock.activity;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.fragment.HouseCommonFragment;

/**
 * The user's houses: the house list fragment in its browsing mode, which brings its own title bar.
 */
public class MyLoftActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_loft;
    }

    @Override
    protected void initView() {
        super.initView();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, HouseCommonFragment.getInstance(0, "我的房源"))
                .commit();
    }
}
