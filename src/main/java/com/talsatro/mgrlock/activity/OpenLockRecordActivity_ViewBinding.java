/*
 * Connects OpenLockRecordActivity's annotated fields to views in its layout and sends clicks on
 * both the back view and the title_right view to the single onViewClicked(View), which tells them
 * apart by id. The one-argument constructor looks the views up under the window's decor view.
 * unbind nulls every bound field, removes both click listeners, and throws if it runs a second
 * time.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.R;

import ezy.ui.layout.LoadingLayout;

public class OpenLockRecordActivity_ViewBinding implements Unbinder {
  private OpenLockRecordActivity target;

  private View backClickView;

  private View titleRightClickView;

  @UiThread
  public OpenLockRecordActivity_ViewBinding(OpenLockRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenLockRecordActivity_ViewBinding(final OpenLockRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    backClickView = view;
    // Each listener passes the clicked view on, so onViewClicked can switch on its id;
    // DebouncingOnClickListener ignores a repeat click arriving in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // titleRight is both a field and a click target, so its view is also kept in
    // titleRightClickView for unbind.
    view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
    titleRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenLockRecordActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.titleRight = null;
    target.recyclerView = null;
    target.loading = null;
    target.refreshLayout = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    // Removing the listeners drops their references to the activity.
    titleRightClickView.setOnClickListener(null);
    titleRightClickView = null;
  }
}
