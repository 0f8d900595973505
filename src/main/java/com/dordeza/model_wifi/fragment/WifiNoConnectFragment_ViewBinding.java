/*
 * Fills a WifiNoConnectFragment's ImageView and Button from source and nulls them on unbind. A
 * missing id, or a view of another type, throws during binding.
 */
package com.dordeza.model_wifi.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_wifi.R;

/**
 * Butter Knife binding for WifiNoConnectFragment (fragment_wifi_no_connect).
 */
public class WifiNoConnectFragment_ViewBinding implements Unbinder {
  public WifiNoConnectFragment target;

  public WifiNoConnectFragment_ViewBinding(WifiNoConnectFragment target, View source) {
    this.target = target;

    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
    target.goSetting = Utils.findRequiredViewAsType(source, R.id.go_setting, "field 'goSetting'", Button.class);
  }

  @Override
  public void unbind() {
    WifiNoConnectFragment target = this.target;
    // A second unbind throws, since the first one already set target to null, so the fragment's
    // fields are nulled only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actTvRegisterNewUser = null;
    target.goSetting = null;
  }
}
