/*
 * Binds LookRecordActivity's title bar, list, loading layout and refresh layout to views by id.
 * Taps on the back button and the right title text go to onViewClicked through debouncing
 * listeners. The clicked views are kept in fields, so unbind can remove their listeners after
 * nulling every bound activity field. Calling unbind twice throws, because the first call clears
 * the target.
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

public class LookRecordActivity_ViewBinding implements Unbinder {
  private LookRecordActivity target;

  private View backClickedView;

  private View titleRightClickedView;

  @UiThread
  public LookRecordActivity_ViewBinding(LookRecordActivity target) {
    // Searches the decor view, and each required lookup throws if its id is not in the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookRecordActivity_ViewBinding(final LookRecordActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    // Retained so unbind can detach this listener even after target.back is nulled.
    backClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
    // Stored for unbind, which removes this listener as well.
    titleRightClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The remaining views get no click handling and are only assigned to the activity.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LookRecordActivity target = this.target;
    // Only the first unbind gets past this check. Later calls throw before touching the
    // already-nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.titleRight = null;
    target.recyclerView = null;
    target.loading = null;
    target.refreshLayout = null;

    // Clearing the listeners ends their capture of the activity through the final target
    // parameter.
    backClickedView.setOnClickListener(null);
    backClickedView = null;
    titleRightClickedView.setOnClickListener(null);
    titleRightClickedView = null;
  }
}
