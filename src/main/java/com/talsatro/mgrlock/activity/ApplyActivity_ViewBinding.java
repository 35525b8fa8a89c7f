/*
 * Wires the application screen's views to fields of an ApplyActivity and routes the clicks of four
 * of them to its onViewClicked method. The constructor searches the given root, stores every view
 * on the activity and, for the back, phone, agree and disagree views, also keeps a private
 * reference and installs a debouncing click listener. unbind may be called only once: it clears
 * all thirteen activity fields, then removes the four listeners through the private references and
 * drops them.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class ApplyActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value to detect that it already
   * ran.
   */
  private ApplyActivity target;

  /**
   * Each View field holds one of the four clickable views so unbind can find it again after the
   * activity's own field is cleared; names are used as they stand.
   */
  private View view2131296308;

  private View view2131296462;

  private View view2131296320;

  private View view2131296331;

  @UiThread
  public ApplyActivity_ViewBinding(ApplyActivity target) {
    // With only an activity given, its window's decor view is used as the root so every view in
    // the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyActivity_ViewBinding(final ApplyActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming this field and method if the layout lacks the id, so a
    // renamed view breaks at bind time rather than at first click.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    view2131296308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      // Both the field assignment and the click routing depend on the same looked-up view, and the
      // listener simply passes the clicked view through for id dispatch.
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views are found and cast in one call and need no stored copy because they get
    // no listener.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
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
    // The agree and disagree buttons feed the same onViewClicked as back and the phone icon, which
    // picks the action by view id.
    view = Utils.findRequiredView(source, R.id.btn_agree, "field 'btnAgree' and method 'onViewClicked'");
    target.btnAgree = Utils.castView(view, R.id.btn_agree, "field 'btnAgree'", Button.class);
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_disagree, "field 'btnDisagree' and method 'onViewClicked'");
    target.btnDisagree = Utils.castView(view, R.id.btn_disagree, "field 'btnDisagree'", Button.class);
    view2131296331 = view;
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
    ApplyActivity target = this.target;
    // Calling unbind twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field nulling so the double-call check holds even if a
    // later step fails.
    this.target = null;

    target.back = null;
    target.title = null;
    target.tvUser = null;
    target.tvTime = null;
    target.tvRoom = null;
    target.tvTenant = null;
    target.imgPhone = null;
    target.tvLeaseDate = null;
    target.layoutLeaseInfo = null;
    target.tvReletTime = null;
    target.layoutReletInfo = null;
    target.btnAgree = null;
    target.btnDisagree = null;

    // Detaching listeners stops the views from keeping the activity reachable through the
    // anonymous listeners that capture it.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296462.setOnClickListener(null);
    view2131296462 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
  }
}
