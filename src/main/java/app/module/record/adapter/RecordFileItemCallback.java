package app.module.record.adapter;

/** Told by the presenter once a recording is deleted, so its row leaves the list. */
public interface RecordFileItemCallback {

    void onDeleted(int pos);
}
