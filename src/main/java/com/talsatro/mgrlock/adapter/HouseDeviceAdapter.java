/*
 * Lists a house's devices as type 1 rows, plus type 2 rows that act as an add button whose tap
 * goes to the adapter's child click listener. A device row shows the chip serial number and picks
 * its name and picture from the device's model code.
 */
package com.talsatro.mgrlock.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.Device;
import com.talsatro.mgrlock.entity.MultipleItem;

import java.util.List;

/**
 * <p>房屋设备列表</p>
 */

public class HouseDeviceAdapter extends BaseMultiItemQuickAdapter<MultipleItem, BaseViewHolder> {
    public HouseDeviceAdapter(List data) {
        super(data);
        addItemType(1, R.layout.item_house_device_info);
        addItemType(2, R.layout.item_house_device_add);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultipleItem item) {

        switch (helper.getItemViewType()){
            case 1:
                // A device row whose payload is null is left without text or picture on this bind.
                Device device = (Device) item.getObj();
                if(null != device){
                    helper.setText(R.id.tv_device_slogan,device.getChipSn());

                    // Model codes are compared as strings: "6" is a heat meter, "4" a cooling
                    // meter and "3" an electric meter. Any other code is shown as a door lock.
                    if (device.getModel().equals("6")) {
                        helper.setText(R.id.tv_device_name,R.string.hot_meter);
                        helper.setBackgroundRes( R.id.img_device, R.drawable.img_meter_hot);
                    } else if (device.getModel().equals("4")) {
                        helper.setText(R.id.tv_device_name,R.string.cool_meter);
                        helper.setBackgroundRes( R.id.img_device, R.drawable.img_meter_cool);
                    } else if (device.getModel().equals("3")) {
                        helper.setText(R.id.tv_device_name,R.string.electric_meter);
                        helper.setBackgroundRes( R.id.img_device, R.drawable.img_meter_elec);
                    } else {
                        helper.setText(R.id.tv_device_name,R.string.door_lock);
                        helper.setBackgroundRes( R.id.img_device, R.drawable.img_lock);
                    }
                }
                break;
            case 2:
                // The add row only registers its icon for child clicks and shows no data.
                helper.addOnClickListener(R.id.img_add_device);
                break;
        }

    }
}
