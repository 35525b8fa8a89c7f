/*
 * Shows the detail screen for one work item and lets the user act on it. onResume reads the type
 * and ID extras. init then sets the title and visible sections for that type and builds the step
 * list adapter. getDetail fetches the item through BusinessMgr and fills the views and the shared
 * work, phone and mList fields. The click handlers for the right title, phone icon and deal button
 * read those fields, so they do little until the fetch has returned. The deal button also puts
 * work and its house id on app before starting the next screen.
 */
package com.talsatro.mgrlock.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.StepAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Lease;
import com.talsatro.mgrlock.entity.Relet;
import com.talsatro.mgrlock.entity.Sign;
import com.talsatro.mgrlock.entity.StepBean;
import com.talsatro.mgrlock.entity.Work;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkDetailActivity extends BaseActivity {
    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_room)
    TextView tvRoom;
    @BindView(R.id.tv_tenant)
    TextView tvTenant;
    @BindView(R.id.img_phone)
    ImageView imgPhone;
    @BindView(R.id.tv_lease_date)
    TextView tvLeaseDate;
    @BindView(R.id.layout_lease_info)
    LinearLayout layoutLeaseInfo;
    @BindView(R.id.tv_relet_time)
    TextView tvReletTime;
    @BindView(R.id.layout_relet_info)
    LinearLayout layoutReletInfo;
    @BindView(R.id.process_recyclerView)
    RecyclerView processRecyclerView;
    @BindView(R.id.btn_deal)
    Button btnDeal;

    /**
     * Intent extra key under which callers pass the type (5, 6 or 7). The type picks the title,
     * the sections shown and the screen the deal button opens.
     */
    public static final String FROM_VALUE = "WorkDetailActivity";

    /**
     * Read from the FROM_VALUE extra and defaults to 0, which matches no case, so the title and
     * sections keep their layout defaults.
     */
    private int type;

    private int id;

    /**
     * Number dialled by the phone icon. getDetail sets it from whichever of sign, lease and relet
     * was parsed last.
     */
    private String phone;
    /**
     * Null until getDetail succeeds; the step click and the deal button check it before use.
     */
    private Work work;
    private StepAdapter adapter;
    /**
     * Shared with the adapter; getDetail refills this same list instead of replacing it.
     */
    private List<StepBean> mList = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_work_detail;
    }

    @Override
    protected void onResume() {
        // Both extras and the whole setup are read again on every resume. Coming back from a child
        // screen therefore rebuilds the adapter and fetches the detail again, so any change made
        // there shows.
        super.onResume();
        type = getIntent().getIntExtra(FROM_VALUE, 0);
        id = getIntent().getIntExtra("ID", 0);
        init();
        getDetail();
    }

    protected void init() {
        switch (type) {
            case 5:
                title.setText(R.string.lease_detail);
                layoutLeaseInfo.setVisibility(View.VISIBLE);
                break;
            case 6:
                title.setText(R.string.relet_detail);
                layoutReletInfo.setVisibility(View.VISIBLE);
                break;
            case 7:
                title.setText(R.string.sign_detail);
                titleRight.setText(R.string.repeal);
                break;
        }
        // Each call makes a new StepAdapter around the same mList, so steps from an earlier fetch
        // stay visible until the new response replaces them.
        processRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new StepAdapter(mList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                StepBean stepBean = (StepBean) baseQuickAdapter.getItem(position);
                // Only the button inside a step row reacts. Process 5, 8 and 9 open CancelActivity
                // with the step's memo, and 13 opens the contract for work.objId. Any other
                // process, an empty memo, work not yet loaded or an objId of 0 or less does
                // nothing.
                if (view.getId() == R.id.tv_btn) {
                    switch (stepBean.process) {
                        case 5:
                        case 8:
                        case 9:
                            if (!TextUtils.isEmpty(stepBean.memo)) {
                                skip2Activity(CancelActivity.class, "content", stepBean.memo);
                            }
                            break;
                        case 13:
                            if (work != null && work.objId > 0) {
                                skip2Activity(ContractDetailActivity.class, "signId", work.objId);
                            }
                            break;
                    }
                }
            }
        });
        processRecyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.back, R.id.title_right, R.id.img_phone, R.id.btn_deal})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_right:
                // Opens SubmitResultActivity with the same ID and passes the type under the
                // "SubmitResultActivity" key; with type 0 no type extra is added.
                Intent intent = new Intent(mContext, SubmitResultActivity.class);
                intent.putExtra("ID", id);
                switch (type) {
                    case 5:
                        intent.putExtra("SubmitResultActivity", 5);
                        break;
                    case 6:
                        intent.putExtra("SubmitResultActivity", 6);
                        break;
                    case 7:
                        intent.putExtra("SubmitResultActivity", 7);
                        break;
                }
                startActivity(intent);
                break;
            case R.id.img_phone:
                if (!TextUtils.isEmpty(phone)) {
                    CommonUtil.makeCall(this, phone);
                }
                break;
            case R.id.btn_deal:
                // Ignored until work is loaded. work.process is checked first: 0 always goes to
                // ApplyActivity whatever the type. Otherwise the intent type, not work.jobType,
                // picks the screen, and only type 6 passes an extra.
                if (work != null) {
                    app.house.houseId = work.houseId;
                    app.work = work;
                    if (work.process == 0) {
                        skip2Activity(ApplyActivity.class);
                    } else {
                        switch (type) {
                            case 5:
                                skip2Activity(LeaseConfirmActivity.class);
                                break;
                            case 6:
                                skip2Activity(ContractCreateActivity.class, "CONTRACT","WorkDetail");
                                break;
                            case 7:
                                skip2Activity(ContractCreateActivity.class);
                                break;
                        }
                    }
                }
                break;
        }
    }

    public void getDetail() {
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject jsonObject) {
                // Only code 0 counts as success; any other code shows the server message and
                // leaves the screen as it was. The payload's "obj" is a string that is parsed
                // again to get work, sign, lease, relet and workProcess.
                if (code == 0) {
                    JSONObject obj = JSON.parseObject(jsonObject.getString("obj"));
                    if (obj != null) {
                        String workStr = obj.getString("work");
                        work = JSON.parseObject(workStr, Work.class);
                        if(work != null) {
                            setTextView(tvUser, work.createUserName);
                            setTextView(tvTime, work.createTime);
                            // A work whose createUserType is 2 gets the repeal text on the right
                            // title, the same text init sets for type 7.
                            if (work.createUserType == 2) {
                                titleRight.setText(R.string.repeal);
                            }
                            // jobType from the server can open the lease or relet section even
                            // when the intent type did not, because init only acts on the intent
                            // type.
                            if (work.jobType == 5) {
                                setVisible(layoutLeaseInfo, true);
                            }
                            if (work.jobType == 6) {
                                setVisible(layoutReletInfo, true);
                            }
                            //1:完成
                            if (work.status != 1) {
                                // The visibility rules run in order and later ones win. For
                                // jobType 6 with status 0 the deal button is shown and then hidden
                                // at once. A finished work (status 1) hides both the button and
                                // the right title.
                                setVisible(btnDeal, true);
                                if (work.jobType == 6) {
                                    setVisible(btnDeal, false);
                                }
                            } else {
                                setVisible(titleRight, false);
                                setVisible(btnDeal, false);
                            }
                            // For jobType 7 the deal button is hidden whatever the status, and
                            // process 14 also hides the right title. For example, status 0 with
                            // process 14 ends with both hidden.
                            if (work.jobType == 7) {
                                setVisible(btnDeal, false);
                                if (work.process == 14) {
                                    //流程14时不显示撤回
                                    setVisible(titleRight, false);
                                }
                            }
                        }
                        // sign, lease and relet are read in this order, and each one present
                        // overwrites the tenant, room and phone. If sign and lease both arrive,
                        // the lease tenant and phone are what the screen shows and dials.
                        Sign sign = JSON.parseObject(obj.getString("sign"), Sign.class);
                        if (sign != null) {
                            setTextView(tvTenant, sign.getAppUserName());
                            setTextView(tvRoom, sign.getHouseName());
                            phone = sign.getUserPhone();
                        }
                        Lease lease = JSON.parseObject(obj.getString("lease"), Lease.class);
                        if (lease != null) {
                            setTextView(tvTenant, lease.appUserName);
                            setTextView(tvRoom, lease.houseName);
                            setTextView(tvLeaseDate, lease.applyDate);
                            phone = lease.userPhone;
                            // Kept on app next to work; relet is stored the same way below.
                            app.lease = lease;
                        }
                        Relet relet = JSON.parseObject(obj.getString("relet"), Relet.class);
                        if (relet !=null) {
                            // reletTime is an int that CommonUtil.int2Month turns into month text.
                            setTextView(tvReletTime, CommonUtil.int2Month(mContext,relet.reletTime));
                            setTextView(tvTenant, relet.appUserName);
                            setTextView(tvRoom, relet.houseName);
                            phone = relet.userPhone;
                           app.relet = relet;
                        }

                        List<StepBean> steps = JSON.parseArray(obj.getString("workProcess"), StepBean.class);
                        // A missing or unparsable workProcess leaves the previous steps in place.
                        // Otherwise mList is cleared, refilled and handed to the adapter.
                        if (steps != null) {
                            mList.clear();
                            mList.addAll(steps);
                            adapter.replaceData(mList);
                        }
                    }
                } else {
                    showToast(msg);
                }
            }
        });
        // The listener must be set before this call, because the result arrives only through it.
        // If the ID extra was absent, id 0 is sent as it is.
        mgr.getTaskDetail(id);
    }

}
