/*
 * Copies the label, the right-hand text, the container and the image of the image setting row into
 * ItemSettingImgView's holder, and nulls them in unbind. The lookups are required and throw if the
 * layout lacks an id or holds another type there.
 */
package com.dordeza.model_my_translator.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_my_translator.R;

/**
 * Butter Knife binding for ItemSettingImgView.ViewHolder (view_item_my_translator_img).
 */
public class ItemSettingImgView$ViewHolder_ViewBinding implements Unbinder {
  public ItemSettingImgView.ViewHolder target;

  public ItemSettingImgView$ViewHolder_ViewBinding(ItemSettingImgView.ViewHolder target, View source) {
    this.target = target;

    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.item_info, "field 'itemInfo'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.itemCl = Utils.findRequiredViewAsType(source, R.id.item_cl, "field 'itemCl'", ConstraintLayout.class);
    // This image view is the one part that ItemSettingView's holder does not bind; the other three
    // ids match.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  /**
   * Throws if run twice, because target is cleared before the fields.
   */
  @Override
  public void unbind() {
    ItemSettingImgView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemInfo = null;
    target.tvRight = null;
    target.itemCl = null;
    target.imageView = null;
  }
}
