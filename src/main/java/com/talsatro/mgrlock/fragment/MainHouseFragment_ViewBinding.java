/*
 * Finds four views in the inflated layout and stores them in the fragment's title, tvHouse,
 * tvTenant and layoutHouseInfo fields, and clears those fields again when unbind is called.
 */
package com.talsatro.mgrlock.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talsatro.mgrlock.R;

public class MainHouseFragment_ViewBinding implements Unbinder {
  private MainHouseFragment target;

  @UiThread
  public MainHouseFragment_ViewBinding(MainHouseFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has a different type, and the
    // quoted text names the field in that error.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvHouse = Utils.findRequiredViewAsType(source, R.id.tv_house, "field 'tvHouse'", TextView.class);
    target.tvTenant = Utils.findRequiredViewAsType(source, R.id.tv_tenant, "field 'tvTenant'", TextView.class);
    target.layoutHouseInfo = Utils.findRequiredViewAsType(source, R.id.layout_house_info, "field 'layoutHouseInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainHouseFragment target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind throws here instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvHouse = null;
    target.tvTenant = null;
    target.layoutHouseInfo = null;
  }
}
