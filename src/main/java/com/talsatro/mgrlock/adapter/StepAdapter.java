package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.StepBean;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.List;

/**
 * A work order's steps: the step's name and time. Steps 5, 8 and 9 with a reason, and step 13
 * (the contract), show tv_btn, whose clicks reach the child click listener.
 */
public class StepAdapter extends BaseQuickAdapter<StepBean, BaseViewHolder> {

    public StepAdapter(@Nullable List<StepBean> data) {
        super(R.layout.item_step, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StepBean item) {
        helper.setText(R.id.tv_process, CommonUtil.getProcess(item.process))
                .setText(R.id.tv_time, item.createTime)
                .addOnClickListener(R.id.tv_btn);
        boolean reason = (item.process == 5 || item.process == 8 || item.process == 9)
                && !TextUtils.isEmpty(item.memo);
        helper.setVisible(R.id.tv_btn, reason || item.process == 13);
        helper.setText(R.id.tv_btn, reason ? "查看原因" : "查看合同");
    }
}
