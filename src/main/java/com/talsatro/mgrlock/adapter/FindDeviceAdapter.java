/*
 * Lists found lock devices, showing each one's name after a device-number label and its address
 * underneath. A find button is shown on every row, and its taps go to the adapter's child click
 * listener.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calronor.blesdk.entity.NBL_Lock;
import com.talsatro.mgrlock.R;

import java.util.List;

public class FindDeviceAdapter extends BaseQuickAdapter<NBL_Lock, BaseViewHolder>{
    public FindDeviceAdapter(@Nullable List<NBL_Lock> data) {
        super(R.layout.item_device_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NBL_Lock item) {
        helper.setText(R.id.tv_name,"设备编号: " + item.getName());
        helper.setText(R.id.tv_mac,item.getAddress());
        // The button is registered as a child view, so its taps reach the child click listener and
        // not the row click.
        helper.setVisible(R.id.btn_find,true);
        helper.addOnClickListener(R.id.btn_find);
    }
}
