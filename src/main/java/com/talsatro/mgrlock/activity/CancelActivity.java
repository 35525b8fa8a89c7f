/*
 * Shows the cancellation reason passed in the intent under "content", with a back button that
 * closes the screen.
 */
package com.talsatro.mgrlock.activity;

import android.view.View;
import android.widget.TextView;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;

/**
 * The memo of a refused or cancelled work order step, handed over under "content".
 */
public class CancelActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_cancel;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("取消原因");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the extra is missing, getStringExtra returns null, and the text view shows whatever
        // setTextView does with null.
        setTextView((TextView) findViewById(R.id.tv_content), getIntent().getStringExtra("content"));
    }
}
