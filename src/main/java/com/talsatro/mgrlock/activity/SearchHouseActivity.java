/*
 * Searches houses by a typed or remembered term and lists the matches ten at a time. A keyboard
 * search saves the term to a comma-separated history string in shared preferences, hides the
 * history panel and calls pull. pull resets the offset and the rows and calls getData. getData's
 * callback appends each page and ends the refresh or load-more gesture chosen by isUp. Each
 * request also sends the signed-in user's store id, and tapping a house stores it in app.house and
 * opens HouseActivity.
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
import com.talsatro.mgrlock.adapter.HouseAdapter;
import com.talsatro.mgrlock.adapter.SearchHistoryAdapter;
import com.talsatro.mgrlock.base.BaseActivity;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHouseActivity extends BaseActivity {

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
    private HouseAdapter houseAdapter;
    /**
     * Rows of every page loaded for searchStr; a tapped row's position indexes straight into it.
     */
    private List<House> mList = new ArrayList<>();
    /**
     * After a pull this is 0, and each full page of 10 adds 10, so after one full page the next
     * load-more asks from 10.
     */
    private int start = 0;//分页开始条目位置
    /**
     * True while the pending request is a load-more and false after a pull; it is read when the
     * reply arrives.
     */
    private boolean isUp = false;
    private String searchStr = "";
    /**
     * initData replaces this before initView hands it to the history adapter; clearing the history
     * then empties it in place.
     */
    private List<String> historyList = new ArrayList<>();

    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStr = etSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(searchStr)) {
                    // With no stored history the first term "room" is saved as "room,"; otherwise
                    // the stored terms are split and passed with the new one to
                    // CommonUtil.array2String.
                    String history = CommonUtil.getSPString(mContext, "SEARCH_HOUSE_HISTORY", "");
                    if (!TextUtils.isEmpty(history) && !history.equals("")) {
                        history = CommonUtil.array2String(history.split(","), searchStr);
                    } else {
                        history = history + searchStr + ",";
                    }

                    layoutHistory.setVisibility(View.GONE);
                    pull();
                    CommonUtil.setSPString(mContext, "SEARCH_HOUSE_HISTORY", history);
                    hideSoftKeyBoard();
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_search_house;
    }

    @Override
    protected void initData() {
        super.initData();
        String history = CommonUtil.getSPString(mContext, "SEARCH_HOUSE_HISTORY", "");
        if (!TextUtils.isEmpty(history) && !history.equals("")) {
            // A copy of the stored terms, so clearing the history can empty it. It stays the empty
            // ArrayList when nothing is stored.
            historyList = new ArrayList<>(Arrays.asList(history.split(",")));
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // The retry action on the loading layout reruns the search from the first page.
        loading.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.showLoading();
                pull();
            }
        });
        etSearch.setOnEditorActionListener(actionListener);


        recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
        // This adapter is kept only by the RecyclerView and is reached later through getAdapter
        // when the history is cleared.
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(historyList);
        recyclerViewHistory.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                layoutHistory.setVisibility(View.GONE);
                // The chosen term is shown as a toast as well as searched.
                showToast(historyList.get(position));
                searchStr = historyList.get(position);
                // A new search starts from the first page, in place of the rows shown.
                pull();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        houseAdapter = new HouseAdapter(mList);
        houseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The position indexes mList directly, the list the house adapter was built on and
                // refilled with.
                app.house = mList.get(position);
                skip2Activity(HouseActivity.class);
            }
        });

        recyclerView.setAdapter(houseAdapter);
        // Pull to refresh starts again from offset 0, while load-more keeps start and adds the
        // next page.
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
     * The offset, isUp and the rows are reset before getData, so the reply is handled as a first
     * page and is not appended to earlier results.
     */
    private void pull() {
        start = 0;
        isUp = false;
        mList.clear();
        houseAdapter.notifyDataSetChanged();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData() {
        // Each request gets a new BusinessMgr and listener; the listener reads isUp and start when
        // the reply arrives, not when the request was sent.
        BusinessMgr mgr = new BusinessMgr();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject reply) {
                // The loading layout returns to content on every response, before the result code
                // is checked, and the pull that asked for it ends.
                loading.showContent();
                CommonUtil.smartRefreshLayout(refreshLayout, isUp ? 2 : 0);
                if (code == 0) {
                    // The houses are read from the reply's obj field as a JSON array.
                    List<House> houses = JSON.parseArray(reply.getString("obj"), House.class);
                    if (houses != null && houses.size() > 0) {
                        // A full page of 10 moves start on. A short page, such as 6 houses, passes
                        // state 4 to the refresh layout, the same state as an empty load-more
                        // page, and start stays as it is.
                        if (houses.size() == 10) {
                            start += 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        mList.addAll(houses);
                        houseAdapter.replaceData(mList);
                    } else {
                        // With an empty page, a load-more keeps the rows and changes only the
                        // footer, while a pull shows the loading layout's state 1.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    // A failed load-more shows the server message as a toast; a failed pull shows
                    // state 2, whose retry action calls pull again.
                    if (isUp) {
                        showToast(msg);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });
        if (!TextUtils.isEmpty(searchStr)) {
            // The page size of 10 matches the full-page check in the callback. The five zeros and
            // the store id from app.appUser go out with the term and offset unchanged.
            mgr.getHouseList(userId, start, 10, 0, 0, 0, 0, 0, searchStr, app.appUser.getStoreId());
        } else {
            // Nothing to search for: the pull ends at once.
            CommonUtil.smartRefreshLayout(refreshLayout, isUp ? 2 : 0);
        }

    }

    @OnClick({R.id.btn_cancel, R.id.tv_clear_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_clear_history:
                // The stored history and the rows shown from it.
                CommonUtil.setSPString(this, "SEARCH_HOUSE_HISTORY", "");
                // The list is cleared in place, so the field keeps the list object given to the
                // history adapter. The search results already shown are left as they are.
                historyList.clear();
                recyclerViewHistory.getAdapter().notifyDataSetChanged();
                break;
        }
    }
}
