/*
 * Pages through the bills of app.house.houseId ten at a time. Each bill appears as an expandable
 * header with the bill as its only child. pull restarts at offset 0 on resume, on retry and on
 * pull-to-refresh, while load-more calls getData at the current start. start moves ahead only when
 * a full page of ten arrives; a shorter page marks the end. isUp tells the shared callback whether
 * a request was a load-more, which decides which spinner it stops and whether an empty page or an
 * error shows up as a toast, a no-more-data mark or a loading-layout state.
 */
package com.talsatro.mgrlock.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.BillExpandAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.entity.Bill;
import com.talsatro.mgrlock.entity.BillItem;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class HouseBillFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Flattened header list given to the adapter, rebuilt from lists on every reply.
     */
    private ArrayList<MultiItemEntity> mList = new ArrayList<>();
    /**
     * All bills fetched so far across pages.
     */
    private List<Bill> lists = new ArrayList<>();
    private BillExpandAdapter adapter;
    /**
     * Offset of the next page to request.
     */
    private int start;
    /**
     * True while the pending request is a load-more rather than a first page.
     */
    private boolean isUp;

    @Override
    public void onResume() {
        super.onResume();
        pull();
    }

    private void pull() {
        // Resetting isUp sends an empty or failed first page to the loading layout's empty or
        // error state instead of a toast.
        start = 0;
        isUp = false;
        lists.clear();
        refreshLayout.resetNoMoreData();
        getData();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    protected void initView() {
        super.initView();
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                pull();
            }
        });
        adapter = new BillExpandAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.expand(0);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The content view is shown before reloading so an earlier empty or error state
                // does not stay over the list.
                loading.showContent();
                refreshLayout.resetNoMoreData();
                pull();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                isUp = true;
                getData();
            }
        });
    }


    private void getData() {
        // The offset is captured so the callback knows which page this reply answers. For example,
        // from 0 a full reply of 10 sets start to 10 and replaces lists; a later load-more from 10
        // that returns 4 bills leaves start at 10, marks no more data, and lists holds 14.
        final int from = start;
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String errMsg, JSONObject result) {
                // Every reply first leaves the loading state and stops the spinner that matches
                // the request: mode 2 after a load-more, mode 0 otherwise.
                CommonUtil.showLoading(loading, 0);
                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {
                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }
                if (code == 0) {
                    List<Bill> bills = JSON.parseArray(result.getString("obj"), Bill.class);
                    if (bills != null && bills.size() > 0) {
                        if (bills.size() == 10) {
                            start = from + 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        // A first page replaces whatever was accumulated rather than appending to
                        // it.
                        if (from == 0) {
                            lists.clear();
                        }
                        lists.addAll(bills);
                        refreshView(lists);
                    } else {
                        // An empty page marks the end on load-more; on a first page it switches
                        // the loading layout to state 1.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    if (isUp) {
                        showToast(errMsg);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });
        // The page size of 10 must match the full-page check in the callback, or paging stops
        // early or repeats.
        mgr.getHouseBill(app.house.houseId, start, 10);
    }

    /**
     * Builds one header per bill from its month, a "begin-end" date range, its status and its
     * total fee, with the bill itself as the child, then expands all headers so every bill's
     * details show without a tap.
     */
    private void refreshView(List<Bill> list) {
        mList.clear();
        for (Bill bill : list) {
            BillItem billItem = new BillItem(bill.getMonthTime(), bill.getBeginDate() + "-" + bill.getEndDate()
                    , bill.getStatus(), bill.getTotalFee());
            billItem.addSubItem(bill);
            mList.add(billItem);
        }
        adapter.replaceData(mList);
        if (mList.size() > 0) {
            adapter.expandAll();
        }
    }
}
