package com.cm.speech.localservice.wss;

import android.util.Log;

import com.cm.speech.localservice.results.ResultParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.WebSocket;

/**
 * The one recognition socket. Index 0 of a sid opens a new connection (closing the one before);
 * chunks that come before it is open wait, then go after the head. The last (negative) chunk is
 * followed by "asr end". Answers and failures go to the ResultParser.
 */
public class WSSEngine implements SpeechCallBack {
    public static WSSEngine helper;

    public WSClient client;
    public WebSocket socket;
    public List<DataInfo> pending = new ArrayList<>();

    public static synchronized WSSEngine getHelper() {
        if (helper == null) {
            helper = new WSSEngine();
        }
        return helper;
    }

    public synchronized void sendData(DataInfo info) {
        if (info.getIndex() == 0) {
            closeConnection();
            socket = null;
            pending.clear();
            pending.add(info);
            client = new WSClient(info.getSid(), this);
            client.openConnection();
            return;
        }
        if (client == null || !info.getSid().equals(client.sid)) {
            Log.d("WSSEngine", "no connection for sid " + info.getSid());
            return;
        }
        if (socket == null) {
            pending.add(info);
        } else {
            send(info);
        }
    }

    private void send(DataInfo info) {
        if (info.getData() != null && info.getData().length > 0) {
            client.sendData(socket, info);
        }
        if (info.getIndex() < 0) {
            client.sendEndAsr(socket);
        }
    }

    public synchronized void closeConnection() {
        if (client != null) {
            client.closeConnection();
        }
    }

    @Override
    public synchronized void onOpen(WebSocket webSocket) {
        if (client == null || client.mWebSocket != webSocket) {
            return; // a connection that was replaced before it opened
        }
        socket = webSocket;
        client.sendHead(webSocket);
        for (DataInfo info : pending) {
            send(info);
        }
        pending.clear();
    }

    @Override
    public void onMessage(String text) {
        ResultParser.getParser().onComplete(0, text);
    }

    @Override
    public void onClose(String sid) {
        ResultParser.getParser().onClosed();
    }

    @Override
    public void onFailure(String sid) {
        ResultParser.getParser().onFailed(sid);
    }
}
