package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.ManualActivity;
import com.talsatro.mgrlock.entity.MeterData;

import java.util.List;

/**
 * One row per reading of a meter: when it was read, the previous and the current reading.
 */
public class MeterNumAdapter extends BaseQuickAdapter<MeterData, BaseViewHolder> {

    public MeterNumAdapter(@Nullable List<MeterData> data) {
        super(R.layout.item_meter_num, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MeterData item) {
        // Electricity is read in 度, cold and hot water in 吨.
        String unit = item.getType() == ManualActivity.ETC ? "度" : "吨";
        helper.setText(R.id.tv_time, item.getCurTime())
                .setText(R.id.tv_last, "上次读数: " + item.getPreNum() + unit)
                .setText(R.id.tv_current, "本次读数: " + item.getCurNum() + unit);
    }
}
