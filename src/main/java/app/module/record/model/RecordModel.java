package app.module.record.model;

import com.dordeza.model_base.db.RecordDbModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.config.AppConfig;
import app.lib.base.log.Logger;
import base.mvp.BaseModel;

/**
 * The recordings on disk and in the database: a recording is a file of the device's G.722 audio
 * under <storage root>/record/, and a RecordDbModel row that stays "loading" until it is finished.
 */
public class RecordModel implements BaseModel {

    /** Starts a recording: its file name from the start time, its row saved as loading. */
    public RecordDbModel createRecord() {
        File dir = new File(AppConfig.getInstance().getStorageDir(), "record");
        dir.mkdirs();
        long now = System.currentTimeMillis();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(now));
        RecordDbModel record = new RecordDbModel();
        record.setName(name);
        record.setPath(new File(dir, name + ".g722").getAbsolutePath());
        record.setTime(now);
        record.setLoading(true);
        record.save();
        return record;
    }

    /** Adds the audio at the end of the recording's file; answers the file's size in bytes. */
    public long append(RecordDbModel record, byte[] data) {
        File file = new File(record.getPath());
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        } catch (IOException e) {
            Logger.e("record write failed %s", e.getMessage());
        }
        record.setSize(file.length());
        return record.getSize();
    }

    /** The recording is complete: its length in seconds and its size are kept, it is no longer loading. */
    public void finish(RecordDbModel record, int duration) {
        record.setDuration(duration);
        record.setSize(new File(record.getPath()).length());
        record.setLoading(false);
        record.save();
    }

    /** Bytes the recordings may still take on the storage. */
    public long getFreeSpace() {
        return new File(AppConfig.getInstance().getStorageDir()).getUsableSpace();
    }
}
