package com.talsatro.mgrlock.activity;

import android.widget.TextView;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.Work;

/**
 * One task (work order of job type 2), fetched by the int extra "ID" (the work id) as a repair
 * order is, with its title.
 */
public class TaskDetailActivity extends RepairDetailActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_task_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("任务详情");
    }

    @Override
    protected void showWork(Work work) {
        super.showWork(work);
        setTextView((TextView) findViewById(R.id.tv_title), work.title);
    }
}
