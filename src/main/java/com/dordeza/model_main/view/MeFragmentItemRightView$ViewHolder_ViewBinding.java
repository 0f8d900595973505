/*
 * Copies five views of the row layout that shows a right-hand value into MeFragmentItemRightView's
 * holder, and nulls them in unbind. Every lookup is required, so a missing id throws while
 * binding.
 */
package com.dordeza.model_main.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhytek.itranslator.R;

/**
 * Butter Knife binding for MeFragmentItemRightView.ViewHolder (view_fragment_me_item_right).
 */
public class MeFragmentItemRightView$ViewHolder_ViewBinding implements Unbinder {
  public MeFragmentItemRightView.ViewHolder target;

  public MeFragmentItemRightView$ViewHolder_ViewBinding(MeFragmentItemRightView.ViewHolder target, View source) {
    this.target = target;

    // power is the text view that holds the right-hand value, such as the battery percentage the
    // "me" tab writes.
    target.power = Utils.findRequiredViewAsType(source, R.id.power, "field 'power'", TextView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
    target.itemImg = Utils.findRequiredViewAsType(source, R.id.item_img, "field 'itemImg'", ImageView.class);
    target.itemInfo = Utils.findRequiredViewAsType(source, R.id.item_info, "field 'itemInfo'", TextView.class);
    // The divider is fetched as a plain View with no type cast, so any kind of view with this id
    // will do.
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  /**
   * Throws on a second call, because target is set to null before the fields are cleared.
   */
  @Override
  public void unbind() {
    MeFragmentItemRightView.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.power = null;
    target.constraintLayout = null;
    target.itemImg = null;
    target.itemInfo = null;
    target.line = null;
  }
}
