/*
 * Butter Knife binder for WifiSendingFragment. The constructor finds go_setting in source and
 * assigns it, throwing if it is absent or not a Button. unbind clears that field and may run only
 * once.
 */
package com.dordeza.model_wifi.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_wifi.R;

public class WifiSendingFragment_ViewBinding implements Unbinder {
  public WifiSendingFragment target;

  public WifiSendingFragment_ViewBinding(WifiSendingFragment target, View source) {
    this.target = target;

    target.goSetting = Utils.findRequiredViewAsType(source, R.id.go_setting, "field 'goSetting'", Button.class);
  }

  @Override
  public void unbind() {
    WifiSendingFragment target = this.target;
    // The first unbind cleared target, so any repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.goSetting = null;
  }
}
