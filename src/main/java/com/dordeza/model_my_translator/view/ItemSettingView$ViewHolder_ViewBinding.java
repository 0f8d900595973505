/*
 * Copies the label, the right-hand text and the container of the plain setting row into
 * ItemSettingView's holder, and nulls them in unbind. Each lookup is required, so a missing id or
 * a wrong view type throws during binding.
 */
package com.dordeza.model_my_translator.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_my_translator.R;

/**
 * Butter Knife binding for ItemSettingView.ViewHolder (view_item_my_translator).
 */
public class ItemSettingView$ViewHolder_ViewBinding implements Unbinder {
  public ItemSettingView.ViewHolder target;

  public ItemSettingView$ViewHolder_ViewBinding(ItemSettingView.ViewHolder target, View source) {
    this.target = target;

    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.item_info, "field 'itemInfo'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.itemCl = Utils.findRequiredViewAsType(source, R.id.item_cl, "field 'itemCl'", ConstraintLayout.class);
  }

  /**
   * A second call throws, because target is nulled before the three view fields are released.
   */
  @Override
  public void unbind() {
    ItemSettingView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemInfo = null;
    target.tvRight = null;
    target.itemCl = null;
  }
}
