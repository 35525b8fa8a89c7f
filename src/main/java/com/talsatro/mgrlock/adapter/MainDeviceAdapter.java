package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.GridData;

import java.util.List;

/**
 * One row of the device page's menu: the device kind's image beside its name.
 */
public class MainDeviceAdapter extends LookMgrAdapter {

    public MainDeviceAdapter(@Nullable List<GridData> data) {
        super(R.layout.item_main_device, data);
    }
}
