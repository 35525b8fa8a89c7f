/*
 * Binds MeterListActivity's views by id from its layout. Clicks on both the back button and the
 * title's right text go to the same onViewClicked(View), which tells them apart by view id. Each
 * lookup fails if the view is missing or has the wrong type. unbind may run only once; it clears
 * the fields and detaches both listeners.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class MeterListActivity_ViewBinding implements Unbinder {
  private MeterListActivity target;

  /**
   * Both clickable views are kept so that unbind can remove their listeners.
   */
  private View viewBack;

  private View viewTitleRight;

  @UiThread
  public MeterListActivity_ViewBinding(MeterListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeterListActivity_ViewBinding(final MeterListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    viewBack = view;
    // The debouncing listener passes the clicked view on, so that onViewClicked can switch on its
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The same local view variable is reused, so it must be stored in its own field before the
    // next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
    viewTitleRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeterListActivity target = this.target;
    // Throws if unbind already ran, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.titleRight = null;
    target.container = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
  }
}
