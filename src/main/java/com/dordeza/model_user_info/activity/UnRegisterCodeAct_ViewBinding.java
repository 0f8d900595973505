/*
 * Binds UnRegisterCodeAct's twelve public view fields, the six digit boxes among them, to views
 * found by id under a root view, and nulls them on unbind. Each lookup must succeed, so a layout
 * without one of these ids fails during construction, not later on use. One binding serves one
 * unbind call.
 */
package com.dordeza.model_user_info.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_user_info.R;

public class UnRegisterCodeAct_ViewBinding implements Unbinder {
  public UnRegisterCodeAct target;

  public UnRegisterCodeAct_ViewBinding(UnRegisterCodeAct target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is not the given class; the
    // quoted string names the field in that error.
    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
    target.unregister_tv_phone = Utils.findRequiredViewAsType(source, R.id.unregister_tv_phone, "field 'unregister_tv_phone'", TextView.class);
    target.unregister_tv_timer = Utils.findRequiredViewAsType(source, R.id.unregister_tv_timer, "field 'unregister_tv_timer'", TextView.class);
    target.tv_code_1 = Utils.findRequiredViewAsType(source, R.id.tv_code_1, "field 'tv_code_1'", TextView.class);
    target.tv_code_2 = Utils.findRequiredViewAsType(source, R.id.tv_code_2, "field 'tv_code_2'", TextView.class);
    target.tv_code_3 = Utils.findRequiredViewAsType(source, R.id.tv_code_3, "field 'tv_code_3'", TextView.class);
    target.tv_code_4 = Utils.findRequiredViewAsType(source, R.id.tv_code_4, "field 'tv_code_4'", TextView.class);
    target.tv_code_5 = Utils.findRequiredViewAsType(source, R.id.tv_code_5, "field 'tv_code_5'", TextView.class);
    target.tv_code_6 = Utils.findRequiredViewAsType(source, R.id.tv_code_6, "field 'tv_code_6'", TextView.class);
    target.unregister_tv_code = Utils.findRequiredViewAsType(source, R.id.unregister_tv_code, "field 'unregister_tv_code'", TextView.class);
    target.unregister_next = Utils.findRequiredViewAsType(source, R.id.unregister_next, "field 'unregister_next'", TextView.class);
    // The EditText is the only field bound as EditText; the activity attaches the code watcher to
    // it and gives it focus.
    target.unregister_next_et = Utils.findRequiredViewAsType(source, R.id.unregister_next_et, "field 'unregister_next_et'", EditText.class);
  }

  @Override
  public void unbind() {
    UnRegisterCodeAct target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each activity field is nulled so the activity no longer holds the layout's views.
    target.actTvRegisterNewUser = null;
    target.unregister_tv_phone = null;
    target.unregister_tv_timer = null;
    target.tv_code_1 = null;
    target.tv_code_2 = null;
    target.tv_code_3 = null;
    target.tv_code_4 = null;
    target.tv_code_5 = null;
    target.tv_code_6 = null;
    target.unregister_tv_code = null;
    target.unregister_next = null;
    target.unregister_next_et = null;
  }
}
