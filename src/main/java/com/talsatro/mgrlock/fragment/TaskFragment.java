/*
 * Loads work items for a given status in pages of ten into a RecyclerView inside a refresh layout
 * and a LoadingLayout. onResume, retry and pull-to-refresh all go through pull(), which resets the
 * offset and flags before calling getData(). Load-more skips the reset and sets isUp, so the reply
 * is appended to lists and failures are reported without hiding the current rows. refreshView()
 * turns lists into adapter rows after each non-empty page.
 */
package com.talsatro.mgrlock.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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

public class TaskFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;

    private CommonWorkAdapter adapter;
    /**
     * Rows given to CommonWorkAdapter; cleared and refilled from lists by refreshView.
     */
    private ArrayList<MultipleItem> mList = new ArrayList<>();
    /**
     * Accumulated items across pages since the last reset.
     */
    private List<Work> lists = new ArrayList<>();
    /**
     * Next request offset; after a full page it is the sent offset plus ten.
     */
    private int start = 0;

    /**
     * Set by load-more and cleared by pull(); it chooses between a footer or toast and the
     * full-screen states when a reply is empty or failed.
     */
    private boolean isUp = false;

    /**
     * The only place status is set, in the arguments, so a fragment the system recreates keeps it.
     */
    public static TaskFragment getInstance(int status) {
        TaskFragment f = new TaskFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        f.setArguments(args);
        return f;
    }

    private int houseId = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_common;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Starts again from the first page on every resume.
        pull();

    }

    private void pull() {

        // All paging state is reset before the request, so its reply replaces lists instead of
        // appending to it.
        isUp = false;
        start = 0;
        lists.clear();
        refreshLayout.resetNoMoreData();
        getData();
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
        // SmartRefreshLayout does not start load-more while the list is shorter than the screen,
        // so a short first page does not trigger a load-more on its own.
        refreshLayout.setEnableLoadmoreWhenContentNotFull(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {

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

    private void getData() {
        // Holds the sent offset for the callback, which sets start to from plus ten after a full
        // page.
        final int from = start;

        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String errMessage, JSONObject json) {

                // Applied to every reply before it is checked, together with ending the active
                // refresh or load-more indicator.
                CommonUtil.showLoading(loading, 0);

                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {

                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }


                if (code == 0) {

                    List<Work> worklist = JSON.parseArray(json.getString("obj"), Work.class);
                    if (worklist != null && worklist.size() > 0) {


                        // Exactly ten rows means more may follow. For example, from 10 with 10
                        // rows sets start to 20, while 6 rows keep start at 10 and mark the end of
                        // the data.
                        if (worklist.size() == 10) {
                            start = from + 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }


                        // Offset 0 means a first page, so older items are dropped before adding
                        // the new ones.
                        if (from == 0) {
                            lists.clear();
                        }
                        lists.addAll(worklist);
                        refreshView(lists);
                    } else {

                        // No rows after load-more just ends paging; no rows on a first load shows
                        // a full-screen state in the LoadingLayout.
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
        // Sends the stored status and the current offset with a page size of ten.
        mgr.getTaskList(app.appUser.getStoreId(), userId, start, 10, getArguments().getInt("status"), 2);
    }

    /**
     * Every accumulated item is wrapped with the same type value before the adapter's data is
     * replaced.
     */
    private void refreshView(List<Work> list) {
        mList.clear();
        for (Work w : list) {
            MultipleItem item = new MultipleItem(2, w);
            mList.add(item);
        }
        adapter.replaceData(mList);

    }


}
