package com.cm.speech.http;

/**
 * One answer as it came: its text and any binary part.
 */
public class HttpResult {
    public final String body;
    public final byte[] data;

    public HttpResult(String body, byte[] data) {
        this.body = body;
        this.data = data;
    }
}
