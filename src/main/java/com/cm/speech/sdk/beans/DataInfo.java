package com.cm.speech.sdk.beans;

/**
 * One audio chunk as the app sent it, kept in AsrWrapper's queue so a retry can send it again.
 */
public class DataInfo {
    public final int index;
    public final byte[] data;

    public DataInfo(int index, byte[] data) {
        this.index = index;
        this.data = data;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
