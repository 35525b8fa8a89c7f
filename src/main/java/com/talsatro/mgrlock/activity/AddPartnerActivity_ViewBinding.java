/*
 * Wires the add-partner screen's views to fields of an AddPartnerActivity and routes their clicks
 * to it, then undoes that wiring on request. The constructor looks up each view by id in the given
 * root and stores it on the activity. For nine of the thirteen views it also keeps a private
 * reference and installs a click listener that forwards to the activity's single onViewClicked
 * method. unbind must be called at most once; it clears the activity's view fields, detaches every
 * installed listener and drops the private references.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class AddPartnerActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null value is what tells unbind
   * that the bindings were already released.
   */
  private AddPartnerActivity target;

  /**
   * Each View field below holds one clickable view that unbind has to reach again to remove its
   * listener; the field names are used exactly as they stand.
   */
  private View view2131296308;

  private View view2131296691;

  private View view2131296841;

  private View view2131296454;

  private View view2131296453;

  private View view2131296324;

  private View view2131296745;

  private View view2131296706;

  private View view2131296711;

  @UiThread
  public AddPartnerActivity_ViewBinding(AddPartnerActivity target) {
    // Binding an activity directly searches its whole window, because the decor view is the root
    // that contains the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPartnerActivity_ViewBinding(final AddPartnerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error if the id is missing from the layout; the quoted
    // description names the field and method so that error points at the binding that broke.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    // Kept here, not just on the activity, because unbind clears the activity's fields before it
    // detaches listeners and so needs its own handle.
    view2131296308 = view;
    // Every listener in this constructor forwards to the same onViewClicked, so that method must
    // tell the views apart by id; the debouncing base class suppresses rapid repeat clicks before
    // doClick is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in one step, and no private copy is kept
    // since unbind has no listener to remove from them.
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
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.etUserPhone = Utils.findRequiredViewAsType(source, R.id.et_user_phone, "field 'etUserPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_user_sex, "field 'tvUserSex' and method 'onViewClicked'");
    target.tvUserSex = Utils.castView(view, R.id.tv_user_sex, "field 'tvUserSex'", TextView.class);
    view2131296841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etUserCard = Utils.findRequiredViewAsType(source, R.id.et_user_card, "field 'etUserCard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_card_up, "field 'imgCardUp' and method 'onViewClicked'");
    target.imgCardUp = Utils.castView(view, R.id.img_card_up, "field 'imgCardUp'", ImageView.class);
    view2131296454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_card_down, "field 'imgCardDown' and method 'onViewClicked'");
    target.imgCardDown = Utils.castView(view, R.id.img_card_down, "field 'imgCardDown'", ImageView.class);
    view2131296453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_house_room, "field 'tvHouseRoom' and method 'onViewClicked'");
    target.tvHouseRoom = Utils.castView(view, R.id.tv_house_room, "field 'tvHouseRoom'", TextView.class);
    view2131296745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onViewClicked'");
    target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
    view2131296706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_card_type, "field 'tvCardType' and method 'onViewClicked'");
    target.tvCardType = Utils.castView(view, R.id.tv_card_type, "field 'tvCardType'", TextView.class);
    view2131296711 = view;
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
    AddPartnerActivity target = this.target;
    // A second unbind call, or one after the target was otherwise cleared, fails here instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before anything else means a repeated unbind is rejected even if a later
    // step throws.
    this.target = null;

    // Nulling the activity's fields stops it from reaching views that belong to a layout it no
    // longer uses.
    target.back = null;
    target.title = null;
    target.titleRight = null;
    target.etUserName = null;
    target.etUserPhone = null;
    target.tvUserSex = null;
    target.etUserCard = null;
    target.imgCardUp = null;
    target.imgCardDown = null;
    target.btnConfirm = null;
    target.tvHouseRoom = null;
    target.tvArea = null;
    target.tvCardType = null;

    // Removing each listener breaks the link from the view back to the activity through the
    // anonymous class, which captures the target.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
    view2131296841.setOnClickListener(null);
    view2131296841 = null;
    view2131296454.setOnClickListener(null);
    view2131296454 = null;
    view2131296453.setOnClickListener(null);
    view2131296453 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    view2131296711.setOnClickListener(null);
    view2131296711 = null;
  }
}
