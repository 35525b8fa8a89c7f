/*
 * Connects NearDeviceActivity's annotated fields to views in its layout and routes clicks on the
 * back view to onViewClicked. The one-argument constructor looks the views up under the window's
 * decor view. unbind reverses the work and may run only once.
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

public class NearDeviceActivity_ViewBinding implements Unbinder {
  private NearDeviceActivity target;

  private View backClickView;

  @UiThread
  public NearDeviceActivity_ViewBinding(NearDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NearDeviceActivity_ViewBinding(final NearDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so a renamed
    // id shows up as soon as the screen opens.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    backClickView = view;
    // DebouncingOnClickListener ignores a repeat click arriving in quick succession, so a double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", LoadingLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearDeviceActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.recyclerView = null;
    target.loading = null;
    target.refreshLayout = null;

    // Keeping the back view lets unbind remove its listener, which still refers to the activity.
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
