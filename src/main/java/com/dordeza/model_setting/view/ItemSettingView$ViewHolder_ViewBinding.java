/*
 * Fills a row holder's three fields, a ConstraintLayout and two TextViews, from the row's views,
 * and nulls them on unbind.
 */
package com.dordeza.model_setting.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_setting.R;

/**
 * Binds the settings row's holder to the views of view_setting, under the name ButterKnife's
 * processor gives the binding of a nested class.
 */
public class ItemSettingView$ViewHolder_ViewBinding implements Unbinder {
  public ItemSettingView.ViewHolder target;

  /**
   * source must be the inflated row: each lookup is required and throws if the id is absent or its
   * view is not of the asked type.
   */
  public ItemSettingView$ViewHolder_ViewBinding(ItemSettingView.ViewHolder target, View source) {
    this.target = target;

    target.itemCl = Utils.findRequiredViewAsType(source, R.id.item_cl, "field 'itemCl'", ConstraintLayout.class);
    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.item_info, "field 'itemInfo'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  public void unbind() {
    ItemSettingView.ViewHolder target = this.target;
    // target is set to null before the fields are cleared, so only the first unbind succeeds and
    // any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemCl = null;
    target.itemInfo = null;
    target.tvRight = null;
  }
}
