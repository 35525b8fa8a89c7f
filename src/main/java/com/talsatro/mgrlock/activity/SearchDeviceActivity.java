/*
 * Searches the server's devices by a typed or remembered term and shows the matches in a paged
 * list. A keyboard search saves the term to a comma-separated history string in shared
 * preferences, hides the history panel and calls pull. pull resets the page offset and the rows,
 * then getData asks for ten devices from start. getData's callback appends the page, moves start
 * on after a full page, and ends the refresh or load-more gesture chosen by isUp. Tapping a device
 * can open the lock manager or the meter screen, storing the device in app.device first.
 */
package com.talsatro.mgrlock.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.talsatro.mgrlock.adapter.DeviceAdapter;
import com.talsatro.mgrlock.adapter.SearchHistoryAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.Device;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.tv_clear_history)
    TextView tvClearHistory;
    @BindView(R.id.recyclerView_history)
    RecyclerView recyclerViewHistory;
    @BindView(R.id.layout_history)
    LinearLayout layoutHistory;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * Term sent with every page request, taken from the keyboard or a history row; while it is
     * empty getData sends no request.
     */
    private String searchStr = "";
    /**
     * Filled once from preferences in initData; a later keyboard search updates only the stored
     * string, not this list.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Rows of every page loaded so far for searchStr; a row position in the device list indexes
     * straight into it.
     */
    private List<Device> mList = new ArrayList<>();
    private DeviceAdapter adapter;

    /**
     * After a pull this is 0, and each full page of 10 adds 10, so after two full pages the next
     * load-more asks from 20.
     */
    private int start = 0;//分页开始条目位置
    /**
     * True while the pending request is a load-more, false after a pull; the callback reads it
     * when the reply arrives, to pick which gesture to end and whether an empty or failed page
     * only ends loading or replaces the list with a state view.
     */
    private boolean isUp = false;

    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled; an empty term or any other action
            // returns false and leaves the event to the editor.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStr = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchStr)) {
                    // The stored history is one string with a comma after each term, so with
                    // nothing stored the first term "abc" is saved as "abc,". Otherwise the stored
                    // terms are split and passed with the new term to CommonUtil.array2String.
                    String history = CommonUtil.getSPString(SearchDeviceActivity.this, "SEARCH_DEVICE_HISTORY", "");
                    if (!TextUtils.isEmpty(history) && !history.equals("")) {
                        history = CommonUtil.array2String(history.split(","), searchStr);
                    } else {
                        history = history + searchStr + ",";
                    }

                    layoutHistory.setVisibility(View.GONE);
                    pull();
                    CommonUtil.setSPString(SearchDeviceActivity.this, "SEARCH_DEVICE_HISTORY", history);
                    hideSoftKeyBoard();
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_device;
    }

    @Override
    protected void initData() {
        super.initData();
        String history = CommonUtil.getSPString(SearchDeviceActivity.this, "SEARCH_DEVICE_HISTORY", "");
        if (!TextUtils.isEmpty(history) && !history.equals("")) {
            // split drops the trailing empty piece, so "a,b," yields the two terms a and b.
            for (String str : history.split(",")) {
                historyList.add(str);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The content view shows first; the loading layout's retry action reruns the search from
        // the first page.
        loading.showContent();
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                pull();
            }
        });

        etSearch.setOnEditorActionListener(actionListener);

        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        searchHistoryAdapter = new SearchHistoryAdapter(historyList);
        recyclerViewHistory.setAdapter(searchHistoryAdapter);
        searchHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                layoutHistory.setVisibility(View.GONE);
                // A row position is used directly as an index into historyList, so historyList must
                // match the adapter's data.
                searchStr = historyList.get(position);
                pull();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DeviceAdapter(mList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes mList directly, the list the adapter was built on and is
                // refilled with.
                Device device = mList.get(position);
                if (device != null) {
                    // A type 0 lock opens the lock manager at once. Any other device goes through
                    // getCertInfo, which may first check a certificate.
                    if (device.getType() == 0 && device.getModel().equals("1")) {
                        app.device = device;
                        skip2Activity(LockManagerActivity.class);
                    } else {
                        getCertInfo(device);
                    }
                }

            }
        });

        recyclerView.setAdapter(adapter);
        // Pull to refresh starts again from offset 0, while load-more keeps start and adds the
        // next page below the rows shown.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loading.showContent();
                pull();
                refreshLayout.resetNoMoreData();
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

    /**
     * Starts a search from the first page. isUp and start are reset before getData, so the
     * callback treats the reply as a pull. The rows are emptied so new results are not appended to
     * old ones, and load-more is turned back on if a short page turned it off.
     */
    private void pull() {
        isUp = false;
        start = 0;
        mList.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        // An empty term sends no request, so the refresh header and the loading view end here.
        if (TextUtils.isEmpty(searchStr)) {
            CommonUtil.smartRefreshLayout(refreshLayout, isUp ? 2 : 0);
            CommonUtil.showLoading(loading, 0);
            return;
        }
        // loading is null once the binding's unbind has cleared the view fields.
        if (loading != null) {
            loading.showLoading();
        }

        // Each request gets its own BusinessMgr and listener.
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // The loading overlay and the active gesture end first, whatever the result: state
                // 2 is passed after a load-more and 0 after a pull.
                CommonUtil.showLoading(loading, 0);
                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {
                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }
                if (code == 0) {
                    // The devices are read from the reply's obj field as a JSON array.
                    List<Device> devices = JSON.parseArray(reply.getString("obj"), Device.class);
                    if (devices != null && devices.size() > 0) {
                        // A page of exactly 10, the size requested, means more may follow, so
                        // start moves on. A shorter page, such as 7 rows, marks load-more finished
                        // and leaves start as it is.
                        if (devices.size() == 10) {
                            start += 10;
                        } else {
                            refreshLayout.setLoadmoreFinished(true);
                        }
                        mList.addAll(devices);
                        adapter.replaceData(mList);

                        if (mList.size() > 0) {
                            layoutHistory.setVisibility(View.GONE);
                        }
                    } else {
                        // With an empty page, a load-more only changes the footer state and keeps
                        // the rows, while a pull shows the loading layout's state 1 in place of
                        // the list.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    // A failed load-more shows the server message as a toast and keeps the rows; a
                    // failed pull shows state 2, whose retry listener calls pull again.
                    if (isUp) {
                        showToast(msg);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });

        if (!TextUtils.isEmpty(searchStr)) {
            mgr.getDeviceDatas(userId, start, 10, "", "", "", searchStr, "");
        }

    }


    @OnClick({R.id.btn_cancel, R.id.tv_clear_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            // Empties both the history rows and the search results, and stores an empty string so
            // initData finds no history next time.
            case R.id.tv_clear_history:
                historyList = new ArrayList<>();
                searchHistoryAdapter.replaceData(historyList);

                mList = new ArrayList<>();
                adapter.replaceData(mList);

                CommonUtil.setSPString(SearchDeviceActivity.this, "SEARCH_DEVICE_HISTORY", "");
                break;
        }
    }

    /**
     * 获取证书信息
     */
    private void getCertInfo(final Device device) {
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // A non-zero code leaves the user on this screen without a message.
                if (code == 0) {
                    app.device = device;
                    if (device.getModel().equals("1")) {
                        skip2Activity(LockManagerActivity.class);
                    } else if (device.getModel().equals("4") || device.getModel().equals("6") || device.getModel().equals("3")) {
                        skip2Activity(MeterMgrActivity.class);
                    }
                }

            }
        });
        // Model 1 asks the server to check the certificate by chip serial number and moves on only
        // when the reply code is 0. Models 4, 6 and 3 store the device and open the meter screen
        // at once, without a request. Any other model does nothing.
        if (device.getModel().equals("1")) {
            mgr.checkCertInfoBySn(userId, device.getChipSn(), 0);
        } else if (device.getModel().equals("4") || device.getModel().equals("6") || device.getModel().equals("3")) {
            app.device = device;
            skip2Activity(MeterMgrActivity.class);
        }
    }
}
