/*
 * Binds lock-opening records to item_open_record rows: each OptRecord fills the time, the house
 * name and a key line, and the adapter adds no click handling of its own.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.OptRecord;

import java.util.List;

/**
 * One row per lock opening: the time, the house and the key that opened it.
 */
public class OpenRecordAdapter extends BaseQuickAdapter<OptRecord, BaseViewHolder> {

    public OpenRecordAdapter(@Nullable List<OptRecord> data) {
        super(R.layout.item_open_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptRecord item) {
        // The key line is a fixed label with keyId appended as text; the time and house name are
        // shown as given.
        helper.setText(R.id.tv_time, item.operDate)
                .setText(R.id.tv_house_name, item.houseName)
                .setText(R.id.tv_key, "钥匙编号: " + item.keyId);
    }
}
