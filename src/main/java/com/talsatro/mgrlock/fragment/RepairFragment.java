/*
 * Shows a paged list of work items for one status, ten per request, with pull-to-refresh,
 * load-more and a retry view. pull() resets paging state and calls getData(), while load-more sets
 * isUp and calls getData() directly. The response callback moves the offset forward, merges the
 * page into lists, and refreshView() rebuilds the adapter rows from it. isUp decides whether an
 * empty or failed response goes to the list footer or a toast, or to the full-screen
 * LoadingLayout. dealRepair() sends an action for one item and reloads from the first page when it
 * succeeds.
 */
package com.talsatro.mgrlock.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.CommonWorkAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.entity.MultipleItem;
import com.talsatro.mgrlock.entity.Work;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class RepairFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;

    private CommonWorkAdapter adapter;
    /**
     * Adapter rows, rebuilt from lists after every non-empty page; the adapter is built on this
     * same list object in initView.
     */
    private ArrayList<MultipleItem> mList = new ArrayList<>();
    /**
     * Every item fetched since the last pull(), in page order.
     */
    private List<Work> lists = new ArrayList<>();
    /**
     * Offset of the next page to request; it moves only in steps of ten, and only after a full
     * page.
     */
    private int start = 0;

    /**
     * True when the request came from load-more, false after pull(); it is read when the response
     * arrives, not when the request is sent.
     */
    private boolean isUp = false;

    /**
     * status is set only here, in the arguments so that a fragment the system recreates keeps it,
     * and is sent as a filter with every list request.
     */
    public static RepairFragment getInstance(int status) {
        RepairFragment f = new RepairFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        f.setArguments(args);
        return f;
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from offset 0 on every resume, so the list matches the server each time the
        // fragment comes back into view.
        pull();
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

        adapter = new CommonWorkAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int index) {

                Work w = (Work) adapter.getItem(index);

                switch (view.getId()) {


                }


            }

        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {

                // Switches the LoadingLayout back to content before reloading, so a refresh
                // started from an empty or error view can show rows again.
                loading.showContent();
                refreshLayout.resetNoMoreData();
                pull();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isUp = true;
                getData();
            }
        });

    }

    private void pull() {
        // Resetting start and isUp first makes the next response count as a first page: the page
        // replaces lists, and an empty or failed reply uses the full-screen states.
        start = 0;
        isUp = false;
        lists.clear();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        // The offset that was sent is kept, so the next offset is computed from the request itself
        // rather than from the shared field.
        final int from = start;

        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String errMessage, JSONObject json) {

                // Runs on every outcome: it sets the LoadingLayout state and ends whichever
                // indicator, load-more or refresh, started this request.
                CommonUtil.showLoading(loading, 0);


                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {

                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }


                if (code == 0) {

                    List<Work> worklist = JSON.parseArray(json.getString("obj"), Work.class);
                    if (worklist != null && worklist.size() > 0) {


                        // Only a full page advances the offset. For example, from 0 with 10 rows
                        // gives start 10; a later reply of 4 rows from 10 leaves start at 10 and
                        // reports no more data.
                        if (worklist.size() == 10) {
                            start = from + 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }


                        // A page from offset 0 replaces the list. If the first page held fewer
                        // than ten rows, start stays 0, so a load-more asks for offset 0 again and
                        // replaces the list instead of duplicating it.
                        if (from == 0) {
                            lists.clear();
                        }
                        lists.addAll(worklist);
                        refreshView(lists);
                    } else {

                        // An empty page after load-more only marks the end of the data; on a first
                        // load it switches the LoadingLayout instead.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }

                    }

                } else {


                    if (isUp) {
                        showToast(errMessage);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }


                }
            }
        });
        // Asks for ten items from offset start, filtered by the status stored in the arguments.
        mgr.getTaskList(app.appUser.getStoreId(), userId, start, 10, getArguments().getInt("status"), 1);
    }

    /**
     * Wraps each accumulated item with the same type value and gives the adapter the whole list,
     * so rows added earlier are rebuilt too.
     */
    private void refreshView(List<Work> list) {
        mList.clear();
        for (Work w : list) {
            MultipleItem item = new MultipleItem(1, w);
            mList.add(item);
        }
        adapter.replaceData(mList);

    }

    /**
     * A successful action reloads from the first page so the item's new state appears; a failure
     * leaves the list as it is and shows the server message.
     */
    private void dealRepair(int id) {

        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String errMessage, JSONObject json) {

                if (code == 0) {

                    pull();
                } else {
                    showToast(errMessage);
                }
            }
        });
        mgr.dealRepair(userId, id);


    }


}
