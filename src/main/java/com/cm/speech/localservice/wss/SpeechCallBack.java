package com.cm.speech.localservice.wss;

import okhttp3.WebSocket;

/**
 * What a WSClient reports about its socket.
 */
public interface SpeechCallBack {
    void onOpen(WebSocket webSocket);

    void onMessage(String text);

    void onClose(String sid);

    void onFailure(String sid);
}
