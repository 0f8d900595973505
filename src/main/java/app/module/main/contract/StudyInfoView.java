package app.module.main.contract;

import android.app.Activity;

/** The study page of the chosen word book. */
public interface StudyInfoView {

    Activity getActivity();

    void showBookImage(String image);

    void showBookName(String name);

    /** The "learned x of y" label. */
    void showBookProgress(String text);

    void showProgress(int has_study, int total_count);

    void showStudyDays(int study_days);

    void showWordCount(int words);

    void showLoadFailed();
}
