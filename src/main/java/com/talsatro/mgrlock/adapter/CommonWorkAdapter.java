/*
 * Binds a mixed list of work entries whose view type selects one of five layouts, and opens the
 * matching detail screen when a row or its detail button is tapped. Each MultipleItem wraps a Work
 * object. convert fills the fields that type shows, and skipDetail routes by the work's jobType,
 * which uses the same codes as the view types. Types 5, 6 and 7 share one detail activity and are
 * told apart by an extra.
 */
package com.talsatro.mgrlock.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.RepairDetailActivity;
import com.talsatro.mgrlock.activity.TaskDetailActivity;
import com.talsatro.mgrlock.activity.WorkDetailActivity;
import com.talsatro.mgrlock.entity.MultipleItem;
import com.talsatro.mgrlock.entity.Work;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.List;

public class CommonWorkAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    /**
     * Holds the intent built by the latest skipDetail call; each handled tap rebuilds it before
     * starting it.
     */
    private Intent intent;

    /**
     * Codes 7, 5, 6, 1 and 2 each map to their own row layout, matching the jobType codes
     * skipDetail handles.
     */
    public CommonWorkAdapter(List<MultipleItem> data) {
        super(data);
        addItemType(7, R.layout.item_sign);
        addItemType(5, R.layout.item_lease);
        addItemType(6, R.layout.item_relet);
        addItemType(1, R.layout.item_repair);
        addItemType(2, R.layout.item_task);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {
        // The wrapped object must be a Work for every type. Every registered layout needs a
        // btn_detail view, because its listener is set before the type switch.
        final Work work = (Work) item.getObj();

        helper.getView(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipDetail(work);
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipDetail(work);
            }
        });

        // Sign-in, contract and renewal rows show the process stage. Contracts add the cutoff
        // time, and renewals add the renewal period as months. Repair rows show content and house,
        // and task rows show title and content instead of the house.
        switch (helper.getItemViewType()) {
            case 7:
                helper.setText(R.id.tv_user,work.createUserName)
                        .setText(R.id.tv_time, work.createTime)
                        .setText(R.id.tv_process, CommonUtil.getProcess(work.process))
                        .setText(R.id.tv_address, work.houseName);
                break;
            case 5:
                helper.setText(R.id.tv_user,work.createUserName)
                        .setText(R.id.tv_time, work.createTime)
                        .setText(R.id.tv_lease_date, work.cutoffTime)
                        .setText(R.id.tv_process, CommonUtil.getProcess(work.process))
                        .setText(R.id.tv_address, work.houseName);
                break;
            case 6:
                helper.setText(R.id.tv_user,work.createUserName)
                        .setText(R.id.tv_time, work.createTime)
                        .setText(R.id.tv_process, CommonUtil.getProcess(work.process))
                        .setText(R.id.tv_relet_time, CommonUtil.int2Month(mContext,work.reletTime))
                        .setText(R.id.tv_address, work.houseName);
                break;

            case 1:
                helper.setText(R.id.tv_user,work.createUserName)
                        .setText(R.id.tv_time, work.createTime)
                        .setText(R.id.tv_content, work.content)
                        .setText(R.id.tv_address, work.houseName);
                break;

            case 2:
                helper.setText(R.id.tv_user,work.createUserName)
                        .setText(R.id.tv_time, work.createTime)
                        .setText(R.id.tv_title,work.title)
                        .setText(R.id.tv_content,work.content);
                break;

            default:
                break;
        }
    }


    /**
     * Builds the intent for the work's jobType and starts it from the adapter's context; an
     * unknown jobType returns early, so nothing starts. For example, jobType 6 opens
     * WorkDetailActivity with the extra WorkDetailActivity=6 and the work id under ID.
     */
    private void skipDetail(Work work) {
        //1  报修
        //2  任务
        //5  合同
        //6  续租
        //7  签到
        switch (work.jobType) {
            case 1:
                intent = new Intent(mContext, RepairDetailActivity.class);
                intent.putExtra("ID", work.id);
                break;
            case 2:
                intent = new Intent(mContext, TaskDetailActivity.class);
                intent.putExtra("ID", work.id);
                break;
            case 5:
                intent = new Intent(mContext, WorkDetailActivity.class);
                intent.putExtra("WorkDetailActivity", 5);
                intent.putExtra("ID", work.id);
                break;
            case 6:
                intent = new Intent(mContext, WorkDetailActivity.class);
                intent.putExtra("WorkDetailActivity", 6);
                intent.putExtra("ID", work.id);
                break;

            case 7:
                intent = new Intent(mContext, WorkDetailActivity.class);
                intent.putExtra("WorkDetailActivity", 7);
                intent.putExtra("ID", work.id);
                break;
            default:
                return;
        }

        mContext.startActivity(intent);
    }

}
