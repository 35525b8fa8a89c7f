/*
 * Lists houses by name and turns a tap on one into a start of ManualActivity. The title extra is
 * MainApp.selectName, built up before this list is shown, with the house name appended. The unit,
 * floor and house ids go along with it so the next screen knows which house it has. selectName is
 * read when the row is tapped, not when it is bound.
 */
package com.talsatro.mgrlock.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.activity.ManualActivity;
import com.talsatro.mgrlock.base.MainApp;
import com.talsatro.mgrlock.entity.House;

import java.util.List;

/**
 * The houses nested in ExpandObjectAdapter's level 1 rows. Tapping one opens the manual meter
 * reading of that house, titled by the names picked on the way down (MainApp.selectName).
 */
public class SelectObjectAdapter extends BaseQuickAdapter<House, BaseViewHolder> {

    public SelectObjectAdapter(@Nullable List<House> data) {
        super(R.layout.item_select_object, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem reads the current data at the tapped position, so the house matches the
                // row even after the list has been replaced.
                House house = getItem(position);
                Intent intent = new Intent(view.getContext(), ManualActivity.class);
                // The two names are joined with no separator: a selectName of "Unit 2 " plus "301"
                // gives "Unit 2 301", but without the trailing space it gives "Unit 2301".
                intent.putExtra("deviceName", MainApp.getInstance().selectName + house.houseName);
                intent.putExtra("unitId", house.unitId);
                intent.putExtra("floorId", house.floorId);
                intent.putExtra("houseId", house.houseId);
                view.getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, House item) {
        helper.setText(R.id.tv_name, item.houseName);
    }
}
