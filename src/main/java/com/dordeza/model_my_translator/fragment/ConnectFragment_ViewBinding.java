/*
 * Copies eleven views of the device connection layout into ConnectFragment's fields and nulls them
 * in unbind. The lookups expect the two setting row types of this module, along with platform
 * widgets and the CardView and ConstraintLayout types. Every lookup is required, so a missing id
 * or an unexpected view type stops the binding with an exception.
 */
package com.dordeza.model_my_translator.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_my_translator.R;
import com.dordeza.model_my_translator.view.ItemSettingImgView;
import com.dordeza.model_my_translator.view.ItemSettingView;

/**
 * Butter Knife binding for ConnectFragment (fragment_dev_connect).
 */
public class ConnectFragment_ViewBinding implements Unbinder {
  public ConnectFragment target;

  public ConnectFragment_ViewBinding(ConnectFragment target, View source) {
    this.target = target;

    target.disconnect_dev = Utils.findRequiredViewAsType(source, R.id.disconnect_dev, "field 'disconnect_dev'", TextView.class);
    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
    // The device row is an ItemSettingImgView, the row with an image; the resource and serial
    // number rows below use ItemSettingView.
    target.itemDev = Utils.findRequiredViewAsType(source, R.id.item_dev, "field 'itemDev'", ItemSettingImgView.class);
    target.itemRes = Utils.findRequiredViewAsType(source, R.id.item_res, "field 'itemRes'", ItemSettingView.class);
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", SeekBar.class);
    target.itemSn = Utils.findRequiredViewAsType(source, R.id.item_sn, "field 'itemSn'", ItemSettingView.class);
    // The field name and the layout id differ: powerLayout is the view with id layout_2.
    target.powerLayout = Utils.findRequiredViewAsType(source, R.id.layout_2, "field 'powerLayout'", ConstraintLayout.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.tvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tvPower'", TextView.class);
    target.imgCharging = Utils.findRequiredViewAsType(source, R.id.img_charging, "field 'imgCharging'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  /**
   * Allowed only once per binding; after the first call target is null and any further call
   * throws.
   */
  @Override
  public void unbind() {
    ConnectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.disconnect_dev = null;
    target.actTvRegisterNewUser = null;
    target.itemDev = null;
    target.itemRes = null;
    target.seek_bar = null;
    target.itemSn = null;
    target.powerLayout = null;
    target.info = null;
    target.tvPower = null;
    target.imgCharging = null;
    target.cardView = null;
  }
}
