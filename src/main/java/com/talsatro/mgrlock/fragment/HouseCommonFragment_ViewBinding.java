/*
 * Generated-style view binding that connects HouseCommonFragment's fields to the views of its
 * layout and routes two buttons to the fragment's click handler. The constructor looks up each
 * required view by id, casts it and stores it in the target's field. It also attaches debouncing
 * listeners to back and btn_right. unbind reverses all of this exactly once: it nulls every bound
 * field, detaches both listeners and marks the binding as cleared.
 */
package com.talsatro.mgrlock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.exblr.dropdownmenu.DropdownMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.R;

import ezy.ui.layout.LoadingLayout;

public class HouseCommonFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; a null value is the marker that the bindings were already
     * cleared.
     */
    private HouseCommonFragment target;

    /**
     * Kept only so that unbind can remove the listener from the same view it was set on.
     */
    private View backClickView;
    private View btnRightClickView;

    @UiThread
    public HouseCommonFragment_ViewBinding(HouseCommonFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception whose message carries the quoted description
        // when the layout lacks this id, so a missing view is reported at bind time rather than as
        // a later null.
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
        backClickView = view;
        // The debouncing listener drops further taps until it re-enables itself, so a quick double
        // tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Both buttons forward to the same handler, which has to tell them apart by the
                // clicked view's id.
                target.onViewClicked(clicked);
            }
        });
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
        btnRightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDown_menu, "field 'dropDownMenu'", DropdownMenu.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HouseCommonFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.title = null;
        target.btnRight = null;
        target.dropDownMenu = null;
        target.recyclerView = null;
        target.loading = null;
        target.refreshLayout = null;

        // The anonymous listeners capture the fragment, so detaching them stops the views from
        // keeping it reachable.
        backClickView.setOnClickListener(null);
        backClickView = null;
        btnRightClickView.setOnClickListener(null);
        btnRightClickView = null;
    }
}
