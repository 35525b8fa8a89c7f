/*
 * Shows one job type's work orders in two tabs, open and done, where the type comes from the int
 * extra FROM. Each pass over STATUS adds the matching fragment and sets the title, so a known type
 * gives two pages. An unknown type or a missing extra (0) matches no case, so the pager gets no
 * pages and the title keeps its layout text. MyCommonActivity extends this screen and prefixes the
 * title after super.initView has set it.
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
import com.talsatro.mgrlock.fragment.LeaseFragment;
import com.talsatro.mgrlock.fragment.ReletFragment;
import com.talsatro.mgrlock.fragment.RepairFragment;
import com.talsatro.mgrlock.fragment.SignFragment;
import com.talsatro.mgrlock.fragment.TaskFragment;

import java.util.ArrayList;

/**
 * The work orders of one job type, given as int extra FROM (1 repair, 2 task, 5 lease, 6 relet,
 * 7 sign), in one tab per work order status.
 */
public class HomeCommonActivity extends BaseActivity {
    /**
     * Intent extra key; the caller puts one of the type codes listed in the class comment here.
     */
    public static final String FROM = "FROM";

    /**
     * Work order status of each tab: 0 open, 1 done.
     */
    private static final int[] STATUS = {0, 1};
    /**
     * Tab titles, aligned with STATUS: index 0 is open and index 1 is done.
     */
    private static final String[] TITLES = {"未完成", "已完成"};

    /**
     * Protected so a subclass can change the title after super.initView, as MyCommonActivity does
     * by adding a prefix.
     */
    protected TextView title;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_home_common;
    }

    @Override
    protected void initView() {
        super.initView();
        title = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 0 is the default when the extra is absent, and it matches no case below.
        int from = getIntent().getIntExtra(FROM, 0);
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        for (int status : STATUS) {
            // The switch runs once per status, so the title is set twice to the same text and each
            // case adds one fragment per status; for example, from=1 gives RepairFragment for
            // status 0, then for status 1.
            switch (from) {
                case 1:
                    title.setText("报修");
                    fragments.add(RepairFragment.getInstance(status));
                    break;
                case 2:
                    title.setText("任务");
                    fragments.add(TaskFragment.getInstance(status));
                    break;
                case 5:
                    title.setText("退租");
                    fragments.add(LeaseFragment.getInstance(status));
                    break;
                case 6:
                    title.setText("续租");
                    fragments.add(ReletFragment.getInstance(status));
                    break;
                case 7:
                    title.setText("签约");
                    fragments.add(SignFragment.getInstance(status));
                    break;
            }
        }
        ViewPager viewpager = findViewById(R.id.viewpager);
        // The page count is 0 or 2, while TITLES always has two entries.
        viewpager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, TITLES));
        ((SlidingTabLayout) findViewById(R.id.tabs)).setViewPager(viewpager);
    }
}
