/*
 * Binds each view AuthCodeActivity needs to its fields and sends clicks on five of them to the
 * activity's single onViewClicked(View) handler. The constructor looks up every id under a source
 * view and assigns the field, so the layout must contain all these ids with matching widget types.
 * The five clickable views are also kept here, so unbind can detach their listeners. unbind is the
 * other half of the lifecycle: it nulls the activity's fields and listeners once, and throws if
 * called again.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

/**
 * Binds AuthCodeActivity's views and clicks; unbind clears them and may run only once.
 */
public class AuthCodeActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is non-null from construction until unbind, and unbind uses null to
   * detect a second call.
   */
  private AuthCodeActivity target;

  /**
   * The five clickable views are kept because unbind must remove the listeners that capture the
   * activity, after the activity's own view fields are already nulled.
   */
  private View backView;
  private View tvStartDateView;
  private View tvAreaView;
  private View btnSendView;
  private View imgTipView;

  @UiThread
  public AuthCodeActivity_ViewBinding(AuthCodeActivity target) {
    // The window's decor view is the root of the whole window, so every id in the activity's
    // content layout can be found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthCodeActivity_ViewBinding(final AuthCodeActivity target, View source) {
    this.target = target;

    View view;
    // Butterknife's findRequiredView throws IllegalStateException when the id is absent, and the
    // description string names the field and method in that error; castView throws in the same way
    // if the view is not a Button.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", Button.class);
    backView = view;
    // The debouncing listener drops taps that arrive in quick succession, so one tap does not run
    // onViewClicked twice, for example by starting a request twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views without click handling are looked up and cast in one step; they need no kept reference
    // because no listener must be removed later.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tv_auth_code, "field 'tvCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_area, "field 'tvArea' and method 'onViewClicked'");
    target.tvArea = Utils.castView(view, R.id.tv_area, "field 'tvArea'", TextView.class);
    tvAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_date, "field 'tvStartDate' and method 'onViewClicked'");
    target.tvStartDate = Utils.castView(view, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
    tvStartDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.img_tip, "field 'imgTip' and method 'onViewClicked'");
    target.imgTip = Utils.castView(view, R.id.img_tip, "field 'imgTip'", ImageView.class);
    imgTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The pwd-day field is bound as an EditText, so the layout's tv_pwd_day must be an EditText
    // even though its id suggests a TextView.
    target.tvPwdDay = Utils.findRequiredViewAsType(source, R.id.tv_pwd_day, "field 'tvPwdDay'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.radioNew = Utils.findRequiredViewAsType(source, R.id.radio_new, "field 'radioNew'", RadioButton.class);
    target.radioModify = Utils.findRequiredViewAsType(source, R.id.radio_modify, "field 'radioModify'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.layoutCode = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'layoutCode'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the activity can still be cleared after the field is set to null
    // below.
    AuthCodeActivity target = this.target;
    // A second unbind finds the target already null and fails fast instead of touching views that
    // were released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back = null;
    target.title = null;
    target.tvCode = null;
    target.tvArea = null;
    target.tvStartDate = null;
    target.etPhone = null;
    target.imgTip = null;
    target.tvPwdDay = null;
    target.radioGroup = null;
    target.radioNew = null;
    target.radioModify = null;
    target.btnSend = null;
    target.layoutCode = null;

    // Removing each listener drops the anonymous DebouncingOnClickListener, which holds the
    // activity, so the views no longer keep the activity reachable.
    backView.setOnClickListener(null);
    backView = null;
    tvStartDateView.setOnClickListener(null);
    tvStartDateView = null;
    tvAreaView.setOnClickListener(null);
    tvAreaView = null;
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    imgTipView.setOnClickListener(null);
    imgTipView = null;
  }
}
