/*
 * Binds UnRegisterAct's public view fields to views found by id in a given root view, and clears
 * them again on unbind. The constructor does all lookups at once, so the activity's fields are
 * usable as soon as it returns. unbind may run only once per binding.
 */
package com.dordeza.model_user_info.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_user_info.R;

public class UnRegisterAct_ViewBinding implements Unbinder {
  public UnRegisterAct target;

  public UnRegisterAct_ViewBinding(UnRegisterAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not of the given class; the
    // string names the field in that error.
    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
    target.unregister_tv_agree_second = Utils.findRequiredViewAsType(source, R.id.unregister_tv_agree_second, "field 'unregister_tv_agree_second'", TextView.class);
    target.unregister_tv_sure = Utils.findRequiredViewAsType(source, R.id.unregister_tv_sure, "field 'unregister_tv_sure'", TextView.class);
    target.unregister_tv_agree_first = Utils.findRequiredViewAsType(source, R.id.unregister_tv_agree_first, "field 'unregister_tv_agree_first'", TextView.class);
    target.unregister_tv_no = Utils.findRequiredViewAsType(source, R.id.unregister_tv_no, "field 'unregister_tv_no'", TextView.class);
    target.unregister_img = Utils.findRequiredViewAsType(source, R.id.unregister_img, "field 'unregister_img'", ImageView.class);
  }

  @Override
  public void unbind() {
    UnRegisterAct target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is dropped first, then each activity field is nulled so the
    // views can be released.
    this.target = null;

    target.actTvRegisterNewUser = null;
    target.unregister_tv_agree_second = null;
    target.unregister_tv_sure = null;
    target.unregister_tv_agree_first = null;
    target.unregister_tv_no = null;
    target.unregister_img = null;
  }
}
