/*
 * Shows three meter pages for one house behind a swipeable tab bar. initView reads the unit, floor
 * and house ids from the intent and creates one MeterFragment for each meter type. It hands them,
 * with the meter_tab_name titles, to a ViewPagerAdapter that the SlidingTabLayout follows.
 */
package com.talsatro.mgrlock.activity;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.ViewPagerAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.fragment.MeterFragment;

import java.util.ArrayList;

public class ManualActivity extends BaseActivity {

    /**
     * Meter type codes passed to each MeterFragment; the pages below use them in the order 3, 1,
     * 2.
     */
    public static int ETC = 3; //其他
    public static int COLD = 1; //冷水
    public static int HOT = 2; //热水

    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tabs)
    SlidingTabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    private String[] mTitles;
    private ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private ViewPagerAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_manual;
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText(getIntent().getStringExtra("deviceName"));

        mTitles = getResources().getStringArray(R.array.meter_tab_name);

        // Any missing extra defaults to 0.
        int unitId = getIntent().getIntExtra("unitId",0);
        int floorId = getIntent().getIntExtra("floorId",0);
        int houseId = getIntent().getIntExtra("houseId",0);

        mFragments.clear();
        // The fragment order must match the meter_tab_name order, because the adapter pairs titles
        // with pages by position.
        mFragments.add(MeterFragment.getInstance(unitId,floorId,houseId, ETC));
        mFragments.add(MeterFragment.getInstance(unitId,floorId,houseId, COLD));
        mFragments.add(MeterFragment.getInstance(unitId,floorId,houseId, HOT));

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(),mFragments,mTitles);
        viewpager.setAdapter(mAdapter);
        // Called after setAdapter, since the tab layout reads the page count and titles from the
        // pager's adapter.
        tabs.setViewPager(viewpager);
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
