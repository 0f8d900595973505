/*
 * The adapter shares this presenter's records list, so the list is changed in place. loadData()
 * fills it from the model, newest first. deleteRecord() and updateRecord() change one recording,
 * then tell the adapter about one position. initRecycler() must run before loadData() or
 * updateRecord(), because both use the adapter.
 */
package app.module.record.presenter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dordeza.model_base.db.RecordDbModel;
import com.dordeza.model_record.activity.RecordFileAct;

import java.util.ArrayList;
import java.util.List;

import app.lib.base.log.Logger;
import app.module.record.adapter.RecordFileAdapter;
import app.module.record.adapter.RecordFileItemCallback;
import app.module.record.contract.RecordFileView;
import app.module.record.model.RecordFileModel;
import base.mvp.BasePresenter;

/** Lists the saved recordings; deletes one, or finishes an interrupted one. */
public class RecordFilePresenter extends BasePresenter<RecordFileModel, RecordFileView> {
    /**
     * The adapter holds this same list, so it is cleared and refilled rather than replaced.
     */
    public final List<RecordDbModel> records = new ArrayList<>();
    public RecordFileAdapter adapter;

    public void initRecycler(RecordFileAct act) {
        adapter = new RecordFileAdapter(records, getView());
        act.getRecyclerView().setLayoutManager(new LinearLayoutManager(act));
        act.getRecyclerView().setAdapter(adapter);
    }

    /** The placeholder shows while there is no recording. */
    public void initEmpty(RecordFileAct act) {
        act.getRecyclerView().setEmptyView(act.getEmptyView());
    }

    public void loadData(RecordFileAct act) {
        records.clear();
        records.addAll(model.loadRecords());
        // The whole list changed, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
    }

    public void deleteRecord(RecordDbModel record, RecordFileItemCallback callback, int pos) {
        model.delete(record);
        // The file and the row are gone before the callback removes position pos.
        callback.onDeleted(pos);
    }

    public void updateRecord(int pos, RecordDbModel record, View v) {
        // The model answers false when the file was empty and the recording was deleted. The item
        // at pos is then dropped instead of redrawn.
        if (model.update(record)) {
            adapter.notifyItemChanged(pos);
        } else {
            adapter.onDeleted(pos);
        }
    }

    public void onExit() {
        Logger.log("录音文件列表 退出, %s 个录音", records.size());
    }
}
