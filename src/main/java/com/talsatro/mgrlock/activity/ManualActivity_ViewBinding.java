/*
 * Assigns ManualActivity's back, title, tabs and viewpager fields from views found by id under the
 * given root. Debounced clicks on back are routed to the activity's onViewClicked. The back view
 * is kept so unbind can remove its listener; unbind then clears all four fields and throws if
 * called a second time.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.talsatro.mgrlock.R;

public class ManualActivity_ViewBinding implements Unbinder {
  private ManualActivity target;

  private View backView;

  @UiThread
  public ManualActivity_ViewBinding(ManualActivity target) {
    // The decor view covers the whole window, so ids anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ManualActivity_ViewBinding(final ManualActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    backView = view;
    // Debounced, so a second tap right after the first is dropped and finish is not asked for
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // These typed lookups fail when the binding is built if the layout gives either id another
    // view class.
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ManualActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.tabs = null;
    target.viewpager = null;

    // Detaching the listener drops the anonymous handler that captured the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
