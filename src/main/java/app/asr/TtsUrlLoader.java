package app.asr;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * Asks the TTS host lookup ("ovsTTSUrl", from the base config) which TTS host to use, off the
 * calling thread. The answer's "ip" goes to the callback; no url or a failed lookup gives "".
 */
public class TtsUrlLoader {
    public static TtsUrlLoader instance = new TtsUrlLoader();

    public interface Callback {
        void onResult(String ip);
    }

    public static TtsUrlLoader getInstance() {
        return instance;
    }

    public void fetch(final Map<String, String> urls, final Callback callback) {
        new Thread(() -> {
            String ip = "";
            try {
                String url = urls.get("ovsTTSUrl");
                if (!TextUtils.isEmpty(url)) {
                    String answer = HttpFetcher.fetch(url);
                    ip = TextUtils.isEmpty(answer) ? "" : JSON.parseObject(answer).getString("ip");
                }
            } catch (Exception e) {
                Log.d("TtsUrlLoader", "lookup failed: " + e.getMessage());
            }
            callback.onResult(ip == null ? "" : ip);
        }, "tts-url").start();
    }
}
