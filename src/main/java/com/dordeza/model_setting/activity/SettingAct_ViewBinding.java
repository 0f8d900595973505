/*
 * Fills ten fields of a SettingAct from source and later nulls the same ten. Each lookup is
 * required, so the layout must hold every id with a view of the stated type or binding throws. Six
 * of the rows share the ItemSettingView type.
 */
package com.dordeza.model_setting.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_setting.R;
import com.dordeza.model_setting.view.ItemSettingView;

/**
 * Binds each field of the settings page to its view by id, as ButterKnife's processor would.
 */
public class SettingAct_ViewBinding implements Unbinder {
  public SettingAct target;

  public SettingAct_ViewBinding(SettingAct target, View source) {
    this.target = target;

    target.itemAbout = Utils.findRequiredViewAsType(source, R.id.item_about, "field 'itemAbout'", ItemSettingView.class);
    target.itemClear = Utils.findRequiredViewAsType(source, R.id.item_clear, "field 'itemClear'", ItemSettingView.class);
    target.itemCustomer = Utils.findRequiredViewAsType(source, R.id.item_customer, "field 'itemCustomer'", ItemSettingView.class);
    target.itemDiagnosis = Utils.findRequiredViewAsType(source, R.id.item_diagnosis, "field 'itemDiagnosis'", ItemSettingView.class);
    target.tvLoginOut = Utils.findRequiredViewAsType(source, R.id.tv_login_out, "field 'tvLoginOut'", TextView.class);
    // The field imgBack is filled from the view with id act_tv_register_new_user, so its name and
    // its id differ; renaming either side means changing this line and the matching null in
    // unbind.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'imgBack'", ImageView.class);
    target.itemUpdate = Utils.findRequiredViewAsType(source, R.id.item_update, "field 'itemUpdate'", ItemSettingView.class);
    target.itemLanguageSetting = Utils.findRequiredViewAsType(source, R.id.item_language_setting, "field 'itemLanguageSetting'", ItemSettingView.class);
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", SeekBar.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
  }

  @Override
  public void unbind() {
    SettingAct target = this.target;
    // target is cleared before any field, so a repeated unbind throws instead of touching the
    // activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so a field added above needs its line
    // here too.
    target.itemAbout = null;
    target.itemClear = null;
    target.itemCustomer = null;
    target.itemDiagnosis = null;
    target.tvLoginOut = null;
    target.imgBack = null;
    target.itemUpdate = null;
    target.itemLanguageSetting = null;
    target.seek_bar = null;
    target.cardView = null;
  }
}
