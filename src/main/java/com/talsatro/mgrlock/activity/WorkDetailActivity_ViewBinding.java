/*
 * Connects WorkDetailActivity's annotated fields to the views in its layout and sends clicks on
 * four of them to onViewClicked. The constructor looks up each required view, checks its type and
 * assigns the field. It also keeps the four clickable views so that unbind can detach their
 * listeners. unbind then nulls every field and may run only once.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class WorkDetailActivity_ViewBinding implements Unbinder {
  private WorkDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from back; the next three fields do the same
   * for title_right, img_phone and btn_deal.
   */
  private View view2131296308;

  private View view2131296691;

  private View view2131296462;

  private View view2131296327;

  @UiThread
  public WorkDetailActivity_ViewBinding(WorkDetailActivity target) {
    // Binds against the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WorkDetailActivity_ViewBinding(final WorkDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with a message naming the field and method if the layout lacks the
    // id, and castView fails if the view is not a Button. A layout change therefore shows up at
    // bind time, not on first use.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    view2131296308 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled. A double tap on btn_deal, for example, does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // title has no click handler, so it is looked up and cast in one call and no view reference is
    // kept for unbind.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
    view2131296691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tv_user, "field 'tvUser'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'tvRoom'", TextView.class);
    target.tvTenant = Utils.findRequiredViewAsType(source, R.id.tv_tenant, "field 'tvTenant'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_phone, "field 'imgPhone' and method 'onViewClicked'");
    target.imgPhone = Utils.castView(view, R.id.img_phone, "field 'imgPhone'", ImageView.class);
    view2131296462 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLeaseDate = Utils.findRequiredViewAsType(source, R.id.tv_lease_date, "field 'tvLeaseDate'", TextView.class);
    target.layoutLeaseInfo = Utils.findRequiredViewAsType(source, R.id.layout_lease_info, "field 'layoutLeaseInfo'", LinearLayout.class);
    target.tvReletTime = Utils.findRequiredViewAsType(source, R.id.tv_relet_time, "field 'tvReletTime'", TextView.class);
    target.layoutReletInfo = Utils.findRequiredViewAsType(source, R.id.layout_relet_info, "field 'layoutReletInfo'", LinearLayout.class);
    target.processRecyclerView = Utils.findRequiredViewAsType(source, R.id.process_recyclerView, "field 'processRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_deal, "field 'btnDeal' and method 'onViewClicked'");
    target.btnDeal = Utils.castView(view, R.id.btn_deal, "field 'btnDeal'", Button.class);
    view2131296327 = view;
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
    WorkDetailActivity target = this.target;
    // A second unbind throws here instead of failing later on the fields it already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so this binding counts as used even if a later line throws.
    this.target = null;

    target.back = null;
    target.title = null;
    target.titleRight = null;
    target.tvUser = null;
    target.tvTime = null;
    target.tvRoom = null;
    target.tvTenant = null;
    target.imgPhone = null;
    target.tvLeaseDate = null;
    target.layoutLeaseInfo = null;
    target.tvReletTime = null;
    target.layoutReletInfo = null;
    target.processRecyclerView = null;
    target.btnDeal = null;

    // Removing the listeners stops these views from holding the inner listener objects, each of
    // which references target.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
    view2131296462.setOnClickListener(null);
    view2131296462 = null;
    view2131296327.setOnClickListener(null);
    view2131296327 = null;
  }
}
