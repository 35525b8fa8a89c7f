/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseMultiItemQuickAdapter (not served by any
 * registry here): a layout per item type, and expand/collapse of AbstractExpandableItem rows,
 * whose sub items are shown as rows right below them.
 */
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    public void expand(int position) {
        expand(position, true);
    }

    /** Shows the sub items of the row at position (and theirs, where expanded) below it. */
    public void expand(int position, boolean animate) {
        T item = getItem(position);
        if (!(item instanceof AbstractExpandableItem) || ((AbstractExpandableItem<?>) item).isExpanded()) {
            return;
        }
        AbstractExpandableItem<?> parent = (AbstractExpandableItem<?>) item;
        parent.setExpanded(true);
        List<T> rows = shownBelow(parent);
        mData.addAll(position + 1, rows);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeInserted(position + 1, rows.size());
        } else {
            notifyDataSetChanged();
        }
    }

    public void collapse(int position) {
        collapse(position, true);
    }

    public void collapse(int position, boolean animate) {
        T item = getItem(position);
        if (!(item instanceof AbstractExpandableItem) || !((AbstractExpandableItem<?>) item).isExpanded()) {
            return;
        }
        AbstractExpandableItem<?> parent = (AbstractExpandableItem<?>) item;
        int count = shownBelow(parent).size();
        mData.subList(position + 1, position + 1 + count).clear();
        parent.setExpanded(false);
        if (animate) {
            notifyItemChanged(position);
            notifyItemRangeRemoved(position + 1, count);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Expands every row, sub items included (each inserted row is visited in turn). */
    public void expandAll() {
        for (int i = 0; i < mData.size(); i++) {
            expand(i, false);
        }
    }

    /** The rows an expanded item shows below itself. */
    @SuppressWarnings("unchecked")
    private List<T> shownBelow(AbstractExpandableItem<?> parent) {
        List<T> rows = new ArrayList<>();
        for (Object sub : parent.getSubItems()) {
            rows.add((T) sub);
            if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) sub).isExpanded()) {
                rows.addAll(shownBelow((AbstractExpandableItem<?>) sub));
            }
        }
        return rows;
    }
}
