/*
 * Connects the views of a LookRecordAddActivity layout to the activity's fields and routes clicks
 * on seven of them to the activity's onViewClicked(View). Because the clicked view is passed in,
 * one handler can tell them apart. The constructor looks up each view by id under the given root
 * and casts it to the field's type. It keeps the clickable views in private fields so unbind can
 * later detach their listeners. unbind clears the activity's fields and those listeners and may
 * run only once; a second call throws because the target reference is already null.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class LookRecordAddActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, where a null value marks the bindings as already cleared.
   */
  private LookRecordAddActivity target;

  /**
   * Views that received a click listener, kept so unbind can remove each listener; views that are
   * only looked up, such as title, are not held here.
   */
  private View backView;
  private View etLookDateView;
  private View tvLookSexView;
  private View tvLookAgeView;
  private View tvLookTypeView;
  private View btnConfirmView;
  private View tvAreaView;

  @UiThread
  public LookRecordAddActivity_ViewBinding(LookRecordAddActivity target) {
    // Uses the window's decor view as the search root, so every id below must be somewhere in the
    // activity's window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LookRecordAddActivity_ViewBinding(final LookRecordAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not found, and the description string names the field
    // and method in that error message.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    backView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the tapped view so the activity's single handler can tell which of the seven
        // clickable views was pressed.
        target.onViewClicked(v);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.etLookName = Utils.findRequiredViewAsType(source, R.id.et_look_name, "field 'etLookName'", EditText.class);
    target.etLookPhone = Utils.findRequiredViewAsType(source, R.id.et_look_phone, "field 'etLookPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.et_look_date, "field 'etLookDate' and method 'onViewClicked'");
    // The cast is to TextView, not EditText, so the activity's etLookDate field must accept a
    // TextView for this assignment to compile and succeed.
    target.etLookDate = Utils.castView(view, R.id.et_look_date, "field 'etLookDate'", TextView.class);
    etLookDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etLookMoney = Utils.findRequiredViewAsType(source, R.id.et_look_money, "field 'etLookMoney'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_look_sex, "field 'tvLookSex' and method 'onViewClicked'");
    target.tvLookSex = Utils.castView(view, R.id.tv_look_sex, "field 'tvLookSex'", TextView.class);
    tvLookSexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_look_age, "field 'tvLookAge' and method 'onViewClicked'");
    target.tvLookAge = Utils.castView(view, R.id.tv_look_age, "field 'tvLookAge'", TextView.class);
    tvLookAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_look_type, "field 'tvLookType' and method 'onViewClicked'");
    target.tvLookType = Utils.castView(view, R.id.tv_look_type, "field 'tvLookType'", TextView.class);
    tvLookTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHouseName = Utils.findRequiredViewAsType(source, R.id.tv_house_name, "field 'tvHouseName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onViewClicked'");
    target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
    tvAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LookRecordAddActivity target = this.target;
    // Guards against a second unbind: target is nulled just below, so any repeat call fails here
    // instead of running the clearing steps again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer holds references to views after unbinding.
    target.back = null;
    target.title = null;
    target.etLookName = null;
    target.etLookPhone = null;
    target.etLookDate = null;
    target.etLookMoney = null;
    target.tvLookSex = null;
    target.tvLookAge = null;
    target.tvLookType = null;
    target.btnConfirm = null;
    target.tvHouseName = null;
    target.tvArea = null;

    // Removing each listener drops the anonymous class that captured the final target, so the
    // views no longer reach the activity.
    backView.setOnClickListener(null);
    backView = null;
    etLookDateView.setOnClickListener(null);
    etLookDateView = null;
    tvLookSexView.setOnClickListener(null);
    tvLookSexView = null;
    tvLookAgeView.setOnClickListener(null);
    tvLookAgeView = null;
    tvLookTypeView.setOnClickListener(null);
    tvLookTypeView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    tvAreaView.setOnClickListener(null);
    tvAreaView = null;
  }
}
