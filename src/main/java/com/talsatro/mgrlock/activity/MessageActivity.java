/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, and opens a detail
 * screen for a tapped message. initView wires the adapter and listeners and starts the first load.
 * pull() resets the paging state and clears the list, then getData() asks BusinessMgr for one page
 * of ten starting at offset start. The fields start, isUp and mList carry paging state between
 * requests and responses. isUp tells the response handler whether it answers a load-more or a
 * fresh load, which decides how empty and failed results are shown.
 */
package com.talsatro.mgrlock.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.adapter.MessageAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Message;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {

    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * Every loaded page is appended here, and item clicks index into it by adapter position.
     */
    private List<Message> mList = new ArrayList<>();
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Offset of the next page to request. It grows by 10 only after a full page, so a short page
     * leaves it unchanged.
     */
    private int start = 0;
    /**
     * True while the latest request is a load-more; pull() sets it back to false.
     */
    private boolean isUp = false;

    @Override
    protected void initView() {
        super.initView();
        title.setText(R.string.message);
        // The retry action on the loading view starts again from the first page.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loading.showLoading();
                pull();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before pull() runs, because pull() calls notifyDataSetChanged on
        // it.
        adapter = new MessageAdapter(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                goDetail(mList.get(position));
            }
        });
        pull();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh starts over from offset 0 with an empty list rather than appending.
                loading.showContent();
                pull();
                refreshlayout.resetNoMoreData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more keeps start and the loaded items, so the next page is appended after
                // them.
                isUp = true;
                getData();
            }
        });
    }

    private void goDetail(Message message) {
        if (message != null) {
            // The message is handed to MsgDetailActivity as a JSON string under the key msg.
            skip2Activity(MsgDetailActivity.class, "msg", JSON.toJSONString(message));
        }
    }

    private void pull() {
        start = 0;
        isUp = false;
        // Clearing here means a refresh never duplicates items that are already shown.
        mList.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        BusinessMgr bmgr = new BusinessMgr();
        bmgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int status, String desc, JSONObject dataJson) {
                // The loading and refresh indicators are settled first on every response, success
                // or failure, with a different refresh-layout mode for load-more than for a fresh
                // load.
                CommonUtil.showLoading(loading, 0);
                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {
                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }
                if (status == 0) {
                    // obj holds a JSON array of messages; a missing or empty array falls to the
                    // else branch.
                    List<Message> list = JSON.parseArray(dataJson.getString("obj"), Message.class);
                    if (list != null && list.size() > 0) {
                        // Page size is 10, matching the request below. For example, start 0
                        // returning 10 items moves start to 10, while a later page of 3 leaves
                        // start at 10, appends them for 13 items in all and passes mode 4 to
                        // CommonUtil for the refresh layout.
                        if (list.size() == 10) {
                            start += 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        mList.addAll(list);
                        adapter.replaceData(mList);
                    } else {
                        // An empty page after load-more only passes mode 4 for the refresh layout,
                        // while an empty first page passes mode 1 for the loading view instead.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    // On failure a load-more keeps the list and shows the server's desc as a
                    // toast; a fresh load instead sets the loading view to mode 2.
                    if (isUp) {
                        showToast(desc);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });
        // Requests one page of 10 items for userId starting at the current offset.
        bmgr.getMsgDatas(userId, start, 10);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_common;
    }

    @OnClick(R.id.back)
    public void onViewClicked() {
        finish();
    }
}
