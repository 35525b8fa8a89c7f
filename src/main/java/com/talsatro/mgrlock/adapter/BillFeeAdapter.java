package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.BillFee;

import java.util.List;

/**
 * Flat list of fee name and amount rows, used as the nested list inside an expanded bill row.
 */
public class BillFeeAdapter extends BaseQuickAdapter<BillFee, BaseViewHolder> {

    public BillFeeAdapter(@Nullable List<BillFee> data) {
        super(R.layout.item_fee_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillFee item) {
        helper.setText(R.id.tv_fee_name, item.getFeeName());
        helper.setText(R.id.tv_fee,"\uffe5" + item.getFee());
    }

}
