/*
 * Shows one message (title, time and content) that arrives as JSON text in the "msg" extra, parsed
 * with fastjson.
 */
package com.talsatro.mgrlock.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Message;

/**
 * One message, handed over by MessageActivity as JSON under "msg".
 */
public class MsgDetailActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("消息详情");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // fastjson returns null for null or empty text, and the getters on the next lines require
        // a parsed message, so the caller must always put a valid JSON message under "msg".
        Message message = JSON.parseObject(getIntent().getStringExtra("msg"), Message.class);
        setTextView((TextView) findViewById(R.id.tv_title), message.getTitle());
        setTextView((TextView) findViewById(R.id.tv_time), message.getCreateTime());
        setTextView((TextView) findViewById(R.id.tv_content), message.getContent());
    }
}
