/*
 * Binds an expandable list whose group rows are CommonItem objects showing a time and an address,
 * and whose child rows are Complain entries showing the complainant's name and text. Tapping a
 * group toggles its children in place. Taps on a complaint's read button or phone icon go to the
 * adapter's child-click listener for the host to handle. Only the TYPE_LEVEL_ONE and
 * TYPE_LEVEL_FIVE layouts are registered.
 */
package com.talsatro.mgrlock.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.CommonItem;
import com.talsatro.mgrlock.entity.Complain;

import java.util.List;

public class CommonWorkExpandAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private static final String TAG = "app.HouseWork";

    /**
     * 父布局的类型
     */
    public static final int TYPE_LEVEL_ONE = 0;

    /**
     * 子布局的类型
     */
    public static final int TYPE_LEVEL_TWO = 1;

    public static final int TYPE_LEVEL_THREE = 2;

    public static final int TYPE_LEVEL_FOUR = 3;

    public static final int TYPE_LEVEL_FIVE = 4;

    /**
     * Registers layouts for group rows and complaint rows; convert casts those types to CommonItem
     * and Complain, so the data list must pair them that way.
     */
    public CommonWorkExpandAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(TYPE_LEVEL_ONE, R.layout.item_common_work_info);
        addItemType(TYPE_LEVEL_FIVE, R.layout.item_complain_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_ONE:
                final CommonItem commonItem = (CommonItem) item;
                helper.setText(R.id.tv_time, commonItem.time)
                        .setText(R.id.tv_name, commonItem.address)
                        .setImageResource(R.id.img_up_down, commonItem.isExpanded() ? R.drawable.icon_theme_up : R.drawable.icon_grey_down);

                // The arrow and the divider follow the expanded state when bound, so an expanded
                // group shows the up icon and no divider.
                helper.setVisible(R.id.view_driver, !commonItem.isExpanded());

                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        helper.setVisible(R.id.view_driver, !commonItem.isExpanded());
                        // The index is taken at click time, because expanding or collapsing other
                        // groups moves this row.
                        int pos = helper.getAdapterPosition();
                        if (commonItem.isExpanded()) {
                            collapse(pos, false);
                        } else {
                            expand(pos, false);
                        }
                    }
                });
                break;

            case TYPE_LEVEL_FIVE:
                final Complain complain = (Complain) item;
                // The button area is hidden on every complaint row bind, while the read and phone
                // ids are still registered for child clicks.
                LinearLayout layoutBtn = helper.getView(R.id.layout_btn);
                layoutBtn.setVisibility(View.GONE);
                helper.setText(R.id.tv_name, complain.getAppUserName())
                        .setText(R.id.tv_content, complain.getContent())
                        .addOnClickListener(R.id.btn_read)
                        .addOnClickListener(R.id.img_phone)
                ;
                break;

            default:
                break;
        }
    }
}
