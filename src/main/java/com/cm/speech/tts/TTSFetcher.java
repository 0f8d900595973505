/*
 * Turns text into speech audio over HTTP. fetchTTS asks OrionSDK.getOvsTTSIP for a host, then runs
 * fetch on a single worker thread, so requests run one after another. fetch posts the text as form
 * field tex, with the stored ovsTTSToken as a bearer token. It reads the reply in chunks and hands
 * each chunk or error to the listener on the main thread through data and error.
 */
package com.cm.speech.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cm.speech.sdk.OrionSDK;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.asr.SpHelper;
import app.tts.token.TokenFetchTask;
import app.tts.token.TtsSynthesisTask;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's own TTS: finds the TTS host through OrionSDK.getOvsTTSIP, sends the text there with
 * the SDK token (sdk_baseconfig ovsTTSToken) and gives the audio to the listener in chunks, on
 * the main thread.
 */
public class TTSFetcher {

    public static TTSFetcher instance;
    public final Context context;
    public ITTextToSpeechListener listener;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TTSFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TTSFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new TTSFetcher(context);
        }
        return instance;
    }

    public void setListener(ITTextToSpeechListener listener) {
        this.listener = listener;
    }

    public void fetchTTS(final String text) {
        // The listener is read now, so a setListener call made while the host lookup or request is
        // pending does not redirect this request's results.
        final ITTextToSpeechListener l = listener;
        OrionSDK.getOvsTTSIP(context, ip -> executor.execute(() -> fetch(ip, text, l)));
    }

    public void fetch(String ip, String text, ITTextToSpeechListener l) {
        if (TextUtils.isEmpty(ip)) {
            error(l, -1, "no tts host");
            return;
        }
        String token = (String) SpHelper.get(context, "sdk_baseconfig", "ovsTTSToken", "");
        Request request = new Request.Builder().url("http://" + ip + "/tts/sdk")
                .header("Authorization", "Bearer " + token)
                .post(new FormBody.Builder().add("tex", text == null ? "" : text).build()).build();
        try (Response response = TokenFetchTask.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                error(l, response.code(), response.body().string());
                return;
            }
            InputStream in = response.body().byteStream();
            byte[] pending = null;
            byte[] chunk;
            int index = 0;
            // Each chunk is held back one round so the last can carry index -1. Three chunks go
            // out as 0, 1, then -1, and a single chunk goes out only as -1.
            while ((chunk = TtsSynthesisTask.readChunk(in)) != null) {
                if (pending != null) data(l, pending, index++);
                pending = chunk;
            }
            if (pending == null) {
                error(l, -2, "empty audio");
                return;
            }
            data(l, pending, -1);
        } catch (Exception e) {
            // Any exception while requesting or reading becomes code -3. String.valueOf turns a
            // null message into the text null.
            error(l, -3, String.valueOf(e.getMessage()));
        }
    }

    public void data(ITTextToSpeechListener l, byte[] data, int index) {
        // A null listener drops the data. Otherwise delivery is posted to the main looper, so
        // chunks reach the UI thread in the order they were read.
        if (l != null) mainHandler.post(() -> l.onTtsData(data, index));
    }

    public void error(ITTextToSpeechListener l, int code, String msg) {
        if (l != null) mainHandler.post(() -> l.onTtsError(code, msg));
    }
}
