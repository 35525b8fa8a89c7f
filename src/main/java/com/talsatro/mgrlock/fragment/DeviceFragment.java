/*
 * DeviceFragment hosts two DeviceChildFragment tabs in a ViewPager linked to a SlidingTabLayout.
 * The first tab uses status 1 and the second status 0, and both get the type passed to
 * getInstance. Tab titles come from the device_tab_name array and are matched to fragments by
 * position.
 */
package com.talsatro.mgrlock.fragment;

import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.ViewPagerAdapter;
import com.talsatro.mgrlock.base.BaseFragment;

import java.util.ArrayList;

/**
 * 设备
 */
public class DeviceFragment extends BaseFragment {
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tabs)
    SlidingTabLayout tabs;

    private ViewPagerAdapter mAdapter;
    private String[] mTitles;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private DeviceChildFragment bindFragment;
    private DeviceChildFragment unBindFragment;
    /**
     * Set only by getInstance and passed unchanged to both tabs.
     */
    private String type;

    public static DeviceFragment getInstance(String type) {
        DeviceFragment fragment = new DeviceFragment();
        fragment.type = type;
        return fragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_device;
    }

    @Override
    protected void initView() {
        super.initView();
        mTitles = getResources().getStringArray(R.array.device_tab_name);
        // Cleared first so a repeated initView does not add a second pair of tabs.
        mFragments.clear();
        bindFragment = DeviceChildFragment.getInstance(1,type);
        unBindFragment = DeviceChildFragment.getInstance(0,type);
        mFragments.add(bindFragment);
        mFragments.add(unBindFragment);
        // The child fragment manager ties both tab fragments to this fragment's lifecycle.
        mAdapter = new ViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        viewpager.setAdapter(mAdapter);
        tabs.setViewPager(viewpager);
    }
}
