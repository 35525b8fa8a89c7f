/*
 * Resets a forgotten password: the screen checks the account and the two password entries locally,
 * then sends the account and new password to the server. A loading dialog covers the request and
 * is dismissed when the reply arrives. On success the screen closes; otherwise the server's
 * message is shown and the inputs stay as they were.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

/**
 * Forgotten password: the account gets the new password on the server, and the screen closes so
 * the user can log in with it.
 */
public class ForgetPswActivity extends BaseActivity {
    /**
     * Account input. It is read on each confirm, trimmed, and must be non-empty.
     */
    private EditText etPhone;
    /**
     * New password input. It is trimmed, must be non-empty, and must equal the confirmation.
     */
    private EditText etPwd;
    /**
     * Confirmation input. It is compared, trimmed, against the new password.
     */
    private EditText etPwdConfirm;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("忘记密码");
        etPhone = findViewById(R.id.et_phone);
        etPwd = findViewById(R.id.et_pwd);
        etPwdConfirm = findViewById(R.id.et_pwd_confirm);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPwd();
            }
        });
    }

    /**
     * The checks run in order (account, password, match), and the first failure shows its own
     * toast and stops before any request is made.
     */
    private void resetPwd() {
        // Trimming means input of only spaces counts as empty; for example, "  " becomes "" and is
        // rejected.
        String account = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToast("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入新密码");
            return;
        }
        // The confirmation is trimmed as well, so "abc " and "abc" count as a match and "abc" is
        // what gets sent.
        if (!pwd.equals(etPwdConfirm.getText().toString().trim())) {
            showToast("两次输入的密码不一致");
            return;
        }
        // The loading dialog is shown before the request so the user cannot start a second reset
        // while one is pending.
        showLoading("提交中...");
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // The dialog is dismissed before the result is checked, so it closes on both
                // success and failure.
                dismissLoading();
                if (code == 0) {
                    showToast("密码重置成功");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
        mgr.resetPwd(account, pwd);
    }
}
