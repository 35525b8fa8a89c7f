/*
 * Binds LoginActivity's two input fields, login button and forget-password text to views by id.
 * Taps on the button and the text go to onViewClicked through debouncing listeners. The two
 * clicked views are kept, so unbind can detach their listeners after nulling the activity fields.
 * unbind throws if it is called a second time.
 */
package com.talsatro.mgrlock.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;
import com.talsatro.mgrlock.ui.ClearEditText;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginClickedView;

  private View forgetClickedView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the whole decor view. Each required lookup throws when its id is missing from the
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The two input fields get no listener; only their references are assigned.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", ClearEditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    // Held for unbind, which clears this view's listener once the activity fields are gone.
    loginClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'onViewClicked'");
    target.tvForget = Utils.castView(view, R.id.tv_forget, "field 'tvForget'", TextView.class);
    forgetClickedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind fails here, before it can touch the click views that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etPwd = null;
    target.btnLogin = null;
    target.tvForget = null;

    // Removing the listeners drops their captured reference to the activity.
    loginClickedView.setOnClickListener(null);
    loginClickedView = null;
    forgetClickedView.setOnClickListener(null);
    forgetClickedView = null;
  }
}
