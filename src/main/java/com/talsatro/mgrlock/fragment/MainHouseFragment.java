/*
 * Hosts a child fragment in its container, created with HouseFragment.getInstance(0), under a
 * title that shows the current store name. The title is refreshed from app.appUser whenever a
 * RefreshEvent is posted while the fragment is registered, which lasts from initView to onDestroy.
 * setData shows a house and tenant info block when given values. getPageInfo fills that same block
 * with house and user counts from the server.
 */
package com.talsatro.mgrlock.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.BaseFragment;
import com.talsatro.mgrlock.entity.PageInfo;
import com.talsatro.mgrlock.entity.RefreshEvent;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainHouseFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.layout_house_info)
    LinearLayout layoutHouseInfo;
    @BindView(R.id.tv_house)
    TextView tvHouse;
    @BindView(R.id.tv_tenant)
    TextView tvTenant;

    @Override
    protected int setLayoutId() {
        return R.layout.main_house_fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        // Registration pairs with the unregister in onDestroy, so title updates stop when the
        // fragment is destroyed.
        EventBus.getDefault().register(this);
        title.setText(app.appUser.getStoreName());
        // commitAllowingStateLoss lets the child be placed even after the fragment's state has
        // been saved, at the cost of that transaction perhaps not being restored.
        getChildFragmentManager().beginTransaction().replace(R.id.container,
                HouseFragment.getInstance(0)).commitAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onOpenDrawerEvent(RefreshEvent event) {
        title.setText(app.appUser.getStoreName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The block is shown when at least one of the two values is non-empty, and then both values
     * are written. When both are empty nothing changes, so a block that is already shown stays
     * shown.
     */
    public void setData(String house, String tenant){
        if (!TextUtils.isEmpty(house) || !TextUtils.isEmpty(tenant)){
            setVisible(layoutHouseInfo,true);
            setTextView(tvHouse, house);
            setTextView(tvTenant, tenant);
        }
    }

    /**
     * Asks for the counts of the current store. A non-zero code or a null parse leaves the views
     * untouched.
     */
    private void getPageInfo() {
        BusinessMgr<JSONObject> business = new BusinessMgr<>();
        business.setDataListener(new UpdateData.DataListener<JSONObject>() {
            @Override
            public void onDataComplement(int code, String message, JSONObject data) {
                if (code == 0) {
                    PageInfo info = JSON.parseObject(data.getString("obj"), PageInfo.class);
                    if (info != null) {
                        // Each view is checked for null, so a reply that arrives while a field is
                        // null skips that view rather than failing.
                        if (layoutHouseInfo != null) {
                            layoutHouseInfo.setVisibility(View.VISIBLE);
                        }
                        if (tvHouse != null) {
                            tvHouse.setText(info.getHouseCount() + "");
                        }
                        if (tvTenant != null) {
                            tvTenant.setText(info.getAppUserCount() + "");
                        }
                    }
                }
            }
        });
        business.getPageInfo(userId, app.appUser.getStoreId());
    }
}
