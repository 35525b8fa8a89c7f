/*
 * Shows picked images in a grid, loading each one from its file path through GlideUtil. Taps on
 * the image and on its delete icon go to the adapter's child click listener.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.imagepicker.bean.ImageItem;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.utils.GlideUtil;

import java.util.List;

public class GridImageAdapter extends BaseQuickAdapter<ImageItem, BaseViewHolder> {

    public GridImageAdapter(@Nullable List<ImageItem> data) {
        super(R.layout.item_upload_img, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageItem item) {
        GlideUtil.getImage(mContext,item.path,helper.getView(R.id.img));
        // Both views are registered as children, so the host tells a delete apart from an image
        // tap by view id.
        helper.addOnClickListener(R.id.img_delete)
                .addOnClickListener(R.id.img);
    }
}
