/*
 * Binds Store objects to item_store rows, writing each store's name into tv_name; picking a store
 * is left to the click listener set by the owning screen.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.Store;

import java.util.List;

/**
 * The store picker's rows: one store name each.
 */
public class StoreAdapter extends BaseQuickAdapter<Store, BaseViewHolder> {

    public StoreAdapter(@Nullable List<Store> data) {
        super(R.layout.item_store, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Store item) {
        helper.setText(R.id.tv_name, item.getName());
    }
}
