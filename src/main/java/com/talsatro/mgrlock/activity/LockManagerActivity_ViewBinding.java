/*
 * Connects a LockManagerActivity's fields to views found by id and routes taps on two of them to
 * the activity's onViewClicked. The constructor looks up each view and assigns it to the matching
 * activity field. For the back button and the bind text view, it also keeps the view and installs
 * a debouncing click listener. unbind reverses this by nulling the activity fields and detaching
 * those two listeners. It may run only once per binding, since a second call finds the target
 * already cleared and throws.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class LockManagerActivity_ViewBinding implements Unbinder {
  private LockManagerActivity target;

  private View backClickedView;

  private View tvBindClickedView;

  @UiThread
  public LockManagerActivity_ViewBinding(LockManagerActivity target) {
    // Uses the window's decor view as the search root, so each id may sit anywhere in the
    // activity's content. Every lookup below is a required one that throws when its id is absent.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockManagerActivity_ViewBinding(final LockManagerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    // Kept so unbind can still reach this view and clear its listener after the activity field
    // itself has been nulled.
    backClickedView = view;
    // The debouncing listener drops rapid repeated taps, so a quick double tap reaches
    // onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Both click sources call the same activity method, which tells them apart by the clicked
        // view's id.
        target.onViewClicked(clicked);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tv_device_sn, "field 'tvDeviceSn'", TextView.class);
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onViewClicked'");
    target.tvBind = Utils.castView(view, R.id.tv_bind, "field 'tvBind'", TextView.class);
    tvBindClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.basicRecyclerView = Utils.findRequiredViewAsType(source, R.id.basic_recyclerView, "field 'basicRecyclerView'", RecyclerView.class);
    target.passwordRecyclerView = Utils.findRequiredViewAsType(source, R.id.password_recyclerView, "field 'passwordRecyclerView'", RecyclerView.class);
    target.layoutEkey = Utils.findRequiredViewAsType(source, R.id.layout_ekey, "field 'layoutEkey'", LinearLayout.class);
    target.layoutPassword = Utils.findRequiredViewAsType(source, R.id.layout_password, "field 'layoutPassword'", LinearLayout.class);
    target.keyRecyclerView = Utils.findRequiredViewAsType(source, R.id.key_recyclerView, "field 'keyRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockManagerActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the click views already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.tvDeviceSn = null;
    target.tvHouseName = null;
    target.tvBind = null;
    target.basicRecyclerView = null;
    target.passwordRecyclerView = null;
    target.layoutEkey = null;
    target.layoutPassword = null;
    target.keyRecyclerView = null;

    // Detaching the listeners ends their hold on the activity, which the anonymous listeners
    // captured as the final target parameter.
    backClickedView.setOnClickListener(null);
    backClickedView = null;
    tvBindClickedView.setOnClickListener(null);
    tvBindClickedView = null;
  }
}
