/*
 * Binds the five view fields of MainDeviceFragment to their views by resource id, and unbind
 * clears them again.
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

public class MainDeviceFragment_ViewBinding implements Unbinder {
  private MainDeviceFragment target;

  /**
   * Each lookup through findRequiredViewAsType fails at once when the id is missing or the view
   * has the wrong type, so a layout that does not match the fields cannot be bound.
   */
  @UiThread
  public MainDeviceFragment_ViewBinding(MainDeviceFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.dropDownMenu = Utils.findRequiredViewAsType(source, R.id.dropDown_menu, "field 'dropDownMenu'", DropdownMenu.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  /**
   * Sets every bound field to null, so code that runs later sees null and not views that have been
   * detached.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainDeviceFragment target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.loading = null;
    target.refreshLayout = null;
    target.dropDownMenu = null;
    target.title = null;
  }
}
