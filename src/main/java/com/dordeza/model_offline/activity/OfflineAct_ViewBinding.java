package com.dordeza.model_offline.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allens.lib_base.view.RecyclerEmptyView;
import com.dordeza.model_offline.R;

/**
 * Butter Knife binding for OfflineAct. Every lookup is required, so a view missing from the layout,
 * or of the wrong type, throws during binding.
 */
public class OfflineAct_ViewBinding implements Unbinder {
  public OfflineAct target;

  public OfflineAct_ViewBinding(OfflineAct target, View source) {
    this.target = target;

    target.offlineRy = Utils.findRequiredViewAsType(source, R.id.offline_ry, "field 'offlineRy'", RecyclerEmptyView.class);
    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
  }

  @Override
  public void unbind() {
    OfflineAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.offlineRy = null;
    target.actTvRegisterNewUser = null;
  }
}
