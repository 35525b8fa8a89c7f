/*
 * Lists Work items in pages of ten for the status passed to getInstance, using
 * BusinessMgr.getTaskList. Resume, pull-to-refresh and retry call pull, which resets paging.
 * Load-more calls getData directly. The raw rows gather in lists, and refreshView rebuilds the
 * adapter's mList from all of them after each successful page. The start and isUp fields work as
 * in the other paged lists: start advances only on a full page, and isUp picks between toast and
 * full-screen error handling.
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

public class ReletFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;

    private CommonWorkAdapter adapter;
    /**
     * The list the adapter draws; it is always rebuilt whole from lists and never edited row by
     * row.
     */
    private ArrayList<MultipleItem> mList = new ArrayList<>();
    /**
     * Every Work row loaded since the last pull, in page order.
     */
    private List<Work> lists = new ArrayList<>();
    private int start = 0;
    private boolean isUp = false;

    public static ReletFragment getInstance(int status) {
        ReletFragment reletFragment = new ReletFragment();
        Bundle args = new Bundle();
        // The status is kept in the arguments and read on every request.
        args.putInt("status", status);
        reletFragment.setArguments(args);
        return reletFragment;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_common;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on each resume.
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

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loading.showContent();
                // The listener's parameter shadows the field, so the outer class is named to reach
                // the fragment's own refresh layout.
                ReletFragment.this.refreshLayout.resetNoMoreData();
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

    /**
     * Clears only lists, not mList, so the old rows stay on screen until the first-page response
     * rebuilds them.
     */
    private void pull() {
        start = 0;
        isUp = false;
        lists.clear();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        // Captured so the callback knows which offset this response answers, even if start has
        // changed since.
        final int from = start;
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject obj) {
                CommonUtil.showLoading(loading, 0);
                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {
                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }
                if (code == 0) {
                    List<Work> taskList = JSON.parseArray(obj.getString("obj"), Work.class);
                    if (taskList != null && taskList.size() > 0) {
                        // A full page of ten moves start to from plus 10; a shorter page leaves
                        // start and gives the refresh layout code 4.
                        if (taskList.size() == 10) {
                            start = from + 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        // A first page replaces the rows, a later one is appended.
                        if (from == 0) {
                            lists.clear();
                        }
                        lists.addAll(taskList);
                        refreshView(lists);
                    } else {
                        // An empty page on load-more gives code 4, and an empty first page gives
                        // the loading layout code 1.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    // Errors during load-more show the server message as a toast; a first-page
                    // error gives the loading layout code 2, whose retry button calls pull.
                    if (isUp) {
                        showToast(msg);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });

        // Asks for ten rows from the current offset, for the user's store and user id and the
        // stored status; the trailing 6 matches the item type used in refreshView.
        mgr.getTaskList(app.appUser.getStoreId(), userId, start, 10, getArguments().getInt("status"), 6);
    }

    /**
     * Wraps every Work row again with item type 6 on each call: after pages of ten and four rows,
     * all fourteen are rebuilt into mList and handed to the adapter.
     */
    private void refreshView(List<Work> list) {
        mList.clear();
        for (Work work : list) {
            mList.add(new MultipleItem(6, work));
        }
        adapter.replaceData(mList);
    }
}
