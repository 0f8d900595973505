/*
 * Butter Knife binder for WifiConnectFragment. The constructor looks up each bound view in source
 * by its id and assigns it to the matching fragment field; findRequiredViewAsType throws if a view
 * is absent or of another type. unbind nulls those fields and may run only once.
 */
package com.dordeza.model_wifi.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_wifi.R;

public class WifiConnectFragment_ViewBinding implements Unbinder {
  public WifiConnectFragment target;

  public WifiConnectFragment_ViewBinding(WifiConnectFragment target, View source) {
    this.target = target;

    // Note the id pairing: tvSsid is bound to et_phone, and actTvRegisterNewUser is bound to the
    // back-arrow image.
    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
    target.tvSsid = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'tvSsid'", TextView.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'pwd'", EditText.class);
    target.goSetting = Utils.findRequiredViewAsType(source, R.id.go_setting, "field 'goSetting'", Button.class);
    target.tvNoConnect = Utils.findRequiredViewAsType(source, R.id.tv_wifi_info_no_connect, "field 'tvNoConnect'", TextView.class);
    target.showPwd = Utils.findRequiredViewAsType(source, R.id.login_img_show, "field 'showPwd'", ImageView.class);
  }

  @Override
  public void unbind() {
    WifiConnectFragment target = this.target;
    // target is cleared on the first unbind, so any second call ends here with the exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actTvRegisterNewUser = null;
    target.tvSsid = null;
    target.pwd = null;
    target.goSetting = null;
    target.tvNoConnect = null;
    target.showPwd = null;
  }
}
