/*
 * Lists devices, each row showing its chip serial number, its house name (or its MAC address when
 * the house name is empty), and an image chosen by model code.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.Device;

import java.util.List;

public class DeviceAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public DeviceAdapter(@Nullable List<Device> data) {
        super(R.layout.item_device_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device item) {
        helper.setText(R.id.tv_name, "设备编号: " + item.getChipSn())
                .setText(R.id.tv_mac, TextUtils.isEmpty(item.getHouseName()) ? item.getMac() : item.getHouseName());

        // Models "3", "6" and "4" pick the electric, hot and cold meter images; any other code
        // gets the lock image. The model must be non-null, because equals is called on it.
        if (item.getModel().equals("3")) {
            helper.setBackgroundRes(R.id.img_device, R.drawable.img_meter_elec);
        } else if (item.getModel().equals("6")) {
            helper.setBackgroundRes(R.id.img_device, R.drawable.img_meter_hot);
        } else if (item.getModel().equals("4")) {
            helper.setBackgroundRes(R.id.img_device, R.drawable.img_meter_cool);
        } else {
            helper.setBackgroundRes(R.id.img_device, R.drawable.img_lock);
        }
    }

}
