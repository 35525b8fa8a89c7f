/*
 * ComplainFragment shows a paged list of complaints for the current store, ten per request,
 * filtered by the queryMonth and status arguments. onResume, pull-to-refresh and the loading retry
 * button each restart at offset 0 through pull, while load-more calls getData at the current
 * offset. getData's callback appends each page to lists, and refreshView rebuilds the two-level
 * adapter data with each complaint as a header and as its child. Tapping a row's read button sends
 * a reply for that complaint and then reloads from the start, and the phone icon dials the
 * complaint's number. start, isUp and lists are shared between these callbacks.
 */
package com.talsatro.mgrlock.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.CommonWorkExpandAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.entity.CommonItem;
import com.talsatro.mgrlock.entity.Complain;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉
 */
public class ComplainFragment extends BaseFragment {
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private CommonWorkExpandAdapter adapter;
    /**
     * mList is the adapter's list of CommonItem headers and is rebuilt from lists on each page;
     * lists holds the raw complaints loaded since the last pull.
     */
    private ArrayList<MultiItemEntity> mList = new ArrayList<>();
    private List<Complain> lists = new ArrayList<>();
    /**
     * Offset sent with the next request. It advances by 10 only after a full page and is reset by
     * pull.
     */
    private int start = 0;
    /**
     * Marks the latest request as load-more, which changes how the callback finishes the refresh
     * layout and reports errors; only pull clears it.
     */
    private boolean isUp = false;

    /**
     * queryMonth and status are kept in the arguments, so a fragment the system recreates keeps
     * them, and sent unchanged with every complaint query.
     */
    public static ComplainFragment getInstance(int queryMonth, int status) {
        ComplainFragment fragment = new ComplainFragment();
        Bundle args = new Bundle();
        args.putInt("queryMonth", queryMonth);
        args.putInt("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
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
        adapter = new CommonWorkExpandAdapter(mList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes the clicked child view belongs to a Complain child row, not to
                // its CommonItem header.
                Complain item = (Complain) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.btn_read:
                        dealComplain(item.getId());
                        break;
                    case R.id.img_phone:
                        // A null or empty phone number skips the call entirely.
                        if (!TextUtils.isEmpty(item.getUserPhone())){
                            CommonUtil.makeCall(mContext,item.getUserPhone());
                        }
                        break;
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loading.showContent();
                pull();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // isUp is set before getData and start is left unchanged, so this request asks for
                // the page after the last full one.
                isUp = true;
                getData();
            }
        });
    }

    /**
     * Restarts paging at offset 0, empties the loaded complaints and lets load-more run again
     * before fetching the first page.
     */
    private void pull() {
        start =0;
        isUp = false;
        lists.clear();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        // from keeps the offset this request was sent with, so the callback advances start and
        // chooses between replacing and appending based on the request itself.
        final int from = start;
        BusinessMgr mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject data) {
                // The loading layout is first switched with 0 and the header or footer is finished
                // according to isUp; later branches may switch the loading layout again with 1 or
                // 2.
                CommonUtil.showLoading(loading,0);
                if (isUp){
                    CommonUtil.smartRefreshLayout(refreshLayout,2);
                }else {
                    CommonUtil.smartRefreshLayout(refreshLayout,0);
                }
                if (code == 0){
                    List<Complain> results = JSON.parseArray(data.getString("obj"),Complain.class);
                    if (results != null){
                        if (results.size() > 0){
                            // Exactly ten results count as a full page and move start forward. A
                            // shorter page passes 4 to smartRefreshLayout and leaves start alone.
                            // For example, from 10 with 10 results sets start to 20, and from 20
                            // with 4 results keeps start at 20.
                            if (results.size() == 10){
                                start = from + 10;
                            }else {
                                CommonUtil.smartRefreshLayout(refreshLayout,4);
                            }
                            // A first-page response replaces lists instead of appending, even if
                            // lists gained items after pull cleared it.
                            if (from == 0) {
                                lists.clear();
                            }
                            lists.addAll(results);
                            refreshView(lists);
                        }else {
                            // An empty page is handled like a null parse. Load-more passes 4 to
                            // the refresh layout, and a first load switches the loading layout
                            // with 1.
                            if (isUp){
                                CommonUtil.smartRefreshLayout(refreshLayout,4);
                            }else {
                                CommonUtil.showLoading(loading,1);
                            }
                        }
                    }else {
                        if (isUp){
                            CommonUtil.smartRefreshLayout(refreshLayout,4);
                        }else {
                            CommonUtil.showLoading(loading,1);
                        }
                    }
                }else {
                    // A failed load-more keeps the shown rows and toasts the server message. A
                    // failed first load switches the loading layout with 2.
                    if (isUp){
                        showToast(msg);
                    }else {
                        CommonUtil.showLoading(loading,2);
                    }
                }
            }
        });
        // start is read when the request is sent, and the page size 10 must match the full-page
        // test in the callback.
        mgr.getComplainDatas(app.appUser.getStoreId(),userId,start,10,getArguments().getInt("queryMonth"),
                getArguments().getInt("status"));
    }

    /**
     * Wraps each complaint in a CommonItem built from its createTime and houseName, adds the same
     * complaint as its only child, then hands the rebuilt list to the adapter.
     */
    private void refreshView(List<Complain> lists) {
        mList.clear();
        for (Complain bean:lists ) {
            CommonItem item = new CommonItem<>(bean.getCreateTime(), bean.getHouseName(), bean);
            item.addSubItem(bean);// 设置二级数据
            mList.add(item);//将投诉设置为一级数据添加到RecyclerView
        }
        adapter.replaceData(mList);
        // expandAll runs only when at least one complaint was loaded, so child rows show without a
        // tap.
        if (mList.size() > 0){
            adapter.expandAll();
        }
    }

    /**
     * Sends a reply for complaint id as the current user. Success reloads the whole list from
     * offset 0 through pull, and failure shows the server message.
     */
    private void dealComplain(int id) {
        BusinessMgr mgr = new BusinessMgr<JSONObject>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject data) {
                if (code == 0){
                    pull();
                }else {
                    showToast(msg);
                }
            }
        });
        mgr.replyComplain(userId,id);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_common;
    }
}
