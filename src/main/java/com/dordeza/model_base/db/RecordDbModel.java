package com.dordeza.model_base.db;

import org.litepal.crud.LitePalSupport;

/**
 * LitePal row of one saved recording file; the record screens pass it to delete and update.
 * loading is true while the recording is still being written.
 */
public class RecordDbModel extends LitePalSupport {
    public String name;
    public String path;
    public long time;
    public int duration;
    public long size;
    public boolean loading;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
