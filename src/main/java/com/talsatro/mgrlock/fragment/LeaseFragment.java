/*
 * Shows a paged task list for the current store and user, filtered by the status stored in the
 * fragment arguments. Tasks are fetched ten per request with BusinessMgr.getTaskList. A resume, a
 * refresh or a retry runs pull, which starts again from offset 0. The load-more gesture runs
 * getData at the current offset. Replies build up in lists, and every MultipleItem is given the
 * fixed type 5, so all rows share a single item type no matter what each task contains. start
 * records where the next page begins, and isUp tells the reply callback whether it answers a
 * load-more.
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

public class LeaseFragment extends BaseFragment{

    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private CommonWorkAdapter adapter;
    private ArrayList<MultipleItem> mList = new ArrayList<>();

    /**
     * Tasks gathered across pages since the last pull. refreshView redraws the rows from it.
     */
    private List<Work> lists = new ArrayList<>();
    /**
     * Offset for the next request. It grows by ten only after a full page.
     */
    private int start = 0;
    private int houseId = 0;

    /**
     * Set to true by load-more and back to false only in pull. The reply handler checks it when
     * the reply comes in.
     */
    private boolean isUp = false;

    /**
     * The status is kept in the arguments, so a fragment the system recreates keeps it, and is sent
     * unchanged with every page request.
     */
    public static LeaseFragment getInstance(int status){
        LeaseFragment fragment = new LeaseFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each resume throws away the loaded pages and fetches page one again.
     */
    @Override
    public void onResume() {
        super.onResume();
        pull();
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

        adapter = new CommonWorkAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh shows the content view first, so a reload started from the empty or
        // error layout shows the list area again.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loading.showContent();
                refreshLayout.resetNoMoreData();
                pull();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Marks the request as a load-more before it is sent, so the reply updates the
                // load-more state rather than the loading layout.
                isUp = true;
                getData();
            }
        });
    }

    /**
     * Puts paging back to offset 0 and empties the cache before the first-page request. Every full
     * reload goes through here.
     */
    private void pull(){
        start = 0;
        isUp = false;
        lists.clear();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData(){
        // Captures the offset used by this request, because start may be moved by another reply
        // before this one arrives.
        final int from = start;
        BusinessMgr<JSONObject> business = new BusinessMgr<>();
        business.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String message, JSONObject data) {
                CommonUtil.showLoading(loading, 0);
                if (isUp){
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                }else {
                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }
                if (code == 0) {
                    String res = data.getString("obj");
                    List<Work> list = JSON.parseArray(res, Work.class);
                    if (list != null && list.size() > 0){
                        // Exactly ten tasks move start to from plus ten, for example 0 to 10.
                        // Fewer than ten leave it unchanged and set state 4, so a further
                        // load-more asks for the same offset.
                        if (list.size() == 10){
                            start = from + 10;
                        }else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        // Only a first-page reply empties the cache. Any other reply appends its
                        // tasks.
                        if (from == 0) {
                            lists.clear();
                        }
                        lists.addAll(list);
                        refreshView(lists);
                    }else {
                        // No tasks: during a load-more this sets state 4. Otherwise the loading
                        // layout switches to state 1.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    // An error during load-more only shows the message and keeps the current rows.
                    // An error on a first load switches the layout to state 2.
                    if (isUp){
                        showToast(message);
                    }else{
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });
        // Sends the store id, the user, the offset, a page size of 10, the status argument and the
        // constant 5. getArguments must not be null, so the fragment has to be made through
        // getInstance.
        business.getTaskList(app.appUser.getStoreId(), userId, start , 10, getArguments().getInt("status"), 5);
    }

    /**
     * Every task becomes a MultipleItem of type 5, then the adapter data is replaced with the full
     * list.
     */
    private void refreshView(List<Work> lists){
        mList.clear();
        for (Work work:lists){
            mList.add(new MultipleItem(5, work));
        }
        adapter.replaceData(mList);
    }
}
