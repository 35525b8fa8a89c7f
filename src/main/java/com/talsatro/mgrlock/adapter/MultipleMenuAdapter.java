package com.talsatro.mgrlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.entity.MenuData;

import java.util.List;

/**
 * One column of the drop-down filter menus (community, build, unit, floor, status): a ListView
 * row per MenuData, showing its name. The selected row is highlighted; -1 selects none.
 */
public class MultipleMenuAdapter extends BaseAdapter {
    private final Context context;
    private List<MenuData> list;
    private int selectedPos = -1;

    public MultipleMenuAdapter(Context context, List<MenuData> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    /** Shows list from now on; it may be the list already shown. */
    public void setData(List<MenuData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MenuData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_multiple_menu, parent, false);
        }
        TextView name = convertView.findViewById(R.id.tv_name);
        name.setText(getItem(position).name);
        boolean selected = position == selectedPos;
        name.setTextColor(context.getResources().getColor(selected ? R.color.app_theme : R.color.menu_text));
        convertView.setBackgroundResource(selected ? R.color.menu_selected_bg : R.color.menu_bg);
        return convertView;
    }
}
