package com.talsatro.mgrlock.activity;

import android.view.View;
import android.widget.TextView;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;

/**
 * The result of a submitted contract: int extras "signId" (the contract) and "RESULT" (3 = a
 * contract was created). The create screen is done and closes; the contract's detail opens from
 * here.
 */
public class ResultActivity extends BaseActivity implements View.OnClickListener {
    private int signId;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected void initView() {
        super.initView();
        if (ContractCreateActivity.instance != null) {
            ContractCreateActivity.instance.finish();
        }
        signId = getIntent().getIntExtra("signId", 0);
        ((TextView) findViewById(R.id.title)).setText(R.string.result_title);
        ((TextView) findViewById(R.id.tv_result)).setText(getIntent().getIntExtra("RESULT", 0) == 3
                ? R.string.result_contract_created : R.string.result_done);
        setTextView((TextView) findViewById(R.id.tv_sign_id), "合同编号: " + signId);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_detail) {
            skip2Activity(ContractDetailActivity.class, "signId", signId);
        }
        finish();
    }
}
