/*
 * Lists the rental contracts of the current house and drives the actions on each one: viewing,
 * revoking, renewing and returning the house. Every load clears the shared row list, fetches the
 * house's contracts and fills the list again. Revoking goes through a confirm dialog and then a
 * server call. Returning the house first asks the server whether a lock has to be wiped. If it
 * must, the Bluetooth lock callback chain (connect, authenticate, delete all evidence) ends in
 * rebackHouse; otherwise rebackHouse runs directly. Each successful change reloads the list.
 */
package com.talsatro.mgrlock.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mylhyl.circledialog.CircleDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.calronor.blesdk.NBL_OptCallback;
import com.calronor.blesdk.entity.NBL_OptResult;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.ContractCreateActivity;
import com.talsatro.mgrlock.activity.ContractDetailActivity;
import com.talsatro.mgrlock.adapter.HouseContractAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.Sign;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class HouseContractFragment extends BaseFragment {
    /**
     * The adapter is built over this same list instance, so it is only mutated in place, and click
     * positions index straight into it.
     */
    private List<Sign> mList = new ArrayList<>();
    private HouseContractAdapter adapter;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @Override
    protected int setLayoutId(){
        return R.layout.fragment_common;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delegate is registered on every resume, so lock results reach this fragment's
        // callback chain while it is visible.
        sdk.setOptDelegate(optCallback);
        // The old rows go at once; the reply replaces them.
        mList.clear();
        adapter.notifyDataSetChanged();
        getData();
    }

    /**
     * Chains the lock steps started by dealTask. onConn changes the loading text for
     * authentication, a successful onAuthBle deletes all stored evidence, and a successful
     * deletion calls rebackHouse. Connection failure or disconnection ends the chain with a toast.
     */
    private NBL_OptCallback optCallback = new NBL_OptCallback() {
        @Override
        public void onConn(NBL_OptResult objOptResult) {
            showLoading("连接成功 认证中...");
        }

        @Override
        public void onConnFail(NBL_OptResult objOptResult) {
            dismissLoading();
            showToast("连接失败");
        }

        @Override
        public void onDisConn(NBL_OptResult objOptResult) {
            dismissLoading();
            showToast("连接断开");
        }

        @Override
        public void onAuthBle(NBL_OptResult objOptResult) {
            dismissLoading();
            // Any non-zero result only dismisses the loading dialog, so the wipe and the house
            // return do not happen.
            if (objOptResult.getResultCode() == 0) {
                sdk.delAllEvidence(3);
            }
        }

        @Override
        public void onCommon(NBL_OptResult objOptResult) {
            dismissLoading();
        }

        @Override
        public void onDelAllEvidence(NBL_OptResult result) {
            // A failed deletion shows nothing and does not return the house.
            if (result.getResultCode() == 0) {
                showToast("数据清除成功");
                rebackHouse();
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        // Retry from the error or empty state shows the spinner and reloads the list from scratch.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.showLoading();
                // Cleared as in onResume.
                mList.clear();
                adapter.notifyDataSetChanged();
                getData();
            }
        });
        adapter = new HouseContractAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter shares mList, so the clicked position is also an index into it.
                Sign sign = mList.get(position);
                if (sign == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.btn_agree:
                        // Agree opens the contract's detail screen, passing only the Sign id under
                        // the key signId.
                        skip2Activity(ContractDetailActivity.class, "signId", sign.getId());
                        break;
                    case R.id.btn_disagree:
                        // 撤销
                        showAlertDialog(sign.getId());
                        break;
                    case R.id.btn_relet:
                        // 续租
                        skip2Activity(ContractCreateActivity.class, "CONTRACT", "100");
                        break;
                    case R.id.btn_back:
                        dealTask();
                        break;
                }
            }
        });
        // Both gestures are disabled here, so the two listeners below, which only end the
        // animation after 2000 ms, run only if the gestures are enabled elsewhere.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore(2000);
            }
        });
    }

    /**
     * Loads the contracts for app.house.houseId, so the house must already be selected before this
     * fragment resumes or retries.
     */
    private void getData() {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {

            @Override
            public void onDataComplement(int state, String msg, JSONObject data) {
                if(state == 0) {
                    // The payload's obj field is itself JSON text and is parsed a second time. If
                    // it parses to null, no branch runs and the loading view keeps its current
                    // state.
                    JSONObject obj = JSON.parseObject(data.getString("obj"));
                    if (obj != null) {
                        String signListJson = obj.getString("signList");
                        String company = obj.getString("company");
                        // The company name is stored globally on every successful load, even when
                        // the list is empty.
                        MainApp.getInstance().companyName = company;
                        // For example, {"company":"A","signList":[]} stores "A" and shows loading
                        // state 1, while a one-element signList fills one row and shows state 0.
                        List<Sign> signs = JSON.parseArray(signListJson, Sign.class);
                        if (signs != null && signs.size() > 0) {
                            // two reloads under way at once show the rows once
                            mList.clear();
                            mList.addAll(signs);
                            adapter.replaceData(mList);
                            CommonUtil.showLoading(loading,0);
                        }else{
                            CommonUtil.showLoading(loading,1);
                            refreshLayout.finishRefresh();
                        }
                    }
                } else{
                    // 异常
                    CommonUtil.showLoading(loading,2);
                    showToast(msg);
                }
            }
        });
        mgr.getHouseContract(app.house.houseId);
    }

    private void showAlertDialog(final int id) {
        // Only the positive button acts; it revokes the contract whose id was captured when the
        // dialog was built.
        CircleDialog.Builder builder = new CircleDialog.Builder(mActivity);
        builder.setText("确定撤销合同");
        builder.setNegative(getResources().getString(R.string.cancel),null);
        builder.setPositive(getResources().getString(R.string.confirm),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancel(id);
                    }
                });
        builder.show();
    }

    /**
     * Sends the revoke request for a contract id; the reply either reloads the list or toasts the
     * server message.
     */
    private void cancel(int cId) {
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int state, String msg, JSONObject data) {
                // A successful revoke reloads the list (cleared first, as in onResume).
                if(state == 0){
                    showToast("撤销成功");
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    getData();
                }else{
                    showToast(msg);
                }
            }
        });
        mgr.cancelContract(cId);
    }

    /**
     * Starts returning the house. The server check on the house decides whether a lock must be
     * wiped first, and the loading dialog is dismissed on reply before any Bluetooth step replaces
     * it.
     */
    private void dealTask(){
        showLoading("处理中...");
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {

            @Override
            public void onDataComplement(int state, String msg, JSONObject data) {
                dismissLoading();
                if(state == 0){
                    // A non-empty obj is used as the target lock for the SDK, together with the
                    // user's wallet id.
                    String obj = data.getString("obj");
                    if(!TextUtils.isEmpty(obj)){
                        // 连接门锁，清除数据后再收房
                        showLoading("蓝牙连接中...");
                        // From here on, progress arrives only through optCallback, which calls
                        // rebackHouse once the evidence is deleted.
                        sdk.setObjectiveLock(obj,app.appUser.getWalletId(),"");
                    }else{
                        // 收房
                        rebackHouse();
                    }
                } else{
                    showToast(msg);
                }
            }
        });
        mgr.checkCertInfoBySn(userId,"",app.house.houseId);
    }

    // 收房
    private void rebackHouse(){
        // Reached directly from dealTask or from a successful onDelAllEvidence; on success, the
        // reload shows the contracts after the return.
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {

            @Override
            public void onDataComplement(int state, String msg, JSONObject data) {
                if(state == 0){
                    showToast("收房成功");
                    // Cleared before reloading, as in onResume.
                    mList.clear();
                    adapter.notifyDataSetChanged();
                    getData();
                }else{
                    showToast(msg);
                }
            }
        });
        mgr.rebackHouse(userId,"",app.house.houseId);
    }
}
