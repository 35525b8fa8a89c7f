/*
 * Shows one pending lease or relet application and lets the manager call the applicant, approve it
 * or reject it. All data comes from the shared app object: app.work picks the job type and header
 * values, while app.lease or app.relet supplies the details, phone number and the id sent back to
 * the server. initView fills the screen and sets the phone field that the call button later reads;
 * agree and disagree each send one BusinessMgr request whose callback decides where to navigate.
 * Job type 5 uses the lease objects and 6 the relet objects throughout, so these stay consistent
 * only while app.work.jobType is unchanged.
 */
package com.talsatro.mgrlock.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

public class ApplyActivity extends BaseActivity {
    /**
     * Sent as the value of the "CONTRACT" extra when a relet approval opens
     * ContractCreateActivity.
     */
    public static final String KEY_FROM = "ApplyActivity";

    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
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
    @BindView(R.id.btn_agree)
    Button btnAgree;
    @BindView(R.id.btn_disagree)
    Button btnDisagree;

    private int type;
    /**
     * Filled from the lease or relet record in initView; for any other job type it stays null and
     * the phone icon does nothing.
     */
    private String phone;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_apply;
    }

    @Override
    protected void initView() {
        super.initView();
        // Requester name and creation time come from the shared work item and are shown whatever
        // the job type.
        setTextView(tvUser, app.work.createUserName);
        setTextView(tvTime, app.work.createTime);
        // job type 5: lease application, 6: relet application
        switch (app.work.jobType){
            case 5:
                title.setText(R.string.apply_lease);
                setVisible(layoutLeaseInfo, true);
                setTextView(tvTenant, app.lease.appUserName);
                setTextView(tvRoom, app.lease.houseName);
                setTextView(tvLeaseDate, app.lease.applyDate);
                phone = app.lease.userPhone;
                break;
            case 6:
                title.setText(R.string.apply_relet);
                setVisible(layoutReletInfo, true);
                // The relet period is stored as an int and turned into display text by
                // CommonUtil.int2Month.
                setTextView(tvReletTime, CommonUtil.int2Month(mContext, app.relet.reletTime));
                setTextView(tvTenant, app.relet.appUserName);
                setTextView(tvRoom, app.relet.houseName);
                phone = app.relet.userPhone;
                break;
        }
    }


    @OnClick({R.id.back, R.id.btn_agree, R.id.btn_disagree, R.id.img_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.img_phone:
                // Guards against a null or empty number so no call is started without one.
                if (!TextUtils.isEmpty(phone))
                    CommonUtil.makeCall(mContext, phone);
                break;
            case R.id.btn_agree:
                agree();
                break;
            case R.id.btn_disagree:
                disagree();
                break;
        }
    }

    /**
     * Approves the application with deal state 2 and, on a zero result code, moves on to the next
     * step for that job type; for a job type other than 5 or 6 no request is sent and the listener
     * never runs.
     */
    private void agree(){
        BusinessMgr mgr = new BusinessMgr();
        // The listener is attached before the request is made so the reply always has a handler.
        mgr.setDataListener(new UpdateData.DataListener() {
            @Override
            public void onDataComplement(int code, String msg, Object reply) {
                switch (code){
                    case 0:
                        // Job type is read again at reply time: a lease approval goes to
                        // LeaseConfirmActivity, a relet approval to ContractCreateActivity tagged
                        // with KEY_FROM.
                        if (app.work.jobType == 5){
                            skip2Activity(LeaseConfirmActivity.class);
                        }else if (app.work.jobType == 6){
                            skip2Activity(ContractCreateActivity.class, "CONTRACT", KEY_FROM);
                        }
                        break;
                    default:
                        // Any non-zero code leaves the screen open and shows the server's message.
                        showToast(msg);
                        break;
                }
            }
        });
        // deal state 2: agree
        if (app.work.jobType == 5){
            mgr.dealLease(app.lease.id, userId, 2, "");
        }else if (app.work.jobType == 6){
            mgr.dealRelet(app.relet.id, userId, 2, "");
        }
    }

    /**
     * Rejects the application with deal state 1; only a zero result code closes the screen.
     */
    private void disagree(){
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener() {
            @Override
            public void onDataComplement(int code, String msg, Object reply) {
                switch (code){
                    case 0:
                        finish();
                        break;
                    default:
                        showToast(msg);
                        break;
                }
            }
        });
        // deal state 1: disagree
        if (app.work.jobType == 5){
            mgr.dealLease(app.lease.id, userId, 1, "");
        }else if (app.work.jobType == 6){
            mgr.dealRelet(app.relet.id, userId, 1, "");
        }
    }
}
