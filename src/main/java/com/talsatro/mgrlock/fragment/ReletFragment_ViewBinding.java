/*
 * Takes ReletFragment's list, refresh layout and loading view out of the given view tree and
 * stores them in the fragment; unbind puts null back in all three.
 */
package com.talsatro.mgrlock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.R;

import ezy.ui.layout.LoadingLayout;

/**
 * Binds ReletFragment's views; unbind clears them and may run only once.
 */
public class ReletFragment_ViewBinding implements Unbinder {
  private ReletFragment target;

  @UiThread
  public ReletFragment_ViewBinding(ReletFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException when source lacks the id or the view there is not of the
    // requested class.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReletFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is set to null before any field, so the guard above catches a repeated call.
    this.target = null;

    target.recyclerView = null;
    target.refreshLayout = null;
    target.loading = null;
  }
}
