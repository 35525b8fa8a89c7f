/*
 * Lists work items for one status, ten at a time, with pull-to-refresh, load-more and a retry
 * view. pull() clears the offset, the load-more flag and the fetched items, then calls getData().
 * Load-more calls getData() directly with isUp set. The callback advances start, appends or
 * replaces items in lists, and refreshView() rewraps them for the adapter. The request and the row
 * wrapper each use a fixed constant of their own.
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

public class SignFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;

    /**
     * Adapter created in initView over mList; refreshView refills that list and hands it back to
     * the adapter.
     */
    private CommonWorkAdapter adapter;
    private ArrayList<MultipleItem> mList = new ArrayList<>();
    /**
     * Items from all pages loaded since the last pull(), kept so each rebuild shows the whole
     * list.
     */
    private List<Work> lists = new ArrayList<>();
    private int start = 0;

    /**
     * Tells the callback whether the request came from load-more or from a reset, which changes
     * how empty and failed replies are shown.
     */
    private boolean isUp = false;

    /**
     * Stores status in the arguments, where a fragment the system recreates still finds it;
     * getData reads it on each request.
     */
    public static SignFragment getInstance(int status) {
        SignFragment f = new SignFragment();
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

        // Each resume starts over from offset 0 instead of keeping earlier pages.
        pull();
    }

    @Override
    protected void initView() {
        super.initView();


        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading state and reloads from the first page.
                loading.showLoading();
                pull();
            }
        });

        adapter = new CommonWorkAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);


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
                // Load-more keeps start and lists as they are, so the reply is appended unless
                // start is still 0.
                isUp = true;
                getData();
            }
        });

    }

    private void pull() {
        start = 0;
        isUp = false;
        lists.clear();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        // Captured before the call so the next offset is derived from the value that was actually
        // sent.
        final int from = start;

        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String errMessage, JSONObject json) {

                CommonUtil.showLoading(loading, 0);


                // The indicator that is closed matches the gesture that started the request.
                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {

                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }


                if (code == 0) {

                    List<Work> worklist = JSON.parseArray(json.getString("obj"), Work.class);
                    if (worklist != null && worklist.size() > 0) {


                        // Fewer than ten rows means the last page: start keeps its value and the
                        // layout is told there is no more data. For example, 10 rows from 20 set
                        // start to 30.
                        if (worklist.size() == 10) {
                            start = from + 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }


                        // From offset 0 the page replaces what was there, which also covers a
                        // load-more that re-requested offset 0.
                        if (from == 0) {
                            lists.clear();
                        }
                        lists.addAll(worklist);
                        refreshView(lists);
                    } else {

                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }

                    }

                } else {


                    // A failed load-more keeps the rows already shown and only shows a toast; a
                    // failed first load switches the LoadingLayout to its error state.
                    if (isUp) {
                        showToast(errMessage);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }


                }
            }
        });
        mgr.getTaskList(app.appUser.getStoreId(), userId, start, 10, getArguments().getInt("status"), 7);
    }

    /**
     * Rows are rebuilt from the full list and not just the new page, so mList always mirrors lists
     * in order.
     */
    private void refreshView(List<Work> list) {
        mList.clear();
        for (Work w : list) {
            MultipleItem item = new MultipleItem(7, w);
            mList.add(item);
        }
        adapter.replaceData(mList);

    }


}
