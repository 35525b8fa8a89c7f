/*
 * Lists complaints from every month in two tabs, one per status, each tab a ComplainFragment. The
 * tab strip and pager share one adapter, so the tab titles come from TITLES in the same order as
 * STATUS.
 */
package com.talsatro.mgrlock.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.ViewPagerAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.fragment.ComplainFragment;

import java.util.ArrayList;

/**
 * Complaints of every month, in one tab per status.
 */
public class ComplainActivity extends BaseActivity {
    /**
     * Complaint status of each tab: 0 not handled, 1 handled.
     */
    private static final int[] STATUS = {0, 1};
    /**
     * Tab titles, aligned index by index with STATUS: index 0 is not handled and index 1 is
     * handled.
     */
    private static final String[] TITLES = {"未处理", "已处理"};

    @Override
    protected int setLayoutId() {
        return R.layout.activity_complain;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("投诉");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // One fragment per status, in STATUS order, so page i shows status STATUS[i] under title
        // TITLES[i].
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        for (int status : STATUS) {
            // queryMonth 0: every month
            fragments.add(ComplainFragment.getInstance(0, status));
        }
        ViewPager viewpager = findViewById(R.id.viewpager);
        // The adapter is set before the tab strip is attached, because SlidingTabLayout builds its
        // tabs from the pager's adapter.
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, TITLES));
        ((SlidingTabLayout) findViewById(R.id.tabs)).setViewPager(viewpager);
    }
}
