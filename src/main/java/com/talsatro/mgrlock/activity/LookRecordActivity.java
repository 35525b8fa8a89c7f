/*
 * Lists viewing records page by page, with pull-to-refresh and load-more, and opens either a
 * record's detail or the add flow. pull resets the offset, the list and the no-more flag, then
 * calls getData. getData requests 10 records from the current offset for userId. Its callback
 * appends the results and advances the offset only when a full page comes back. isUp is set by
 * load-more and cleared by pull; it decides whether an empty or failed reply is shown in the
 * loading layout or on the refresh layout and a toast. The list reloads from the start on every
 * onResume.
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
import com.talsatro.mgrlock.adapter.LookHouseAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.LookRecord;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class LookRecordActivity extends BaseActivity {

    @BindView(R.id.back)
    Button back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Shared backing list: the adapter is built on it, replaceData is given it again after each
     * append, and pull clears it in place.
     */
    private List<LookRecord> mList = new ArrayList<>();
    private LookHouseAdapter adapter;
    /**
     * Offset for the next page request. It moves forward by 10 only after a page of exactly 10
     * items.
     */
    private int start = 0;
    /**
     * True for load-more requests and false for refreshes. The callback reads it to choose how
     * empty and failed replies are shown.
     */
    private boolean isUp = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page each time the screen returns to the foreground, for example
        // after a record has been added.
        pull();
    }

    @Override
    protected void initView() {
        super.initView();
        title.setText(R.string.look_record);
        titleRight.setText(R.string.add);
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                pull();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LookHouseAdapter(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped record is handed to the detail screen as JSON under the key objStr.
                String recordJson = JSON.toJSONString(mList.get(position));
                skip2Activity(LookRecordDetailActivity.class, "objStr", recordJson);
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Leaves any empty or error state, so the list area is visible while the reload
                // runs.
                loading.showContent();
                refreshlayout.resetNoMoreData();
                pull();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Marks this as load-more, so the callback keeps the existing items. start already
                // points past the last full page.
                isUp = true;
                getData();
            }
        });
    }

    private void pull() {
        isUp = false;
        start = 0;
        // Items are cleared before the request returns, so the list stays empty until the first
        // page arrives.
        mList.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        BusinessMgr businessMgr = new BusinessMgr();
        businessMgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // Both indicators are updated through CommonUtil before the reply is inspected,
                // with a different refresh-layout code for load-more than for a refresh.
                CommonUtil.showLoading(loading, 0);
                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {
                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }
                if (code == 0) {
                    List<LookRecord> data = JSON.parseArray(reply.getString("obj"), LookRecord.class);
                    if (data != null && data.size() > 0) {
                        // a full page of 10 means more may follow
                        if (data.size() == 10) {
                            // Example: pages of 10, 10 and then 4 items are requested at offsets
                            // 0, 10 and 20. The 4-item page takes the else branch and leaves start
                            // at 20.
                            start = start + 10;
                        } else {
                            // A short page leaves start unchanged and sends code 4 to the refresh
                            // layout.
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        mList.addAll(data);
                        adapter.replaceData(mList);
                    } else {
                        // An empty page after load-more is reported on the refresh layout. An
                        // empty first page is reported on the loading layout instead.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    // A failed load-more keeps the current list and only shows the message. A
                    // failed refresh switches the loading layout to another state.
                    if (isUp) {
                        showToast(msg);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });
        // The page size of 10 must match the full-page check in the callback, or paging stops
        // early or never advances.
        businessMgr.getHouseRecord(userId, start, 10);
    }

    @OnClick({R.id.back, R.id.title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title_right:
                // Opens house selection with FROM_SELECT_TYPE set to 5.
                skip2Activity(SelectHouseActivity.class, "FROM_SELECT_TYPE", 5);
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_common;
    }
}
