/*
 * Copies eleven views of the study info layout into StudyInfoFragment's fields when it is built
 * with the fragment and its root view, and nulls them again in unbind. Every lookup is required,
 * so a missing id or a view of a different type stops the binding with an exception at once.
 */
package com.dordeza.model_main.fragment.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhytek.itranslator.R;

/**
 * Butter Knife binding for StudyInfoFragment (fragment_study_info).
 */
public class StudyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and used by unbind to tell whether it has already
   * run.
   */
  public StudyInfoFragment target;

  public StudyInfoFragment_ViewBinding(StudyInfoFragment target, View source) {
    this.target = target;

    // The quoted field name only appears in the error message raised when the lookup fails.
    target.imgStudyInfo = Utils.findRequiredViewAsType(source, R.id.img_study_info, "field 'imgStudyInfo'", ImageView.class);
    target.tvStudyBookName = Utils.findRequiredViewAsType(source, R.id.tv_study_book_name, "field 'tvStudyBookName'", TextView.class);
    target.pbStudyProgress = Utils.findRequiredViewAsType(source, R.id.pb_study_progress, "field 'pbStudyProgress'", ProgressBar.class);
    target.tvStudySelectBookProgress = Utils.findRequiredViewAsType(source, R.id.tv_study_select_book_progress, "field 'tvStudySelectBookProgress'", TextView.class);
    target.tvStudyDays = Utils.findRequiredViewAsType(source, R.id.tv_study_days, "field 'tvStudyDays'", TextView.class);
    target.tvStudyWords = Utils.findRequiredViewAsType(source, R.id.tv_study_words, "field 'tvStudyWords'", TextView.class);
    target.tvStudy1 = Utils.findRequiredViewAsType(source, R.id.tv_study_1, "field 'tvStudy1'", TextView.class);
    target.tvStudy2 = Utils.findRequiredViewAsType(source, R.id.tv_study_2, "field 'tvStudy2'", TextView.class);
    target.tvStudy3 = Utils.findRequiredViewAsType(source, R.id.tv_study_3, "field 'tvStudy3'", TextView.class);
    target.tvStudySelectBook = Utils.findRequiredViewAsType(source, R.id.tv_study_select_book, "field 'tvStudySelectBook'", TextView.class);
    target.tvStudyGoStart = Utils.findRequiredViewAsType(source, R.id.tv_study_go_start, "field 'tvStudyGoStart'", TextView.class);
  }

  @Override
  public void unbind() {
    StudyInfoFragment target = this.target;
    // A second unbind on the same binding throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the view fields are nulled, so any later unbind call fails on the
    // check above.
    this.target = null;

    target.imgStudyInfo = null;
    target.tvStudyBookName = null;
    target.pbStudyProgress = null;
    target.tvStudySelectBookProgress = null;
    target.tvStudyDays = null;
    target.tvStudyWords = null;
    target.tvStudy1 = null;
    target.tvStudy2 = null;
    target.tvStudy3 = null;
    target.tvStudySelectBook = null;
    target.tvStudyGoStart = null;
  }
}
