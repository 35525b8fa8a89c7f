/*
 * Shows a three-level list in which level 0 rows open and close in place through the base
 * adapter's expand and collapse, while level 1 rows hold their own nested list. Level 2 rows only
 * show a name. Opening a level 1 row calls refreshView, which fills the nested list from
 * houseCache or from a network request keyed by the row's id. Taps on level 0 and level 1 rows
 * also record the chosen name in MainApp's selectName. houseCache belongs to the adapter, so every
 * level 1 row with the same id shares its entry for as long as the adapter lives.
 */
package com.talsatro.mgrlock.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.House;
import com.talsatro.mgrlock.entity.Level0Item;
import com.talsatro.mgrlock.entity.Level1Item;
import com.talsatro.mgrlock.entity.Level2Item;
import com.talsatro.mgrlock.net.BusinessMgr;
import com.talsatro.mgrlock.net.UpdateData;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpandObjectAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>{

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;
    /**
     * Keyed by level 1 id. Only non-empty replies are stored, so an id whose reply was empty or
     * failed is requested again on the next open.
     */
    private Map<Integer,List<House>> houseCache = new HashMap<>();

    /**
     * Every item must report one of the three types, since each type is bound to its own layout
     * here and convert casts by type.
     */
    public ExpandObjectAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_expand_info);
        addItemType(TYPE_LEVEL_1, R.layout.item_expand_child_info);
        addItemType(TYPE_LEVEL_2, R.layout.item_expand_child_child_info);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MultiItemEntity multiItemEntity) {

        switch (holder.getItemViewType()){

            case TYPE_LEVEL_0: //一级
                final Level0Item lv0 = (Level0Item) multiItemEntity;
                holder.setText(R.id.tv_name, lv0.name)
                .setImageResource(R.id.img_plus_reduce,lv0.isExpanded()?R.drawable.reduce:R.drawable.plus);
                // The divider under a level 0 row shows only while the row is closed.
                holder.setVisible(R.id.view_driver,!lv0.isExpanded());

                holder.getView(R.id.img_plus_reduce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MainApp.getInstance().selectName = lv0.name;
                        // This reads the flag before the toggle below, so it reflects the state
                        // the row is leaving.
                        holder.setVisible(R.id.view_driver,!lv0.isExpanded());
                        // The live adapter position is used because rows inserted by earlier
                        // expands can shift this row after it was bound.
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        if(lv0.isExpanded()){
                            collapse(pos);
                        }else {
                            expand(pos);
                        }
                    }
                });

                break;
            case TYPE_LEVEL_1: //二级
                final Level1Item lv1 = (Level1Item) multiItemEntity;
                holder.setText(R.id.tv_name, lv1.name)
                .setImageResource(R.id.img_plus_reduce,R.drawable.plus);
                final LoadingLayout loading = holder.getView(R.id.loading);
                final View driver = holder.getView(R.id.view_driver);
                // Rows are recycled, so a reused row could still show another item's loader and
                // divider; both start hidden on every bind, and the row starts closed.
                loading.setVisibility(View.GONE);
                driver.setVisibility(View.GONE);
                // Resetting the flag on each bind keeps it in step with the plus icon and hidden
                // views set just above, so a recycled row never starts open.
                lv1.isExpanded = false;
                holder.getView(R.id.img_plus_reduce).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag flips on each tap. Opening shows the nested list and loads it;
                        // closing hides it.
                        if(lv1.isExpanded == false){
                            lv1.isExpanded =true;
                            // Named by the level 0 row above this one, then this row.
                            int pos = holder.getAdapterPosition();
                            // Walks back to the nearest level 0 row. For example, with level 0 A
                            // at 0, level 1 B at 1 and level 1 C at 2, tapping C stops at 0 and
                            // stores A's name followed by C's. If index 0 is not a level 0 row,
                            // the prefix is empty.
                            while (pos > 0 && !(getItem(pos) instanceof Level0Item)) {
                                pos--;
                            }
                            MainApp.getInstance().selectName = (getItem(pos) instanceof Level0Item ? ((Level0Item) getItem(pos)).name : "") + lv1.name;
                            loading.setVisibility(View.VISIBLE);
                            driver.setVisibility(View.VISIBLE);
                            RecyclerView rv = holder.getView(R.id.recyclerView);
                            refreshView(rv,lv1.id,loading);
                        }else {
                            lv1.isExpanded =false;
                            driver.setVisibility(View.GONE);
                            loading.setVisibility(View.GONE);
                        }
                        holder.setImageResource(R.id.img_plus_reduce,lv1.isExpanded?R.drawable.reduce:R.drawable.plus);
                    }
                });

                break;

            case TYPE_LEVEL_2:  //三级
                final Level2Item lv2= (Level2Item) multiItemEntity;
                holder.setText(R.id.tv_name, lv2.name);
                break;
        }


    }

    /**
     * Each call attaches a fresh empty SelectObjectAdapter, then fills it either at once from the
     * cache or later from the reply. The reply listener compares against this adapter instance to
     * tell whether the reply still belongs to the row.
     */
    private void refreshView(final RecyclerView rv, final int id, final LoadingLayout loading) {
        loading.showLoading();
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        List<House> list = new ArrayList<>();
        final SelectObjectAdapter adapter = new SelectObjectAdapter(list);
        rv.setAdapter(adapter);
        // On a cache hit no request is made and the loader is replaced by content straight away.
        if(houseCache.get(id) != null && houseCache.get(id).size() > 0 ){
            loading.showContent();
            adapter.replaceData(houseCache.get(id));
        }else{
            BusinessMgr<JSONObject> mgr = new BusinessMgr<>();
            mgr.setDataListener(new UpdateData.DataListener<JSONObject>() {
                @Override
                public void onDataComplement(int action, String msg, JSONObject jsonObject) {
                    // A row opened again, or reused and opened for another item, has a newer
                    // adapter, and its views are not this reply's.
                    if (rv.getAdapter() != adapter) {
                        return;
                    }
                    loading.showContent();
                    // Only action 0 fills the list. On any other action the loader is still
                    // replaced by the empty list.
                    if (action == 0) {
                        List<House> houses = JSON.parseArray(jsonObject.getString("obj"), House.class);
                        if (null != houses && houses.size() > 0) {
                            houseCache.put(id,houses);
                            adapter.replaceData(houses);
                        }
                    }
                }
            });
            // The request is keyed by the signed-in user's id and the level 1 id, and the reply
            // arrives through the listener set above.
            mgr.getHouseObject(MainApp.getInstance().appUser.getUserId(),id);
        }
    }
}
