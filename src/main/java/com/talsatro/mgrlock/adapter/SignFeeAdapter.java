package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.SignFee;

import java.util.List;

/**
 * Read-only fee lines of a contract: the fee's name, then its amount with its unit.
 */
public class SignFeeAdapter extends BaseQuickAdapter<SignFee, BaseViewHolder> {

    public SignFeeAdapter(@Nullable List<SignFee> data) {
        super(R.layout.item_fee_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignFee item) {
        helper.setText(R.id.tv_fee_name, item.getFeeName())
                .setText(R.id.tv_fee, item.getFee() + item.getFeeUnit());
    }
}
