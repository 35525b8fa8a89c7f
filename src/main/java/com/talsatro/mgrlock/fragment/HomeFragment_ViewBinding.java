/*
 * Butter Knife binding for HomeFragment. The constructor looks up the fragment's five views in the
 * inflated layout, assigns them to its fields, and routes the message button's clicks to
 * onViewClicked. unbind reverses this, nulling the fields and removing the listener.
 */
package com.talsatro.mgrlock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.exblr.dropdownmenu.DropdownMenu;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.R;

import ezy.ui.layout.LoadingLayout;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View btnRightView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // Each required lookup fails with an exception naming the quoted field when the id is absent
    // or of the wrong type, so layout and fields must stay in step.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_right, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btn_right, "field 'btnRight'", Button.class);
    // Kept so unbind can detach the listener after target's field is cleared.
    btnRightView = view;
    // The debouncing listener drops clicks that arrive in rapid succession, so a double tap opens
    // the message screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDown_menu, "field 'dropDownMenu'", DropdownMenu.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Unbinding twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loading = null;
    target.refreshLayout = null;
    target.btnRight = null;
    target.dropDownMenu = null;

    // Clearing the listener stops the button from keeping a reference to the fragment after
    // unbind.
    btnRightView.setOnClickListener(null);
    btnRightView = null;
  }
}
