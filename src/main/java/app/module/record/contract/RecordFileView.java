package app.module.record.contract;

import com.dordeza.model_base.db.RecordDbModel;

import app.module.record.adapter.RecordFileItemCallback;
import base.mvp.BaseView;

/** The list of saved recordings: the delete sheet and the dialog of an unfinished recording. */
public interface RecordFileView extends BaseView {

    void showDeleteLoading(int pos, RecordDbModel dbModel);

    void showToast(String s);

    void showDeleteConfirm(RecordDbModel dbModel, RecordFileItemCallback callback, int pos);
}
