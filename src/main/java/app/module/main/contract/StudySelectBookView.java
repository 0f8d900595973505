package app.module.main.contract;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.module.main.adapter.study.BookSelectItem;

/** The book choice: the list of books, a book's press picker and the dialog that adds an own book. */
public interface StudySelectBookView {

    Activity getActivity();

    RecyclerView getRecyclerView();

    void showToast(String s);

    /** Back to the study page (the chosen book). */
    void showStudyDetail();

    void showLoadFailed();

    void showPressDialog(TextView textView, BookSelectItem.PressGroup pressGroup, int position);

    void showAddBookDialog();
}
