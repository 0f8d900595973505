/*
 * Connects a SelectLanguageAct to the views under source: the constructor fills its two fields and
 * unbind empties them. Both lookups are required, so a missing id, or a view of another type,
 * throws while binding.
 */
package com.dordeza.model_select_language.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhytek.itranslator.R;

/**
 * Butter Knife binding for SelectLanguageAct (activity_select_language).
 */
public class SelectLanguageAct_ViewBinding implements Unbinder {
  public SelectLanguageAct target;

  public SelectLanguageAct_ViewBinding(SelectLanguageAct target, View source) {
    this.target = target;

    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
    target.languageRy = Utils.findRequiredViewAsType(source, R.id.language_ry, "field 'languageRy'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectLanguageAct target = this.target;
    // A second unbind finds target already null and throws rather than clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actTvRegisterNewUser = null;
    target.languageRy = null;
  }
}
