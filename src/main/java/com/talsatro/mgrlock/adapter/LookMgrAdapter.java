package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.GridData;

import java.util.List;

/**
 * One cell of the lock manager's grids: the action's icon above its name. MainDeviceAdapter shows
 * the same in its own row layout.
 */
public class LookMgrAdapter extends BaseQuickAdapter<GridData, BaseViewHolder> {

    public LookMgrAdapter(@Nullable List<GridData> data) {
        this(R.layout.item_look_mgr, data);
    }

    protected LookMgrAdapter(int layoutResId, @Nullable List<GridData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GridData item) {
        helper.setImageResource(R.id.img_icon, item.imgResId)
                .setText(R.id.tv_name, item.name);
    }
}
