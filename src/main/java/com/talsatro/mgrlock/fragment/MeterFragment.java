/*
 * Shows a paged list of meter readings fetched through BusinessMgr and uploads single edited
 * readings through DataUploader. Resume, pull-to-refresh and the retry button all go through pull,
 * which resets paging and restarts at offset 0. Load-more calls getData directly, and the response
 * is appended. The adapter's save listener records typed text by row position, and a child click
 * reads that text back and uploads that one row. Pull and getData share the start and isUp fields,
 * and every response callback reads both.
 */
package com.talsatro.mgrlock.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.talsatro.mgrlock.adapter.EditMeterAdapter;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.entity.MeterData;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.DataUploader;
import com.talsatro.mgrlock.net.UpdateData;
import com.talsatro.mgrlock.utils.CommonUtil;
import com.talsatro.mgrlock.utils.Constant;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists meter readings ten at a time and uploads one edited reading per child click. Results are
 * filtered by unitId, floorId, houseId and type, which are set only through getInstance, in the
 * arguments so that a fragment the system recreates keeps them.
 */
public class MeterFragment extends BaseFragment {

    /**
     * Tag for the request body logged in submitData.
     */
    private static final String TAG = "bob.MeterFragment";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.loading)
    LoadingLayout loading;

    private List<MeterData> mList = new ArrayList<>();
    private EditMeterAdapter adapter;
    /**
     * Typed reading per adapter position; positions match mList only because pull clears both
     * together, so a key is meaningless once its row is replaced.
     */
    private Map<Integer, String> editedReadings = new HashMap<>();
    /**
     * Offset of the next page to request; it moves forward only after a full page of ten arrives.
     */
    private int start = 0;
    /**
     * True while loading more and false for a first page. It decides how errors are shown; the
     * offset a request asked for decides whether rows are appended.
     */
    private boolean isUp = false;

    public static MeterFragment getInstance(int unitId, int floorId, int houseId, int type) {
        MeterFragment fragment = new MeterFragment();
        Bundle args = new Bundle();
        args.putInt("unitId", unitId);
        args.putInt("floorId", floorId);
        args.putInt("houseId", houseId);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment reloads from the first page, dropping any typed but
        // unsubmitted readings.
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
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is handed mList itself, so later clear and addAll calls change the very list
        // it draws.
        adapter = new EditMeterAdapter(mList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                submitData(position);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setSaveListener(new EditMeterAdapter.SaveEditListener() {
            @Override
            public void saveEdit(int pos, String number) {
                // Only stores the text; nothing is sent until a child view of that row is clicked.
                editedReadings.put(pos, number);
            }
        });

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
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Marks this as a load-more, so the response ends the load-more state and errors
                // become a toast rather than a full-screen state.
                isUp = true;
                getData();
            }
        });
    }

    /**
     * Does nothing when no text, or only an empty string, was saved for the position. If "123" was
     * typed in row 2, row 2's MeterData gets curNum "123", the user's id and the type argument,
     * and is sent alone in dataList with an empty chipSn. The row is changed in place before the
     * upload, whatever its result.
     */
    private void submitData(int pos) {
        if (!TextUtils.isEmpty(editedReadings.get(pos))) {
            MeterData data = mList.get(pos);
            if (data != null) {
                data.setCurNum(editedReadings.get(pos));
                data.setOperId(userId);
                data.setType(getArguments().getInt("type"));
                List<MeterData> lists = new ArrayList<>();
                lists.add(data);
                JSONObject object = new JSONObject();
                object.put("chipSn","");
                object.put("dataList",lists);
                Log.e(TAG, "submitData: " + object.toString());
                DataUploader uploader = new DataUploader(mContext, Constant.UPLOAD_DATA, object.toString(), new DataUploader.UploadListener() {
                    @Override
                    public void onNetCmd(int state, String desc) {
                        // An upload state of 0 counts as success; any other value shows the
                        // failure toast.
                        if (state == 0) {
                            showToast("上传成功");
                        } else {
                            showToast("上传失败");
                        }
                    }
                });

                uploader.upload();
            }
        }
    }

    /**
     * Resets paging state before the request, so the response callback sees offset 0 and isUp
     * false and treats the result as a first page.
     */
    private void pull() {
        isUp = false;
        start = 0;
        mList.clear();
        // The adapter shows mList itself, so it hears of the clearing; typed readings belong to
        // the rows being replaced.
        adapter.notifyDataSetChanged();
        editedReadings.clear();
        refreshLayout.resetNoMoreData();
        getData();
    }


    private void getData() {
        // The offset is captured now, because start may be advanced by another response before
        // this callback runs.
        final int from = start;
        loading.showContent();
        BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
        mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String msg, JSONObject obj) {
                // Every response first updates the loading layout and the refresh layout through
                // CommonUtil, with the refresh code chosen by isUp, before the result is
                // inspected.
                CommonUtil.showLoading(loading, 0);
                if (isUp) {
                    CommonUtil.smartRefreshLayout(refreshLayout, 2);
                } else {
                    CommonUtil.smartRefreshLayout(refreshLayout, 0);
                }
                if (code == 0) {
                    // The page arrives as a JSON array string under the "obj" key.
                    List<MeterData> list = JSON.parseArray(obj.getString("obj"), MeterData.class);
                    if (list != null && list.size() > 0) {
                        // Exactly ten rows means more may follow: from 20 with ten rows sets start
                        // to 30, while seven rows leave start at 20 and give the refresh layout
                        // code 4.
                        if (list.size() == 10) {
                            start = from + 10;
                        } else {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        }
                        // A first-page response clears again, so rows cannot be doubled when two
                        // first-page responses both arrive.
                        if (from == 0) {
                            mList.clear();
                        }
                        mList.addAll(list);
                        adapter.replaceData(mList);
                    } else {
                        // An empty page on load-more gives the same code 4 as a short page; an
                        // empty first page gives the loading layout code 1.
                        if (isUp) {
                            CommonUtil.smartRefreshLayout(refreshLayout, 4);
                        } else {
                            CommonUtil.showLoading(loading, 1);
                        }
                    }

                } else {
                    // A failed load-more toasts the server message and keeps the rows already
                    // shown; a failed first page gives the loading layout code 2, where the retry
                    // button calls pull.
                    if (isUp) {
                        showToast(msg);
                    } else {
                        CommonUtil.showLoading(loading, 2);
                    }

                }
            }
        });

        // Requests ten rows from the current offset, filtered by the four values stored by
        // getInstance.
        mgr.getManualMeterList(userId, start, 10, getArguments().getInt("type"), getArguments().getInt("unitId"),
                getArguments().getInt("floorId"), getArguments().getInt("houseId"));
    }
}
