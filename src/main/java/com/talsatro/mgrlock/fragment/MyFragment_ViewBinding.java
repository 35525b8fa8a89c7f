/*
 * Connects MyFragment to its inflated layout: it stores seven views in the fragment's fields and
 * attaches a click listener to eleven row views. Every listener forwards to the fragment's
 * onViewClicked. Each clickable view is also kept in a field here, so that unbind can detach its
 * listener. The constructor runs once per inflated view, and unbind must be called exactly once
 * after it.
 */
package com.talsatro.mgrlock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the bindings as cleared.
   */
  private MyFragment target;

  /**
   * These references exist only so unbind can remove the listeners; layoutUserView is the same
   * view stored in target.layoutUser.
   */
  private View layoutUserView;
  private View layoutLoftView;
  private View layoutLookView;
  private View layoutTaskView;
  private View layoutSignView;
  private View layoutLeaseView;
  private View layoutReletView;
  private View layoutRepairView;
  private View layoutComplainView;
  private View layoutMessageView;
  private View layoutSetView;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    target.userImg = Utils.findRequiredViewAsType(source, R.id.user_img, "field 'userImg'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    // layout_user is both a field and a click target, so it is found once, kept as a plain View
    // for the listener, and cast to LinearLayout for the field. The description names both uses
    // for the error message.
    view = Utils.findRequiredView(source, R.id.layout_user, "field 'layoutUser' and method 'onViewClicked'");
    target.layoutUser = Utils.castView(view, R.id.layout_user, "field 'layoutUser'", LinearLayout.class);
    layoutUserView = view;
    // ButterKnife's debouncing listener ignores rapid repeated clicks, so a double tap runs
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHouse = Utils.findRequiredViewAsType(source, R.id.tv_house, "field 'tvHouse'", TextView.class);
    target.tvTenant = Utils.findRequiredViewAsType(source, R.id.tv_tenant, "field 'tvTenant'", TextView.class);
    target.layoutBusiness = Utils.findRequiredViewAsType(source, R.id.layout_business, "field 'layoutBusiness'", LinearLayout.class);
    target.layoutBus = Utils.findRequiredViewAsType(source, R.id.layout_bus, "field 'layoutBus'", LinearLayout.class);
    // The remaining rows are click targets only, with no field, so no cast is made.
    view = Utils.findRequiredView(source, R.id.layout_loft, "method 'onViewClicked'");
    layoutLoftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_look, "method 'onViewClicked'");
    layoutLookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_task, "method 'onViewClicked'");
    layoutTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_sign, "method 'onViewClicked'");
    layoutSignView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_lease, "method 'onViewClicked'");
    layoutLeaseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_relet, "method 'onViewClicked'");
    layoutReletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_repair, "method 'onViewClicked'");
    layoutRepairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_complain, "method 'onViewClicked'");
    layoutComplainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_message, "method 'onViewClicked'");
    layoutMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_set, "method 'onViewClicked'");
    layoutSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field is nulled first, so a second unbind fails on the check
    // instead of clearing again.
    MyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment holds no views from a layout that is being torn down.
    target.userImg = null;
    target.userName = null;
    target.layoutUser = null;
    target.tvHouse = null;
    target.tvTenant = null;
    target.layoutBusiness = null;
    target.layoutBus = null;

    // Each anonymous listener captures the fragment, so the listener is removed from every view
    // before the reference to that view is dropped.
    layoutUserView.setOnClickListener(null);
    layoutUserView = null;
    layoutLoftView.setOnClickListener(null);
    layoutLoftView = null;
    layoutLookView.setOnClickListener(null);
    layoutLookView = null;
    layoutTaskView.setOnClickListener(null);
    layoutTaskView = null;
    layoutSignView.setOnClickListener(null);
    layoutSignView = null;
    layoutLeaseView.setOnClickListener(null);
    layoutLeaseView = null;
    layoutReletView.setOnClickListener(null);
    layoutReletView = null;
    layoutRepairView.setOnClickListener(null);
    layoutRepairView = null;
    layoutComplainView.setOnClickListener(null);
    layoutComplainView = null;
    layoutMessageView.setOnClickListener(null);
    layoutMessageView = null;
    layoutSetView.setOnClickListener(null);
    layoutSetView = null;
  }
}
