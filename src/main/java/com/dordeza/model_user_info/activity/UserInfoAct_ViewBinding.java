/*
 * Looks up the seven views UserInfoAct uses, stores them in its public fields, and clears them
 * again on unbind.
 */
package com.dordeza.model_user_info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_user_info.R;

public class UserInfoAct_ViewBinding implements Unbinder {
  public UserInfoAct target;

  public UserInfoAct_ViewBinding(UserInfoAct target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message, so a layout mismatch fails here at bind time.
    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
    target.phoneUse = Utils.findRequiredViewAsType(source, R.id.phone_use, "field 'phoneUse'", TextView.class);
    target.heardImg = Utils.findRequiredViewAsType(source, R.id.heard_img, "field 'heardImg'", ImageView.class);
    target.saveSuccessLayout = Utils.findRequiredViewAsType(source, R.id.save_success_cl, "field 'saveSuccessLayout'", ConstraintLayout.class);
    target.tvSave = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'tvSave'", TextView.class);
    target.tvSelectArea = Utils.findRequiredViewAsType(source, R.id.area_select, "field 'tvSelectArea'", TextView.class);
    target.unRegister_Account = Utils.findRequiredViewAsType(source, R.id.unRegister_Account, "field 'unRegister_Account'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoAct target = this.target;
    // The target is dropped on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, and any later use of them in UserInfoAct
    // would fail.
    target.actTvRegisterNewUser = null;
    target.phoneUse = null;
    target.heardImg = null;
    target.saveSuccessLayout = null;
    target.tvSave = null;
    target.tvSelectArea = null;
    target.unRegister_Account = null;
  }
}
