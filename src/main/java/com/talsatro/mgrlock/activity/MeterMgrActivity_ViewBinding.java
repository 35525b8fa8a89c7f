/*
 * Binds MeterMgrActivity's views by id from its layout, including the DecimalEditText reading
 * field and the history RecyclerView. Clicks on the back button, tv_bind and btn_upload all go to
 * one onViewClicked(View), which switches on the view id. A missing view, or one of the wrong
 * type, makes the lookup fail at bind time. unbind may run only once; it clears every bound field
 * and removes the three click listeners.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.ui.DecimalEditText;

public class MeterMgrActivity_ViewBinding implements Unbinder {
  private MeterMgrActivity target;

  /**
   * The three clickable views are held so that unbind can remove their listeners and release them.
   */
  private View viewBack;

  private View viewTvBind;

  private View viewBtnUpload;

  @UiThread
  public MeterMgrActivity_ViewBinding(MeterMgrActivity target) {
    // The one-argument form searches the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeterMgrActivity_ViewBinding(final MeterMgrActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.imgMeter = Utils.findRequiredViewAsType(source, R.id.img_meter, "field 'imgMeter'", ImageView.class);
    target.tvDeviceSn = Utils.findRequiredViewAsType(source, R.id.tv_device_sn, "field 'tvDeviceSn'", TextView.class);
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    // Each clickable view is looked up as a plain View, stored, cast to its field type and then
    // given a debounced listener.
    view = Utils.findRequiredView(source, R.id.tv_bind, "field 'tvBind' and method 'onViewClicked'");
    target.tvBind = Utils.castView(view, R.id.tv_bind, "field 'tvBind'", TextView.class);
    viewTvBind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'onViewClicked'");
    target.btnUpload = Utils.castView(view, R.id.btn_upload, "field 'btnUpload'", Button.class);
    viewBtnUpload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etMeterNum = Utils.findRequiredViewAsType(source, R.id.et_meter_num, "field 'etMeterNum'", DecimalEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeterMgrActivity target = this.target;
    // Setting target to null before the fields are cleared makes a repeated unbind throw instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.imgMeter = null;
    target.tvDeviceSn = null;
    target.tvHouseName = null;
    target.tvBind = null;
    target.btnUpload = null;
    target.etMeterNum = null;
    target.recyclerView = null;

    // Listeners are removed so that the views no longer call back into the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewTvBind.setOnClickListener(null);
    viewTvBind = null;
    viewBtnUpload.setOnClickListener(null);
    viewBtnUpload = null;
  }
}
