/*
 * Cancels the application or contract behind a work order with a typed reason, using two requests.
 * submit first fetches the work by its id to learn its objId, and repeal then sends the cancel
 * call that matches the job type. The loading dialog opened in submit stays up across both
 * requests. Whichever step ends the chain dismisses it.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Work;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

/**
 * Repeals a work order with a reason. Extras: int "ID" the work id, int "SubmitResultActivity" its
 * job type: 5 refuses the lease application, 6 the relet application, 7 cancels the contract; the
 * reason becomes the step's memo. The application or contract is the work's objId.
 */
public class SubmitResultActivity extends BaseActivity {
    private EditText etContent;
    private int id;
    private int type;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_submit_result;
    }

    @Override
    protected void initView() {
        super.initView();
        id = getIntent().getIntExtra("ID", 0);
        type = getIntent().getIntExtra("SubmitResultActivity", 0);
        ((TextView) findViewById(R.id.title)).setText("撤销");
        etContent = findViewById(R.id.et_content);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Final so the callback can hand it on to repeal once the work is known.
        final String memo = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(memo)) {
            showToast("请输入撤销原因");
            return;
        }
        showLoading("提交中...");
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject jsonObject) {
                // A failed code and a reply without a work both end as a null work, and both stop
                // with the server's message.
                JSONObject obj = code == 0 ? JSON.parseObject(jsonObject.getString("obj")) : null;
                Work work = obj == null ? null : JSON.parseObject(obj.getString("work"), Work.class);
                if (work == null) {
                    dismissLoading();
                    showToast(msg);
                    return;
                }
                // The dialog stays open here; repeal's callback or its default branch closes it.
                repeal(work.objId, memo);
            }
        });
        mgr.getTaskDetail(id);
    }

    private void repeal(int objId, String memo) {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject jsonObject) {
                dismissLoading();
                if (code == 0) {
                    showToast("撤销成功");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
        // Types 5 and 6 send the user and the same value 1 along with the reason, while 7 needs
        // only objId and the reason.
        switch (type) {
            case 5:
                mgr.dealLease(objId, userId, 1, memo);
                break;
            case 6:
                mgr.dealRelet(objId, userId, 1, memo);
                break;
            case 7:
                mgr.cancelContract(objId, memo);
                break;
            // Any other type sends nothing, so no callback will come; the dialog must be dismissed
            // here or it would stay up.
            default:
                dismissLoading();
                break;
        }
    }
}
