package app.module.record.model;

import com.dordeza.model_base.db.RecordDbModel;

import org.litepal.LitePal;

import java.io.File;
import java.util.Collections;
import java.util.List;

import base.mvp.BaseModel;

/** The saved recordings: their rows (newest first) and files. */
public class RecordFileModel implements BaseModel {
    /** The device's audio is G.722 at 64 kbit/s. */
    public static final int BYTES_PER_SECOND = 8000;

    public List<RecordDbModel> loadRecords() {
        List<RecordDbModel> records = LitePal.findAll(RecordDbModel.class);
        Collections.reverse(records);
        return records;
    }

    /** The file and the row go. */
    public void delete(RecordDbModel record) {
        new File(record.getPath()).delete();
        record.delete();
    }

    /**
     * Finishes an interrupted recording from what its file holds; a recording whose file holds
     * nothing is dropped instead (answers false).
     */
    public boolean update(RecordDbModel record) {
        File file = new File(record.getPath());
        if (file.length() == 0) {
            delete(record);
            return false;
        }
        record.setSize(file.length());
        record.setDuration((int) (file.length() / BYTES_PER_SECOND));
        record.setLoading(false);
        record.save();
        return true;
    }
}
