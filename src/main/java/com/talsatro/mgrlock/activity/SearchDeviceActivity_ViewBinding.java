/*
 * Connects SearchDeviceActivity's view fields to the views in its layout and sends clicks on the
 * cancel and clear-history views to its onViewClicked. The constructor looks up each view by id
 * under a root view, checks its type and assigns the field. unbind undoes this by setting every
 * field to null and removing both click listeners. Binding must come before any use of the fields,
 * and unbind can run only once.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talsatro.mgrlock.R;

import ezy.ui.layout.LoadingLayout;

public class SearchDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind sets it to null, so a second unbind throws.
   */
  private SearchDeviceActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners after the target's
   * fields are null.
   */
  private View btnCancelView;
  private View tvClearHistoryView;

  @UiThread
  public SearchDeviceActivity_ViewBinding(SearchDeviceActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDeviceActivity_ViewBinding(final SearchDeviceActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field if the id is not found or the
    // view is of another type.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    btnCancelView = view;
    // Debouncing drops rapid repeat clicks. Both listeners call the same onViewClicked, which
    // tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear_history, "field 'tvClearHistory' and method 'onViewClicked'");
    target.tvClearHistory = Utils.castView(view, R.id.tv_clear_history, "field 'tvClearHistory'", TextView.class);
    tvClearHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.recyclerViewHistory = Utils.findRequiredViewAsType(source, R.id.recyclerView_history, "field 'recyclerViewHistory'", RecyclerView.class);
    target.layoutHistory = Utils.findRequiredViewAsType(source, R.id.layout_history, "field 'layoutHistory'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.btnCancel = null;
    target.tvClearHistory = null;
    target.recyclerViewHistory = null;
    target.layoutHistory = null;
    target.recyclerView = null;
    target.loading = null;
    target.refreshLayout = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    tvClearHistoryView.setOnClickListener(null);
    tvClearHistoryView = null;
  }
}
