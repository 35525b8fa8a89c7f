/*
 * Shows floors that expand in place, without animation, into a child row. Each child row holds a
 * nested HouseAdapter listing that floor's houses. The listener given through setItemListener is
 * handed to each nested adapter when a child row binds, so a house tap inside any floor reaches
 * one callback.
 */
package com.talsatro.mgrlock.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.Floor;
import com.talsatro.mgrlock.entity.FloorItem;
import com.talsatro.mgrlock.entity.House;

import java.util.List;

public class FloorExpandAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_LEVEL_ONE = 0;
    public static final int TYPE_LEVEL_TWO = 1;

    /**
     * This is read when child rows bind, so it must be set before they are shown. Rows bound
     * earlier keep the listener they were given.
     */
    private HouseItemListener listener;
    public interface HouseItemListener{
        void onHouseItem(House item);
    }
    public void setItemListener (HouseItemListener listener){
        this.listener = listener;
    }

    public FloorExpandAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_ONE, R.layout.item_floor_info);
        addItemType(TYPE_LEVEL_TWO, R.layout.item_floor_child_info);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity multiItemEntity) {

        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_ONE:
                final FloorItem floorItem = (FloorItem) multiItemEntity;
                holder.setText(R.id.tv_name, floorItem.name)
                        .setImageResource(R.id.img_up_down, floorItem.isExpanded() ? R.drawable.icon_theme_up : R.drawable.icon_grey_down);
                holder.setVisible(R.id.view_driver, !floorItem.isExpanded());
                // The whole floor row toggles, not only the arrow icon.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This reads the flag before the toggle, so the divider follows the state
                        // the row is leaving.
                        holder.setVisible(R.id.view_driver, !floorItem.isExpanded());
                        final int pos = holder.getAdapterPosition();
                        if (floorItem.isExpanded()) {
                            // The second argument turns off the base adapter's expand and collapse
                            // animation.
                            collapse(pos,false);
                        } else {
                            expand(pos,false);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_TWO:
                final Floor floor = (Floor) multiItemEntity;
                // A floor with no house list gets no nested adapter set on this bind.
                if (floor.getHouseInfoList() != null) {
                    RecyclerView recyclerView = holder.getView(R.id.floor_recyclerView);
                    // A new nested adapter is built on every bind, wrapping the floor's own list.
                    final HouseAdapter houseAdapter = new HouseAdapter(floor.getHouseInfoList());
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(houseAdapter);
                    houseAdapter.setHouseItemListener(listener);
                }
                break;
        }

    }

}
