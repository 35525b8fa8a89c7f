/*
 * Shows the signed-in user's avatar, name and store from app.appUser, with a back button that
 * closes the screen.
 */
package com.talsatro.mgrlock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;

/**
 * The signed-in user's profile.
 */
public class PersonInfoActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("个人信息");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The avatar is loaded from the image path by the base class's setImageView; app.appUser
        // must be set before this screen opens.
        setImageView((ImageView) findViewById(R.id.user_img), app.appUser.getImgPath());
        setTextView((TextView) findViewById(R.id.tv_name), app.appUser.getName());
        setTextView((TextView) findViewById(R.id.tv_store), app.appUser.getStoreName());
    }
}
