/*
 * Fills each view field of a RecordAct from the given source view by resource id and clears the
 * same fields again in unbind. The constructor has to run before any of those fields is read;
 * after unbind the fields are null and the binder can't be used again.
 */
package com.dordeza.model_record.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordeza.model_record.R;
import com.dordeza.model_record.view.WaveView;

public class RecordAct_ViewBinding implements Unbinder {
  public RecordAct target;

  public RecordAct_ViewBinding(RecordAct target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field when the id is missing from the layout
    // or the view has another type.
    target.textViewIng = Utils.findRequiredViewAsType(source, R.id.record_ing, "field 'textViewIng'", TextView.class);
    target.textViewRecordTime = Utils.findRequiredViewAsType(source, R.id.record_time, "field 'textViewRecordTime'", TextView.class);
    target.imgRecord = Utils.findRequiredViewAsType(source, R.id.record_start, "field 'imgRecord'", ImageView.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
    // The warning bar is held as a plain View, so it is looked up without a type check.
    target.waring = Utils.findRequiredView(source, R.id.waring, "field 'waring'");
    target.textViewWarning = Utils.findRequiredViewAsType(source, R.id.fragment_title_waring, "field 'textViewWarning'", TextView.class);
    target.tvSize = Utils.findRequiredViewAsType(source, R.id.record_file_size_tv, "field 'tvSize'", TextView.class);
    target.imgBgVersion = Utils.findRequiredViewAsType(source, R.id.record_bg_version, "field 'imgBgVersion'", ImageView.class);
    target.fileRecord = Utils.findRequiredViewAsType(source, R.id.record_file, "field 'fileRecord'", ImageView.class);
    target.actTvRegisterNewUser = Utils.findRequiredViewAsType(source, R.id.act_tv_register_new_user, "field 'actTvRegisterNewUser'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecordAct target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are nulled, so any later unbind hits the check
    // above.
    this.target = null;

    target.textViewIng = null;
    target.textViewRecordTime = null;
    target.imgRecord = null;
    target.waveView = null;
    target.waring = null;
    target.textViewWarning = null;
    target.tvSize = null;
    target.imgBgVersion = null;
    target.fileRecord = null;
    target.actTvRegisterNewUser = null;
  }
}
