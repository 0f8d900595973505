/*
 * Runs one synthesis request off the main thread and turns the streamed reply into chunks that
 * reach the callback through publishProgress. tokenRefused is written in doInBackground and read
 * in onPostExecute, which AsyncTask runs afterwards, so a 401 ends the task with a token request
 * and no error. Any other failure, including an empty body, ends in onTtsError.
 */
package app.tts.token;

import android.os.AsyncTask;

import com.dordeza.lib_base_command.enums.TtsType;

import java.io.InputStream;

import app.callback.tts.TtsCallback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the text with the token to the OVS TTS url and streams the audio back in chunks on the
 * main thread: each chunk goes to onTtsAudio and onTtsAudioSave (the last one with index -1), then
 * onTtsProgress. A refused token (HTTP 401) asks the retry listener for a new token instead.
 */
public class TtsSynthesisTask extends AsyncTask<Void, Object, Throwable> {

    /**
     * A full chunk is 1280 bytes, which at BYTES_PER_MS is 160 ms of audio.
     */
    public static final int CHUNK = 1280;
    /** 16 kHz G.722 is 8 bytes per millisecond. */
    public static final int BYTES_PER_MS = 8;

    public final TtsParams params;
    public final String token;
    public final TtsCallback callback;
    public final String text;
    public final TokenRetryListener retryListener;
    public boolean tokenRefused;

    public TtsSynthesisTask(TtsParams params, String token, TtsCallback callback, String text, TokenRetryListener retryListener) {
        this.params = params;
        this.token = token;
        this.callback = callback;
        this.text = text;
        this.retryListener = retryListener;
    }

    @Override
    protected Throwable doInBackground(Void... voids) {
        FormBody body = new FormBody.Builder()
                .add("tok", token)
                .add("tex", text == null ? "" : text)
                .add("per", String.valueOf(params.getPer()))
                .add("eper", String.valueOf(params.getEper()))
                .add("aue", params.getAue() == null ? "" : params.getAue())
                .add("pdt", params.getPdt() == null ? "" : params.getPdt())
                .add("cuid", params.getClientId() == null ? "" : params.getClientId())
                .build();
        try (Response response = TokenFetchTask.client.newCall(new Request.Builder().url(params.getUrl()).post(body).build()).execute()) {
            if (response.code() == 401) {
                tokenRefused = true;
                // Returning null here means no error; onPostExecute sees tokenRefused and asks for
                // a new token instead.
                return null;
            }
            if (!response.isSuccessful()) {
                return new Throwable("tts http " + response.code() + " " + response.body().string());
            }
            // contentLength is -1 when the reply carries no length, for example a chunked body,
            // and text progress then falls back to the whole text length.
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            byte[] pending = null;
            byte[] chunk;
            int index = 0;
            long received = 0;
            // A chunk is passed on once the next one is read, so the last one can carry index -1.
            while ((chunk = readChunk(in)) != null) {
                if (pending != null) {
                    received += pending.length;
                    publishProgress(pending, index++, received, total);
                }
                pending = chunk;
            }
            if (pending == null) {
                return new Throwable("tts empty audio");
            }
            received += pending.length;
            // The last chunk reports total equal to received, so text progress always ends at the
            // full text length.
            publishProgress(pending, -1, received, received);
            return null;
        } catch (Throwable e) {
            return e;
        }
    }

    public static byte[] readChunk(InputStream in) throws java.io.IOException {
        byte[] buffer = new byte[CHUNK];
        int length = 0;
        int read;
        // read can return fewer bytes than asked for, so reading repeats until the buffer is full
        // or the stream ends; only the stream's final chunk can be shorter than CHUNK.
        while (length < CHUNK && (read = in.read(buffer, length, CHUNK - length)) != -1) {
            length += read;
        }
        if (length == 0) return null;
        // A short final chunk is trimmed to its length so callers get no leftover buffer bytes.
        return length == CHUNK ? buffer : java.util.Arrays.copyOf(buffer, length);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        byte[] data = (byte[]) values[0];
        int index = (Integer) values[1];
        long received = (Long) values[2];
        long total = (Long) values[3];
        long textLen = text == null ? 0 : text.length();
        callback.onTtsAudio(data, index, TtsType.ovs);
        callback.onTtsAudioSave(data, index, TtsType.ovs);
        // The first value is the milliseconds of audio so far, for example 2560 bytes give 320 ms;
        // the second spreads the text length over the bytes, for example 10 characters with 640 of
        // 1280 bytes give 5.
        callback.onTtsProgress(received / BYTES_PER_MS, total > 0 ? textLen * received / total : textLen, textLen, 0);
    }

    @Override
    protected void onPostExecute(Throwable error) {
        if (tokenRefused) {
            retryListener.retryTokenRequest();
        } else if (error != null) {
            callback.onTtsError(TtsType.ovs, error);
        }
    }
}
