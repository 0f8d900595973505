/*
 * Copies the tab strip and the ViewPager of StudyVPFragment's layout into its fields, and clears
 * both in unbind. Both lookups are required and throw if the id is missing or the view has another
 * type.
 */
package com.dordeza.model_main.fragment.study;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.zhytek.itranslator.R;

/**
 * Butter Knife binding for StudyVPFragment (fragment_study_vp).
 */
public class StudyVPFragment_ViewBinding implements Unbinder {
  public StudyVPFragment target;

  public StudyVPFragment_ViewBinding(StudyVPFragment target, View source) {
    this.target = target;

    target.tlStudyVp = Utils.findRequiredViewAsType(source, R.id.tl_study_vp, "field 'tlStudyVp'", TabLayout.class);
    target.fgStudyVp = Utils.findRequiredViewAsType(source, R.id.fg_study_vp, "field 'fgStudyVp'", ViewPager.class);
  }

  /**
   * Target is nulled first, so a second call fails the check instead of clearing fields twice.
   */
  @Override
  public void unbind() {
    StudyVPFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlStudyVp = null;
    target.fgStudyVp = null;
  }
}
