package com.talsatro.mgrlock.activity;

/**
 * The work order lists of HomeCommonActivity, opened from the user's own page.
 */
public class MyCommonActivity extends HomeCommonActivity {
    @Override
    protected void initView() {
        super.initView();
        title.setText("我的" + title.getText());
    }
}
