package com.dordeza.model_record.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allens.lib_base.view.RecyclerEmptyView;
import com.dordeza.model_record.R;

/**
 * Butter Knife binding for RecordFileAct. Every lookup is required, so a view missing from the
 * layout, or of the wrong type, throws during binding.
 */
public class RecordFileAct_ViewBinding implements Unbinder {
  public RecordFileAct target;

  public RecordFileAct_ViewBinding(RecordFileAct target, View source) {
    this.target = target;

    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerEmptyView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecordFileAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.empty = null;
    target.actTvRegisterNewUser = null;
  }
}
