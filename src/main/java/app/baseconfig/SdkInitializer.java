package app.baseconfig;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.sdk.OrionSDK;

import app.asr.SpConfig;
import app.asr.SpHelper;
import app.asr.TenantConfigHelper;
import app.config.ServerUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's base config: downloaded from the config server at init and kept in ConfigPrefs under
 * the type "current" (each value under the config's version). The getters read it back; a part
 * that was never downloaded reads as empty (getServiceConfig, getTtsConfigParam and
 * getTtsProvider as null, which their callers check).
 */
public class SdkInitializer {
    public static final String TYPE = "current";

    public static void init(Context context) {
        ConfigPrefs.getInstance(context);
    }

    /**
     * Asks the config server for the base config of this app and device, stores it, measures the
     * server groups when the config lists them, then reports on the main thread: code 0 with the
     * config, or -1 with the reason. A failed download with a config stored earlier still
     * reports 0 with that config.
     */
    public static void startBaseConfigDownload(final Context context, String appId, String sdkKey, String appKey,
                                               String appToken, String sdkId, int server,
                                               final OrionSDK.Initlintener listener) {
        final ConfigPrefs prefs = ConfigPrefs.getInstance(context);
        String url = Uri.parse(ServerUrls.baseUrl + "sdk/base_config").buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("sdk_key", sdkKey)
                .appendQueryParameter("app_key", appKey)
                .appendQueryParameter("app_token", appToken)
                .appendQueryParameter("sdk_id", sdkId)
                .appendQueryParameter("server", String.valueOf(server))
                .appendQueryParameter("version", prefs.getBaseConfigVersion(TYPE))
                .build().toString();
        SdkLogger.getInstance().log("base config url:" + url);
        HttpRequester.getInstance().request(url, new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject answer = JSON.parseObject(body);
                    if (answer.getIntValue("ret") != 0) {
                        failed(answer.getString("msg"));
                        return;
                    }
                    JSONObject config = answer.getJSONObject("result");
                    save(context, config);
                    deliver(listener, 0, config.toJSONString());
                } catch (Exception e) {
                    failed("bad base config: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(int type, Exception e) {
                failed("base config download failed: " + (e == null ? type : e.getMessage()));
            }

            private void failed(String msg) {
                SdkLogger.getInstance().log(msg);
                String stored = getBaseConfigJson();
                if (TextUtils.isEmpty(stored)) {
                    deliver(listener, -1, msg);
                } else {
                    deliver(listener, 0, stored);
                }
            }
        });
    }

    static void deliver(final OrionSDK.Initlintener listener, final int code, final String result) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(code, result));
        }
    }

    /**
     * Stores one downloaded config under its version, and the TTS url/token the SDK reads from
     * "sdk_baseconfig".
     */
    static void save(final Context context, JSONObject config) {
        ConfigPrefs prefs = ConfigPrefs.getInstance(context);
        prefs.setOldBaseConfigVersion(TYPE, prefs.getBaseConfigVersion(TYPE));
        prefs.setBaseConfigVersion(TYPE, config.getString("version"));
        prefs.putValue(TYPE, "base_config", config.toJSONString());
        for (String key : new String[]{"service_config", "sdk_config", "server", "server_hosts", "t_default",
                "t_except", "tts_config_param", "tts_provider", "no_tts", "test_region"}) {
            Object value = config.get(key);
            if (value != null) {
                prefs.putValue(TYPE, key, value instanceof String ? (String) value : JSON.toJSONString(value));
            }
        }
        prefs.setStorageUrl(TYPE, config.getString("lang_version"), config.getString("storage_url"));
        if (config.containsKey("lang_info")) {
            prefs.setLangInfo(TYPE, config.getString("lang_version"), JSON.toJSONString(config.get("lang_info")));
        }
        if (config.containsKey("image_info")) {
            prefs.setImageInfo(TYPE, config.getString("image_version"), JSON.toJSONString(config.get("image_info")));
        }
        SpHelper.put(context, "sdk_baseconfig", "ovsTTSUrl", config.getString("tts_url"));
        SpHelper.put(context, "sdk_baseconfig", "ovsTTSToken", config.getString("token"));

        // The fastest server group (by a GET of each test url) becomes the key getBaseConfig gives.
        JSONArray speedTest = config.getJSONArray("speed_test");
        if (speedTest != null && !speedTest.isEmpty()) {
            List<Pair<String, String>> urls = new ArrayList<>();
            for (int i = 0; i < speedTest.size(); i++) {
                urls.add(new Pair<>(speedTest.getJSONObject(i).getString("name"), speedTest.getJSONObject(i).getString("url")));
            }
            SpeedTester.getInstance().start(context, false, urls, new ResultCallback() {
                @Override
                public void onSuccess(String name) {
                    ConfigPrefs.getInstance(context).setSpeedKey(TYPE, name);
                }

                @Override
                public void onFailure(int type, Exception e) {
                    SdkLogger.getInstance().log("speed test failed, group stays " + getBaseConfig(context));
                }
            });
        }
    }

    /** The store; a caller without a context (SnManager before getLangJson) reads it through the kept one. */
    static ConfigPrefs prefs(Context context) {
        return context == null && ConfigPrefs.instance != null ? ConfigPrefs.instance : ConfigPrefs.getInstance(context);
    }

    static String getBaseConfigJson() {
        return ConfigPrefs.instance == null ? "" : ConfigPrefs.instance.getCurrentValue("base_config");
    }

    static JSONObject getObject(Context context, String key) {
        String value = prefs(context).getCurrentValue(key);
        return TextUtils.isEmpty(value) ? null : JSON.parseObject(value);
    }

    static JSONObject getObjectOrEmpty(Context context, String key) {
        JSONObject value = getObject(context, key);
        return value == null ? new JSONObject() : value;
    }

    /** off_model, device_type, lang. */
    public static JSONObject getServiceConfig(Context context) {
        return getObject(context, "service_config");
    }

    /** retry_times, time_out, asr_error, http_error, mt_error, international_auth_url/ip, ip_location_url, tcp_connect_url, tcp_rate. */
    public static JSONObject getSdkConfig(Context context) {
        return getObjectOrEmpty(context, "sdk_config");
    }

    /** {"wss":{"url","pid"}}. */
    public static JSONObject getServer(Context context) {
        return getObjectOrEmpty(context, "server");
    }

    /** Server group name to "host:port". */
    public static JSONObject getServerHosts(Context context) {
        return getObjectOrEmpty(context, "server_hosts");
    }

    /** The server group this device uses ("default" until a speed test picks one). */
    public static String getBaseConfig(Context context) {
        return prefs(context).getSpeedKey(TYPE);
    }

    public static String getStorageUrl(Context context) {
        return prefs(context).getStorageUrl(TYPE);
    }

    public static JSONObject getTExcept(Context context) {
        return getObjectOrEmpty(context, "t_except");
    }

    public static JSONObject getTDefault(Context context) {
        return getObjectOrEmpty(context, "t_default");
    }

    public static JSONObject getTtsConfigParam(Context context) {
        return getObject(context, "tts_config_param");
    }

    public static JSONObject getTtsProvider(Context context) {
        return getObject(context, "tts_provider");
    }

    /** Languages without speech synthesis. */
    public static List<String> getNoTtsList(Context context) {
        String value = prefs(context).getCurrentValue("no_tts");
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : JSON.parseArray(value, String.class);
    }

    public static String getTestRegion(Context context) {
        return prefs(context).getCurrentValue("test_region");
    }

    public static String getLangInfo(Context context) {
        return prefs(context).getCurrentLangInfo();
    }

    /**
     * The TTS parameters of a result's language (a TTsParamsBean JSON): the provider parameters
     * of its TTS platform (per language, else the default one) with the language's own entries,
     * plus the language and the region the IP lookup gave. "" when no provider is configured.
     */
    public static String buildTtsInfo(Context context, String lang, int server, boolean isJp, boolean isUs,
                                      boolean inCallback) {
        String platform = TenantConfigHelper.getInstance().getTtsParam(context, lang, getTDefault(context).getString("tts"),
                getTExcept(context));
        JSONObject ttsConfig = getTtsConfigParam(context);
        JSONObject info = TenantConfigHelper.getInstance().buildPlatformParams(context,
                ttsConfig == null ? new JSONObject() : ttsConfig, platform, lang);
        if (info == null) {
            return "";
        }
        info.put("lang", lang);
        info.put("region", isJp ? "jp" : isUs ? "us" : "default");
        return info.toJSONString();
    }

    /**
     * Small first chunks (up to sdk_config "tcp_rate" bytes) are sent without delay (tcp_no_delay
     * 1), larger ones may be batched (0). Without "tcp_rate" the stored setting stays.
     */
    public static void applyTcpRate(Context context, int length) {
        Integer rate = getSdkConfig(context).getInteger("tcp_rate");
        if (rate != null) {
            SpConfig.getInstance(context).setTcpNoDelay(length <= rate ? 1 : 0);
        }
    }

    /**
     * Checks the stored image info ({kind:{device type or "default":{fw, base_ver, res_ver, res,
     * force, res_force …}}}) against the device's firmware and resource versions. Returns the
     * update info JSON (isUpdate, isResUpdate, isForce, isResForce, val), or "" when the config
     * has no image for the device.
     */
    public static String checkRomUpdate(Context context, String kind, String deviceType, String firmVersion,
                                        String resVersion) {
        String imageInfo = prefs(context).getImageInfo(TYPE);
        if (TextUtils.isEmpty(imageInfo)) {
            return "";
        }
        JSONObject images = JSON.parseObject(imageInfo).getJSONObject(kind);
        if (images == null) {
            return "";
        }
        JSONObject val = images.containsKey(deviceType) ? images.getJSONObject(deviceType) : images.getJSONObject("default");
        if (val == null) {
            return "";
        }
        JSONObject result = new JSONObject();
        result.put("isUpdate", compareVersion(firmVersion, val.getString("base_ver")) < 0);
        result.put("isResUpdate", compareVersion(resVersion, val.getString("res_ver")) < 0);
        result.put("isForce", val.getBooleanValue("force"));
        result.put("isResForce", val.getBooleanValue("res_force"));
        result.put("val", val);
        return result.toJSONString();
    }

    /** Dotted numeric versions ("1.2.10" > "1.2.9"); an empty version is older than any other. */
    static int compareVersion(String a, String b) {
        String[] pa = TextUtils.isEmpty(a) ? new String[0] : a.split("\\.");
        String[] pb = TextUtils.isEmpty(b) ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? parse(pa[i]) : -1;
            long y = i < pb.length ? parse(pb[i]) : -1;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    static long parse(String part) {
        try {
            return Long.parseLong(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
