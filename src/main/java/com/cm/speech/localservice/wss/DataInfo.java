package com.cm.speech.localservice.wss;

/**
 * One audio chunk of a sid on its way to the socket; a negative index is the last one.
 */
public class DataInfo {
    public final String sid;
    public final int index;
    public final byte[] data;

    public DataInfo(String sid, int index, byte[] data) {
        this.sid = sid;
        this.index = index;
        this.data = data;
    }

    public String getSid() {
        return sid;
    }

    public int getIndex() {
        return index;
    }

    public byte[] getData() {
        return data;
    }
}
