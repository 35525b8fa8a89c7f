/*
 * Fills one viewing row per LookRecord in BaseQuickAdapter's convert, which the library calls for
 * each shown position with a recycled holder.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.LookRecord;

import java.util.List;

/**
 * One row per house viewing: the house, the visitor with their phone, and the date.
 */
public class LookHouseAdapter extends BaseQuickAdapter<LookRecord, BaseViewHolder> {

    /**
     * The data may be null, and BaseQuickAdapter then starts with an empty list.
     */
    public LookHouseAdapter(@Nullable List<LookRecord> data) {
        super(R.layout.item_look_house, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LookRecord item) {
        // setText returns the holder, so the four texts are set in one chain; each one overwrites
        // what a recycled row showed.
        helper.setText(R.id.tv_house_name, item.getHouseName())
                .setText(R.id.tv_name, item.getCusName())
                .setText(R.id.tv_phone, item.getTelephone())
                .setText(R.id.tv_time, item.getTime());
    }
}
