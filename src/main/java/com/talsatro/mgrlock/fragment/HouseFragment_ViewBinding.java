/*
 * Fills HouseFragment's five view fields from the inflated layout by id and clears them again on
 * unbind. Each lookup is a required one, so a missing view or one of the wrong type fails in the
 * constructor. unbind works once; a second call throws IllegalStateException.
 */
package com.talsatro.mgrlock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.exblr.dropdownmenu.DropdownMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.R;

import ezy.ui.layout.LoadingLayout;

public class HouseFragment_ViewBinding implements Unbinder {
    private HouseFragment target;

    @UiThread
    public HouseFragment_ViewBinding(HouseFragment target, View source) {
        this.target = target;

        target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDown_menu, "field 'dropDownMenu'", DropdownMenu.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HouseFragment target = this.target;
        // Clearing target before the fields means any later unbind call fails at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dropDownMenu = null;
        target.recyclerView = null;
        target.loading = null;
        target.refreshLayout = null;
        target.tvOption = null;
    }
}
