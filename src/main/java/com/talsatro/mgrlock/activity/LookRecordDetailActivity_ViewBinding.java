/*
 * Looks up the detail screen's ten views by id under the given root and assigns them to
 * LookRecordDetailActivity's fields. The back button is wired to the activity's no-argument
 * onViewClicked. Only the back view gets a listener, so it is the only view kept for unbind to
 * detach. unbind nulls every field and that listener, and it throws if called again.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class LookRecordDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check at the start of unbind relies on this.
   */
  private LookRecordDetailActivity target;

  private View backView;

  @UiThread
  public LookRecordDetailActivity_ViewBinding(LookRecordDetailActivity target) {
    // Searches from the decor view, the root of the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookRecordDetailActivity_ViewBinding(final LookRecordDetailActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    backView = view;
    // The debouncing wrapper ignores a click that follows another too quickly, so a double tap
    // does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // Typed lookups throw if an id is missing or its view has another class, so a layout that
    // drops one of these ids fails as soon as the binding is built.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvLookName = Utils.findRequiredViewAsType(source, R.id.tv_look_name, "field 'tvLookName'", TextView.class);
    target.tvLookPhone = Utils.findRequiredViewAsType(source, R.id.tv_look_phone, "field 'tvLookPhone'", TextView.class);
    target.tvLookDate = Utils.findRequiredViewAsType(source, R.id.tv_look_date, "field 'tvLookDate'", TextView.class);
    target.tvLookMoney = Utils.findRequiredViewAsType(source, R.id.tv_look_money, "field 'tvLookMoney'", TextView.class);
    target.tvLookSex = Utils.findRequiredViewAsType(source, R.id.tv_look_sex, "field 'tvLookSex'", TextView.class);
    target.tvLookAge = Utils.findRequiredViewAsType(source, R.id.tv_look_age, "field 'tvLookAge'", TextView.class);
    target.tvLookType = Utils.findRequiredViewAsType(source, R.id.tv_look_type, "field 'tvLookType'", TextView.class);
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LookRecordDetailActivity target = this.target;
    // A second unbind fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.tvLookName = null;
    target.tvLookPhone = null;
    target.tvLookDate = null;
    target.tvLookMoney = null;
    target.tvLookSex = null;
    target.tvLookAge = null;
    target.tvLookType = null;
    target.tvHouseName = null;

    // Detaching the listener drops the captured reference to the activity held by the anonymous
    // click handler.
    backView.setOnClickListener(null);
    backView = null;
  }
}
