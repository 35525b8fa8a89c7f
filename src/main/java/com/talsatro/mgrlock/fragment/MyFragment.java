/*
 * Shows the signed-in user's picture and name and opens a different activity for each tappable
 * row. It reads everything from app.appUser. The picture and name are set on each resume, and the
 * visibility of the business rows is set once when the view is built. Several rows open
 * MyCommonActivity and differ only in the integer they pass under MyCommonActivity.FROM.
 */
package com.talsatro.mgrlock.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.ComplainActivity;
import com.talsatro.mgrlock.activity.LookRecordActivity;
import com.talsatro.mgrlock.activity.MessageActivity;
import com.talsatro.mgrlock.activity.MyCommonActivity;
import com.talsatro.mgrlock.activity.MyLoftActivity;
import com.talsatro.mgrlock.activity.PersonInfoActivity;
import com.talsatro.mgrlock.activity.SettingActivity;
import com.talsatro.mgrlock.base.BaseFragment;

public class MyFragment extends BaseFragment {
    @BindView(R.id.user_img)
    ImageView userImg;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.layout_user)
    LinearLayout layoutUser;
    @BindView(R.id.tv_house)
    TextView tvHouse;
    @BindView(R.id.tv_tenant)
    TextView tvTenant;
    @BindView(R.id.layout_business)
    LinearLayout layoutBusiness;
    @BindView(R.id.layout_bus)
    LinearLayout layoutBus;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume rather than once, so changes made to app.appUser while another
        // screen was open appear on return.
        setImageView(userImg, app.appUser.getImgPath());
        setTextView(userName, app.appUser.getName());
    }

    @Override
    protected void initView() {
        super.initView();
        // Only web level 2 keeps layoutBus and layoutBusiness; any other level hides both. Because
        // this runs only in initView, a later level change shows only after the view is rebuilt.
        if (app.appUser.getWebLevel() != 2) {
            layoutBus.setVisibility(View.GONE);
            layoutBusiness.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.layout_user, R.id.layout_loft, R.id.layout_look, R.id.layout_task, R.id.layout_sign, R.id.layout_lease, R.id.layout_relet, R.id.layout_repair, R.id.layout_complain, R.id.layout_message, R.id.layout_set})
    public void onViewClicked(View view) {
        // All eleven bound ids have a case. Repair passes 1, task 2, lease 5, relet 6 and sign 7
        // under FROM, and the other rows open their own activities without extras.
        switch (view.getId()) {
            case R.id.layout_user:
                skip2Activity(PersonInfoActivity.class);
                break;
            case R.id.layout_lease:
                skip2Activity(MyCommonActivity.class, MyCommonActivity.FROM, 5);
                break;
            case R.id.layout_task:
                skip2Activity(MyCommonActivity.class, MyCommonActivity.FROM, 2);
                break;
            case R.id.layout_repair:
                skip2Activity(MyCommonActivity.class, MyCommonActivity.FROM, 1);
                break;
            case R.id.layout_set:
                skip2Activity(SettingActivity.class);
                break;
            case R.id.layout_message:
                skip2Activity(MessageActivity.class);
                break;
            case R.id.layout_loft:
                skip2Activity(MyLoftActivity.class);
                break;
            case R.id.layout_look:
                skip2Activity(LookRecordActivity.class);
                break;
            case R.id.layout_complain:
                skip2Activity(ComplainActivity.class);
                break;
            case R.id.layout_relet:
                skip2Activity(MyCommonActivity.class, MyCommonActivity.FROM, 6);
                break;
            case R.id.layout_sign:
                skip2Activity(MyCommonActivity.class, MyCommonActivity.FROM, 7);
                break;
        }
    }

}
