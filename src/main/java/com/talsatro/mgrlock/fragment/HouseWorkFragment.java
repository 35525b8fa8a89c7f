/*
 * Shows the work records for the house in app.house.houseId as a paged list, ten records per
 * request through BusinessMgr.getHouseWorks. pull starts again from offset 0 and runs on every
 * resume, on pull-to-refresh and from the loading layout's retry listener. The load-more gesture
 * calls getData directly so that the next page is added to what is already held. Each reply is
 * added to lists, and refreshView then rebuilds all the adapter rows from that list. start and
 * isUp are shared between the request side and the reply callback, and they tell a reply which
 * kind of request it answers.
 */
package com.talsatro.mgrlock.fragment;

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

public class HouseWorkFragment extends BaseFragment{

    @BindView(R.id.loading)
    LoadingLayout loading;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private CommonWorkAdapter adapter;
    /**
     * Rows shown by the adapter. refreshView rebuilds them from lists, so nothing else adds to
     * them directly.
     */
    private ArrayList<MultipleItem> mList = new ArrayList<>();

    /**
     * Every Work received since the last reload, in the order the pages arrived.
     */
    private List<Work> lists = new ArrayList<>();
    /**
     * Offset of the next page to request. It moves forward only when a full page of ten comes
     * back.
     */
    private int start = 0;
    /**
     * Set by load-more and cleared only by pull. The reply callback reads its value at the time
     * the reply arrives.
     */
    private boolean isUp = false;
    private int houseId = 0;

    /**
     * Reloads from the first page each time the fragment resumes, so edits made on other screens
     * appear.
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
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loading.showContent();
                refreshLayout.resetNoMoreData();
                pull();
            }
        });
        // isUp has to be set before getData so that the reply takes the load-more branches for the
        // footer, an empty page and an error.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isUp = true;
                getData();
            }
        });
    }

    /**
     * Resets the paging state and drops the cached records, then asks for the first page.
     */
    private void pull(){
        start = 0;
        isUp = false;
        lists.clear();
        refreshLayout.resetNoMoreData();
        getData();
    }

    private void getData(){
        // Keeps the offset this request used, so the reply is handled against it even if start has
        // changed in the meantime.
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
                        // A full page means more records may follow: with from 20, start becomes
                        // 30. A shorter page leaves start as it is and sets state 4. For example,
                        // pages of 10 and then 7 move start from 0 to 10, and it stays at 10.
                        if (list.size() == 10){
                            start = from + 10;
                        }else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        // A reply for offset 0 replaces everything gathered before it. Replies for
                        // later offsets are appended.
                        if (from == 0) {
                            lists.clear();
                        }
                        lists.addAll(list);
                        refreshView(lists);
                    }else {
                        // An empty page sets state 4 during a load-more, but shows loading state 1
                        // on a first load.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }
                } else {
                    // A failed load-more keeps the rows and only shows the server message as a
                    // toast. A failed first load switches the loading layout to state 2.
                    if (isUp){
                        showToast(message);
                    }else{
                        CommonUtil.showLoading(loading, 2);
                    }
                }
            }
        });
        // The page size of 10 has to match the 10 that the reply handler compares against.
        business.getHouseWorks(userId, start, 10, app.house.houseId);
    }

    /**
     * Wraps each record in a MultipleItem whose type is the record's jobType, then hands the whole
     * list to the adapter.
     */
    private void refreshView(List<Work> lists){
        mList.clear();
        for (Work work:lists){
            mList.add(new MultipleItem(work.jobType, work));
        }
        adapter.replaceData(mList);
    }
}
