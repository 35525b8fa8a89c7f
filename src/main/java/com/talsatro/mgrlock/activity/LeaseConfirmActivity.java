/*
 * Shows the room, tenant and requested date of the lease in app.lease, then asks the server to
 * take the house back for that lease's chip serial and house id. A loading dialog covers the
 * request; on success the screen closes, and on failure it shows the server's message. The room
 * and tenant fall back to app.house when the lease has no house name, as happens for a lease built
 * by the quick check-out.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Lease;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

/**
 * Confirms the check-out of app.lease: the server takes the house back and it is vacant again.
 * Reached from an agreed lease application (app.lease from the server) and from the quick
 * check-out, whose lease holds only chipSn, houseId, status and applyDate of the picked app.house.
 */
public class LeaseConfirmActivity extends BaseActivity {

    @Override
    protected int setLayoutId() {
        return R.layout.activity_lease_confirm;
    }

    @Override
    protected void initView() {
        super.initView();
        ((TextView) findViewById(R.id.title)).setText("退房确认");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The lease is read once for display, but confirm reads app.lease again when the user
        // taps.
        Lease lease = app.lease;
        String room = lease.houseName;
        String tenant = lease.appUserName;
        // An empty or null house name marks a lease without server details, so both the room and
        // the tenant come from app.house instead.
        if (TextUtils.isEmpty(room)) {
            room = app.house.concatHouseAddress;
            tenant = app.house.appUserName;
        }
        setTextView((TextView) findViewById(R.id.tv_room), room);
        setTextView((TextView) findViewById(R.id.tv_tenant), tenant);
        // The applyDate field is set on both kinds of lease, so it needs no fallback.
        setTextView((TextView) findViewById(R.id.tv_lease_date), lease.applyDate);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * Sends the check-out for the current app.lease and reports the result.
     */
    private void confirm() {
        showLoading("提交中...");
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // The dialog is dismissed first, whatever the code, so a failed request does not
                // leave the screen blocked.
                dismissLoading();
                if (code == 0) {
                    showToast("退房成功");
                    finish();
                } else {
                    showToast(msg);
                }
            }
        });
        // Only the chip serial and house id are sent, and both are set in each kind of lease
        // described above.
        mgr.rebackHouse(userId, app.lease.chipSn, app.lease.houseId);
    }
}
