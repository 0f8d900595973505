package app.netinfo;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.asr.SpConfig;
import app.asr.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetch listener for the SID request. On success it resets the manager's auth retry counters and
 * reads the result object. From it, it stores the SDK-disabled flag and per-sid service contacts,
 * records both config URLs on the manager and starts the config zip download. If parsing fails
 * while a languages callback is waiting, that callback is answered with the config bundled in
 * assets. A failed fetch posts message 0 so SnHandler calls updateSdk again.
 */
public class SidCallback implements SnFetcher.FetchListener {
    public final SnManager manager;
    public final Context context;
    public final String sid;

    public SidCallback(SnManager manager, Context context, String sid) {
        this.manager = manager;
        this.context = context;
        this.sid = sid;
    }

    @Override
    public void onSuccess(String json) {
        Log.d("SNManager-TAG", "getSID onComplete:" + json);
        // Counters are reset before parsing, so even a malformed body ends the retry sequence.
        SnManager.setAuthRetryCount(manager, 0);
        SnManager.setAuthRetryIndex(manager, 0);
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                JSONObject jsObject = jsonObject.getJSONObject("result");
                // A missing result object, or a null sdk_disabled being unboxed, throws here and
                // drops into the fallback below.
                boolean sdkForbider = jsObject.getBoolean("sdk_disabled");
                SpConfig.getInstance(context).setSdkForbider(sdkForbider);
                SnManager.setInnerUrl(manager, jsObject.getString("config_url"));
                SnManager.setInterUrl(manager, jsObject.getString("config_url_ip"));
                // The download starts right after both URLs are stored on the manager.
                manager.downloadZip(context, SnManager.getInnerConfigName(manager));
                String server_email = jsObject.getString("service_email");
                String server_phone = jsObject.getString("service_phone");
                // Empty or absent contact values leave previously stored ones untouched.
                if (!TextUtils.isEmpty(server_email)) {
                    SpConfig.getInstance(context).setServerEmail(sid, server_email);
                }
                if (!TextUtils.isEmpty(server_phone)) {
                    SpConfig.getInstance(context).setServerPhone(sid, server_phone);
                }
            }
        } catch (Exception e) {
            Log.d("SNManager-TAG", "getSID error:" + e.getMessage());
            // Without a registered languages callback the error is only logged.
            if (SnManager.getLangsCallBack(manager) != null) {
                // fall back to the config bundled in assets
                try {
                    InputStream layouts = context.getAssets()
                            .open(SnManager.getLangsDir(manager) + SnManager.getConfigFileNameOf(manager));
                    String layoutJson = StreamUtils.readString(layouts);
                    layoutJson = layoutJson.trim();
                    SnManager.getLangsCallBack(manager).onFailed("net error", layoutJson);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // If the bundled file cannot be read, the callback still gets the original
                    // error with an empty JSON object.
                    SnManager.getLangsCallBack(manager).onFailed(e.getMessage(), "{}");
                } finally {
                    // Cleared in finally so this path answers the callback at most once.
                    SnManager.setLangsCallBack(manager, null);
                }
            }
        }
    }

    @Override
    public void onFailed2(int code, String msg) {
        Log.d("SNManager-TAG", "onFailed:code" + code + ";msg:" + msg);
        // what 0 makes SnHandler rerun updateSdk with the manager's stored sn, app id and sn type.
        Message m = Message.obtain();
        m.what = 0;
        SnManager.getMainHandler(manager).sendMessage(m);
    }
}
