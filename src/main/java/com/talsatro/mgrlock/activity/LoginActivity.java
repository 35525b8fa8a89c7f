/*
 * Shows the login screen, but skips past it when a user is already stored. onCreate reads the
 * saved user JSON from shared preferences and hands it to go2Main. When that text parses into a
 * User, go2Main puts it on the app singleton, registers a push tag from the user id, saves it
 * again and opens the main screen. Tapping login checks both fields and calls the login service.
 * On code 0 it passes the reply's obj string through the same go2Main path; any other code shows
 * the server message.
 */
package com.talsatro.mgrlock.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.User;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.ui.ClearEditText;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.HashSet;
import java.util.Set;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    ClearEditText etPhone;
    @BindView(R.id.et_pwd)
    ClearEditText etPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget)
    TextView tvForget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The empty default means no saved session. go2Main then does nothing and the login form
        // stays on screen.
        String userInfo = CommonUtil.getSPString(this,"MANAGER_APPUSER","");
        go2Main(userInfo);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.keyboardEnable(true)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.app_theme)
                .init();
    }

    @OnClick({R.id.btn_login, R.id.tv_forget})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Input is trimmed, so an entry made only of spaces counts as empty and stops the
                // login with a prompt.
                String account = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToast(getResources().getString(R.string.et_user_name));
                    return;
                }
                String pwd = etPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    showToast(getResources().getString(R.string.edit_pwd));
                    return;
                }
                // The callback dismisses the loading indicator before it checks the result, so it
                // closes on success and failure alike.
                showLoading("登录中...");
                BusinessMgr businessMgr = new BusinessMgr();
                businessMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
                    @Override
                    public void onDataComplement(int code, String msg, JSONObject reply) {
                        dismissLoading();
                        if (code == 0) {
                            // The obj field carries the user record as a JSON string, the same
                            // form that is stored in preferences and read in onCreate.
                            String userInfo = reply.getString("obj");
                            go2Main(userInfo);
                        } else {
                            showToast(msg);
                        }
                    }
                });
                businessMgr.login(account, pwd);
                break;
            case R.id.tv_forget:
                skip2Activity(ForgetPswActivity.class);
                break;
        }
    }

    private void go2Main(String userInfo) {
        // Empty text, whether from no saved user or a reply without obj, leaves the user on this
        // screen. Text that parses to null does the same.
        if (!TextUtils.isEmpty(userInfo)) {
            User user = JSON.parseObject(userInfo, User.class);
            if (user != null) {
                MainApp.getInstance().appUser = user;
                Set<String> tags = new HashSet<>();
                // The numeric id becomes a string tag, e.g. id 42 gives the single tag "42". 200
                // is passed as the call's integer argument.
                tags.add(user.getUserId() + "");
                JPushInterface.setTags(mContext, 200, tags);
                // Stores the re-serialized User rather than the raw input, so the saved copy holds
                // only what User parsed, whether it came from preferences or from the server.
                CommonUtil.setSPString(this,"MANAGER_APPUSER", JSON.toJSONString(user));
                skip2Activity(MainFragmentActivity.class);
            }
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }
}
