/*
 * Binds each Message to an item_message row; BaseQuickAdapter inflates the row and calls convert
 * for each position.
 */
package com.talsatro.mgrlock.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.Message;

import java.util.List;

/**
 * One row per message: its title, content and time.
 */
public class MessageAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    public MessageAdapter(@Nullable List<Message> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // All three texts are set on every bind, so a recycled row never keeps another message's
        // text.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_time, item.getCreateTime());
    }
}
