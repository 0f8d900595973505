/*
 * Fills a DevUpdateIngFragment's text view and round progress bar from source, and nulls both on
 * unbind. Either id missing from the fragment's view, or bound to a view of another type, makes
 * binding throw.
 */
package com.dordeza.model_update_dev.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allens.lib_base.view.RoundProgressBar;
import com.dordeza.model_update_dev.R;

/**
 * Butter Knife binding for DevUpdateIngFragment (fg_dev_update_ing).
 */
public class DevUpdateIngFragment_ViewBinding implements Unbinder {
  public DevUpdateIngFragment target;

  public DevUpdateIngFragment_ViewBinding(DevUpdateIngFragment target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.progressbar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbar'", RoundProgressBar.class);
  }

  @Override
  public void unbind() {
    DevUpdateIngFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.progressbar = null;
  }
}
