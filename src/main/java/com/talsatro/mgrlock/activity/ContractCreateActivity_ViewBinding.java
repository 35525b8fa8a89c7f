/*
 * Connects ContractCreateActivity's annotated fields to views in its layout by id, and routes
 * clicks on eight of them to onViewClicked. The constructor looks up each view, checks its type
 * and assigns it to the target. For each clickable view it also keeps the view in a field and sets
 * a debouncing click listener. unbind undoes this: it nulls each view field on the target and
 * removes each stored listener. It may be called once, since a second call finds target null and
 * throws.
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

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.ui.DecimalEditText;

public class ContractCreateActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, and that is how a second unbind is detected.
   */
  private ContractCreateActivity target;

  /**
   * Each of these fields keeps one clickable view, so unbind can still remove its listener after
   * the target's own field is cleared.
   */
  private View view2131296308;

  private View view2131296745;

  private View view2131296821;

  private View view2131296731;

  private View view2131296708;

  private View view2131296706;

  private View view2131296326;

  private View view2131296813;

  @UiThread
  public ContractCreateActivity_ViewBinding(ContractCreateActivity target) {
    // Binds against the activity's decor view, so any view in its window can be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractCreateActivity_ViewBinding(final ContractCreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming this field and method if the id is absent from
    // the layout; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    view2131296308 = view;
    // Clicks go through ButterKnife's debouncing listener, which guards against rapid repeated
    // clicks, and then to the activity's single switch in onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvPartAName = Utils.findRequiredViewAsType(source, R.id.tv_partA_name, "field 'tvPartAName'", TextView.class);
    target.layoutPartAInfo = Utils.findRequiredViewAsType(source, R.id.layout_part_a_info, "field 'layoutPartAInfo'", LinearLayout.class);
    target.tvLoftName = Utils.findRequiredViewAsType(source, R.id.tv_loft_name, "field 'tvLoftName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_house_room, "field 'tvHouseRoom' and method 'onViewClicked'");
    target.tvHouseRoom = Utils.castView(view, R.id.tv_house_room, "field 'tvHouseRoom'", TextView.class);
    view2131296745 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.layoutRoomInfo = Utils.findRequiredViewAsType(source, R.id.layout_room_info, "field 'layoutRoomInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_start_date, "field 'tvStartDate' and method 'onViewClicked'");
    target.tvStartDate = Utils.castView(view, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    view2131296821 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate' and method 'onViewClicked'");
    target.tvEndDate = Utils.castView(view, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    view2131296731 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auto, "field 'tvAuto' and method 'onViewClicked'");
    target.tvAuto = Utils.castView(view, R.id.tv_auto, "field 'tvAuto'", TextView.class);
    view2131296708 = view;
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
    target.layoutRentDateInfo = Utils.findRequiredViewAsType(source, R.id.layout_rent_date_info, "field 'layoutRentDateInfo'", LinearLayout.class);
    target.etHot = Utils.findRequiredViewAsType(source, R.id.et_hot, "field 'etHot'", DecimalEditText.class);
    target.etCool = Utils.findRequiredViewAsType(source, R.id.et_cool, "field 'etCool'", DecimalEditText.class);
    target.etElectric = Utils.findRequiredViewAsType(source, R.id.et_electric, "field 'etElectric'", DecimalEditText.class);
    target.layoutCheckInInfo = Utils.findRequiredViewAsType(source, R.id.layout_check_in_info, "field 'layoutCheckInInfo'", LinearLayout.class);
    target.feeRecyclerView = Utils.findRequiredViewAsType(source, R.id.fee_recyclerView, "field 'feeRecyclerView'", RecyclerView.class);
    target.layoutFeeInfo = Utils.findRequiredViewAsType(source, R.id.layout_fee_info, "field 'layoutFeeInfo'", LinearLayout.class);
    target.etTenantPhone = Utils.findRequiredViewAsType(source, R.id.et_tenant_phone, "field 'etTenantPhone'", EditText.class);
    target.layoutTenantPhone = Utils.findRequiredViewAsType(source, R.id.layout_tenant_phone, "field 'layoutTenantPhone'", LinearLayout.class);
    target.layoutMeterInfo = Utils.findRequiredViewAsType(source, R.id.layout_meter_info, "field 'layoutMeterInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'btnCreate' and method 'onViewClicked'");
    target.btnCreate = Utils.castView(view, R.id.btn_create, "field 'btnCreate'", Button.class);
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_save has no field in the activity, only a click handler, so this class alone keeps the
    // view, for unbind.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onViewClicked'");
    view2131296813 = view;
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
    ContractCreateActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the views be released with the activity; any later use of them from
    // the activity would see null.
    target.back = null;
    target.title = null;
    target.tvPartAName = null;
    target.layoutPartAInfo = null;
    target.tvLoftName = null;
    target.tvHouseRoom = null;
    target.tvAddress = null;
    target.layoutRoomInfo = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvAuto = null;
    target.tvArea = null;
    target.layoutRentDateInfo = null;
    target.etHot = null;
    target.etCool = null;
    target.etElectric = null;
    target.layoutCheckInInfo = null;
    target.feeRecyclerView = null;
    target.layoutFeeInfo = null;
    target.etTenantPhone = null;
    target.layoutTenantPhone = null;
    target.layoutMeterInfo = null;
    target.btnCreate = null;

    // Listeners are removed through the stored views, because tv_save has no target field and the
    // others were just nulled.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296745.setOnClickListener(null);
    view2131296745 = null;
    view2131296821.setOnClickListener(null);
    view2131296821 = null;
    view2131296731.setOnClickListener(null);
    view2131296731 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131296813.setOnClickListener(null);
    view2131296813 = null;
  }
}
