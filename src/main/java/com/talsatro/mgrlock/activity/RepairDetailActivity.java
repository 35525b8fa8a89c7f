/*
 * Fetches one repair order by the int extra "ID" and shows its creator, time, address, content and
 * status. The reply holds the order as JSON text nested twice: "obj" is parsed, then its "work"
 * field is parsed into a Work. A missing obj or work leaves the fields empty without a message,
 * while a non-zero code shows the server's message.
 */
package com.talsatro.mgrlock.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Work;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

/**
 * One repair order, fetched by the int extra "ID" (the work id).
 */
public class RepairDetailActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_repair_detail;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("报修详情");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject jsonObject) {
                // On failure the message is shown and no parsing is tried.
                if (code != 0) {
                    showToast(msg);
                    return;
                }
                // "obj" is read as a string and parsed again, because the reply carries it as JSON
                // text; fastjson yields null when it is absent.
                JSONObject obj = JSON.parseObject(jsonObject.getString("obj"));
                Work work = obj == null ? null : JSON.parseObject(obj.getString("work"), Work.class);
                if (work != null) {
                    showWork(work);
                }
            }
        });
        // A missing extra sends id 0 to the server.
        mgr.getTaskDetail(getIntent().getIntExtra("ID", 0));
    }

    /**
     * Fills the views from the work order. It is protected so a subclass can change what is shown.
     * Status 1 shows as done and every other value as not done.
     */
    protected void showWork(Work work) {
        setTextView((TextView) findViewById(R.id.tv_user), work.createUserName);
        setTextView((TextView) findViewById(R.id.tv_time), work.createTime);
        setTextView((TextView) findViewById(R.id.tv_address), work.houseName);
        setTextView((TextView) findViewById(R.id.tv_content), work.content);
        //1:完成
        setTextView((TextView) findViewById(R.id.tv_status), work.status == 1 ? "已完成" : "未完成");
    }
}
