/*
 * Connects each annotated field of ContractDetailActivity to its view by id, and routes clicks on
 * back and title_right to onViewClicked. unbind undoes all of it. The one-argument constructor
 * searches the window's decor view, and the two-argument form accepts any root view. Every lookup
 * is required: ButterKnife's Utils throws when an id is missing or the view has the wrong type,
 * and it uses the description string in the error. The two clickable views are kept in fields so
 * their listeners can be detached later.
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

import com.lzy.ninegrid.NineGridView;
import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.ui.DecimalEditText;

public class ContractDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is set to null by unbind, which marks the binding as spent.
   */
  private ContractDetailActivity target;

  /**
   * Holds the back view so unbind can remove its click listener.
   */
  private View view2131296308;

  /**
   * Holds the title_right view for the same listener removal.
   */
  private View view2131296691;

  @UiThread
  public ContractDetailActivity_ViewBinding(ContractDetailActivity target) {
    // Uses the whole window content as the search root for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContractDetailActivity_ViewBinding(final ContractDetailActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the description names both in
    // case the view is missing.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    view2131296308 = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap on back does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // title_right drives cancellation, so debouncing here keeps a quick double tap from sending
    // two cancel requests.
    view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onViewClicked'");
    target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
    view2131296691 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPartAName = Utils.findRequiredViewAsType(source, R.id.tv_partA_name, "field 'tvPartAName'", TextView.class);
    target.layoutPartAInfo = Utils.findRequiredViewAsType(source, R.id.layout_part_a_info, "field 'layoutPartAInfo'", LinearLayout.class);
    target.tvPartBName = Utils.findRequiredViewAsType(source, R.id.tv_partB_name, "field 'tvPartBName'", TextView.class);
    target.tvPartBCard = Utils.findRequiredViewAsType(source, R.id.tv_partB_card, "field 'tvPartBCard'", TextView.class);
    target.tvPartBPhone = Utils.findRequiredViewAsType(source, R.id.tv_partB_phone, "field 'tvPartBPhone'", TextView.class);
    target.layoutPartBInfo = Utils.findRequiredViewAsType(source, R.id.layout_part_b_info, "field 'layoutPartBInfo'", LinearLayout.class);
    target.tvLoftName = Utils.findRequiredViewAsType(source, R.id.tv_loft_name, "field 'tvLoftName'", TextView.class);
    target.tvHouseRoom = Utils.findRequiredViewAsType(source, R.id.tv_house_room, "field 'tvHouseRoom'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.layoutRoomInfo = Utils.findRequiredViewAsType(source, R.id.layout_room_info, "field 'layoutRoomInfo'", LinearLayout.class);
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    target.tvAuto = Utils.findRequiredViewAsType(source, R.id.tv_auto, "field 'tvAuto'", TextView.class);
    target.layoutRentDateInfo = Utils.findRequiredViewAsType(source, R.id.layout_rent_date_info, "field 'layoutRentDateInfo'", LinearLayout.class);
    // The meter fields must be DecimalEditText views in the layout; any other type fails the cast.
    target.etHot = Utils.findRequiredViewAsType(source, R.id.et_hot, "field 'etHot'", DecimalEditText.class);
    target.etCool = Utils.findRequiredViewAsType(source, R.id.et_cool, "field 'etCool'", DecimalEditText.class);
    target.etElectric = Utils.findRequiredViewAsType(source, R.id.et_electric, "field 'etElectric'", DecimalEditText.class);
    target.layoutCheckInInfo = Utils.findRequiredViewAsType(source, R.id.layout_check_in_info, "field 'layoutCheckInInfo'", LinearLayout.class);
    target.feeRecyclerView = Utils.findRequiredViewAsType(source, R.id.fee_recyclerView, "field 'feeRecyclerView'", RecyclerView.class);
    target.layoutFeeInfo = Utils.findRequiredViewAsType(source, R.id.layout_fee_info, "field 'layoutFeeInfo'", LinearLayout.class);
    target.tvPartBCardType = Utils.findRequiredViewAsType(source, R.id.tv_partB_card_type, "field 'tvPartBCardType'", TextView.class);
    // NineGridView comes from the ninegrid library and must match that type in the layout.
    target.nineGrid = Utils.findRequiredViewAsType(source, R.id.nineGrid, "field 'nineGrid'", NineGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first so the fields can still be cleared after this.target is
    // nulled.
    ContractDetailActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the activity from holding views after unbinding.
    target.back = null;
    target.title = null;
    target.titleRight = null;
    target.tvPartAName = null;
    target.layoutPartAInfo = null;
    target.tvPartBName = null;
    target.tvPartBCard = null;
    target.tvPartBPhone = null;
    target.layoutPartBInfo = null;
    target.tvLoftName = null;
    target.tvHouseRoom = null;
    target.tvAddress = null;
    target.layoutRoomInfo = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvAuto = null;
    target.layoutRentDateInfo = null;
    target.etHot = null;
    target.etCool = null;
    target.etElectric = null;
    target.layoutCheckInInfo = null;
    target.feeRecyclerView = null;
    target.layoutFeeInfo = null;
    target.tvPartBCardType = null;
    target.nineGrid = null;

    // Removes the listeners, whose anonymous classes capture the activity, so the views no longer
    // keep a reference to it.
    view2131296308.setOnClickListener(null);
    view2131296308 = null;
    view2131296691.setOnClickListener(null);
    view2131296691 = null;
  }
}
