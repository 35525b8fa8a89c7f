/*
 * Shows a list of Device entries in the item_collector_info layout, each row displaying only the
 * device's chip serial number.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.Device;

import java.util.List;

public class CollectorAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public CollectorAdapter(@Nullable List<Device> data) {
        super(R.layout.item_collector_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        helper.setText(R.id.tv_name,item.getChipSn());
    }

}
