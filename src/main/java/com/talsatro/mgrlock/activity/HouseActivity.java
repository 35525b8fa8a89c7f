/*
 * Shows the house held in app.house as a tabbed screen: the title bar names the house, and four
 * fragments go into a ViewPager whose tabs a SlidingTabLayout draws from the house_detail_tab_name
 * array. setLayoutId supplies the layout in which initView then finds its views.
 */
package com.talsatro.mgrlock.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.ViewPagerAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.fragment.HouseBillFragment;
import com.talsatro.mgrlock.fragment.HouseContractFragment;
import com.talsatro.mgrlock.fragment.HouseDeviceFragment;
import com.talsatro.mgrlock.fragment.HouseWorkFragment;

import java.util.ArrayList;

/**
 * One house (app.house) in four pages: its contracts, bills, devices and work orders.
 */
public class HouseActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_house;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.back).setOnClickListener(this);
        // The full address is preferred; houseName is shown only when concatHouseAddress is null
        // or empty.
        setTextView((TextView) findViewById(R.id.title),
                TextUtils.isEmpty(app.house.concatHouseAddress) ? app.house.houseName : app.house.concatHouseAddress);

        // The page order must match house_detail_tab_name, which titles the pages.
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new HouseContractFragment());
        fragments.add(new HouseBillFragment());
        fragments.add(new HouseDeviceFragment());
        fragments.add(new HouseWorkFragment());
        ViewPager viewpager = findViewById(R.id.viewpager);
        // ViewPagerAdapter reads each page title at the fragment's index, so the string array
        // needs at least four entries.
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.house_detail_tab_name)));
        ((SlidingTabLayout) findViewById(R.id.tabs)).setViewPager(viewpager);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is given this listener, so every click means leaving.
        finish();
    }
}
