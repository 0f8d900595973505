/*
 * Copies the book list's RecyclerView into StudySelectBookFragment's field on construction and
 * nulls it in unbind. The lookup is required, so a missing id or a view of another type throws
 * during binding.
 */
package com.dordeza.model_main.fragment.study;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zhytek.itranslator.R;

/**
 * Butter Knife binding for StudySelectBookFragment (fragment_study_select_book).
 */
public class StudySelectBookFragment_ViewBinding implements Unbinder {
  public StudySelectBookFragment target;

  public StudySelectBookFragment_ViewBinding(StudySelectBookFragment target, View source) {
    this.target = target;

    target.ryStudySelectBook = Utils.findRequiredViewAsType(source, R.id.ry_study_select_book, "field 'ryStudySelectBook'", RecyclerView.class);
  }

  /**
   * Can run only once; a repeated call throws because target has already been cleared.
   */
  @Override
  public void unbind() {
    StudySelectBookFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ryStudySelectBook = null;
  }
}
