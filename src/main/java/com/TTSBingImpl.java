/*
 * Keeps one token in a field shared by every BingTask: the first task fetches it, and later tasks
 * reuse it until the server answers 401. Each requestTts starts a new AsyncTask that builds SSML
 * from the text and the params, posts it and streams the reply back as chunks. start stores the
 * callback and cancels any running task, so it must run before requestTts.
 */
package com;

import android.os.AsyncTask;

import com.dordeza.lib_base_command.enums.TtsType;

import java.io.InputStream;

import app.BingTtsParams;
import app.callback.tts.TtsCallback;
import app.lib.base.log.Logger;
import app.tts.token.TokenFetchTask;
import app.tts.token.TtsSynthesisTask;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Bing (Azure) TTS: a token is fetched with the subscription key and kept; the text is sent as
 * SSML with that token and the audio comes back in chunks on the main thread. A refused token
 * (HTTP 401) is dropped and fetched again once.
 */
public class TTSBingImpl {

    public BingTtsParams ttsParams;
    public TtsCallback callback;
    /**
     * Null until a task fetches a token, and set back to null when a request is refused; tasks
     * read and write it on their background threads.
     */
    public String token;
    public BingTask task;

    public void setTtsParams(BingTtsParams params) {
        this.ttsParams = params;
    }

    public void start(TtsCallback callback) {
        this.callback = callback;
        cancelPending();
    }

    public void requestTts(String text) {
        Logger.log("bing tts text %s params %s", text, ttsParams);
        task = new BingTask(ttsParams, callback, text);
        task.execute();
    }

    public void cancelPending() {
        if (task != null) {
            // Once cancelled, AsyncTask delivers no more progress updates and calls onCancelled
            // instead of onPostExecute, so the old task's audio and errors stop reaching the
            // callback.
            task.cancel(true);
        }
    }

    /**
     * Runs on the calling thread, here a task's background thread, and the whole reply body is
     * used as the token.
     */
    public String fetchToken(BingTtsParams params) throws Exception {
        Request request = new Request.Builder().url(params.getTokenUrl())
                .header("Ocp-Apim-Subscription-Key", params.getKey() == null ? "" : params.getKey())
                .post(RequestBody.create(null, new byte[0])).build();
        try (Response response = TokenFetchTask.client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new Exception("bing token http " + response.code());
            }
            return response.body().string();
        }
    }

    public class BingTask extends AsyncTask<Void, Object, Throwable> {
        public final BingTtsParams params;
        public final TtsCallback callback;
        public final String text;

        public BingTask(BingTtsParams params, TtsCallback callback, String text) {
            this.params = params;
            this.callback = callback;
            this.text = text;
        }

        @Override
        protected Throwable doInBackground(Void... voids) {
            try {
                // There are at most two attempts: the first may use a stale token, and after a 401
                // the token is cleared so the second fetches a fresh one; two refusals end in the
                // token-refused error.
                for (int attempt = 0; attempt < 2; attempt++) {
                    if (token == null) {
                        token = fetchToken(params);
                    }
                    // htmlEncode escapes the markup characters in the text so it cannot break the
                    // SSML; code, gender and name are inserted as they are.
                    String ssml = "<speak version='1.0' xml:lang='" + params.getCode() + "'><voice xml:lang='" + params.getCode()
                            + "' xml:gender='" + params.getGender() + "' name='" + params.getName() + "'>"
                            + android.text.TextUtils.htmlEncode(text == null ? "" : text) + "</voice></speak>";
                    // The output format header asks for raw 16 kHz 16-bit mono PCM, so the chunks
                    // carry no file header.
                    Request request = new Request.Builder().url(params.getUrl())
                            .header("Authorization", "Bearer " + token)
                            .header("X-Microsoft-OutputFormat", "raw-16khz-16bit-mono-pcm")
                            .header("User-Agent", params.getAppKey() == null ? "" : params.getAppKey())
                            .post(RequestBody.create(MediaType.parse("application/ssml+xml"), ssml)).build();
                    try (Response response = TokenFetchTask.client.newCall(request).execute()) {
                        if (response.code() == 401) {
                            token = null;
                            // continue leaves the try block, which closes this response before the
                            // next attempt.
                            continue;
                        }
                        if (!response.isSuccessful()) {
                            return new Throwable("bing tts http " + response.code());
                        }
                        InputStream in = response.body().byteStream();
                        byte[] pending = null;
                        byte[] chunk;
                        int index = 0;
                        // Each chunk is published only after the next one has been read, so the
                        // last one can go out with index -1.
                        while ((chunk = TtsSynthesisTask.readChunk(in)) != null) {
                            if (pending != null) publishProgress(pending, index++);
                            pending = chunk;
                        }
                        if (pending == null) return new Throwable("bing tts empty audio");
                        publishProgress(pending, -1);
                        return null;
                    }
                }
                return new Throwable("bing tts token refused");
            } catch (Throwable e) {
                return e;
            }
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            callback.onTtsAudio((byte[]) values[0], (Integer) values[1], TtsType.bing);
            callback.onTtsAudioSave((byte[]) values[0], (Integer) values[1], TtsType.bing);
        }

        @Override
        protected void onPostExecute(Throwable error) {
            // A successful run reports nothing here, because the audio has already gone out
            // through onProgressUpdate.
            if (error != null) {
                callback.onTtsError(TtsType.bing, error);
            }
        }
    }
}
