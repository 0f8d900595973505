/*
 * Copies the language title text and a second view of the language title layout into
 * TranslatorTitleView's holder, and nulls both in unbind. Both lookups are required and throw if
 * an id is absent.
 */
package com.dordeza.model_main.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhytek.itranslator.R;

/**
 * Butter Knife binding for TranslatorTitleView.ViewHolder (view_language_title).
 */
public class TranslatorTitleView$ViewHolder_ViewBinding implements Unbinder {
  public TranslatorTitleView.ViewHolder target;

  public TranslatorTitleView$ViewHolder_ViewBinding(TranslatorTitleView.ViewHolder target, View source) {
    this.target = target;

    target.languageTitle = Utils.findRequiredViewAsType(source, R.id.language_title, "field 'languageTitle'", TextView.class);
    // Fetched as a plain View, so no type is checked for this id.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  /**
   * A second call throws, because target was already cleared by the first.
   */
  @Override
  public void unbind() {
    TranslatorTitleView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.languageTitle = null;
    target.view = null;
  }
}
