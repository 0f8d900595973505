/*
 * Handles device activation and language configuration around one shared instance. requestSn posts
 * the SN to a URL picked from the service config. parseSnResult stores the reply and records the
 * activation URL that registerDevice later posts device details to. getLangJson records the SN,
 * app id, type and callback in fields and queues background tasks, while updateSdk and downloadZip
 * step through alternating URLs from nextAuthUrl and nextUrl and fall back to a bundled asset
 * config once those run out. setPath must be called before getLangJson, which otherwise reports
 * failure with the asset config.
 */
package app.netinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.localservice.offline.sdk.downloader.EmDownloadService;
import com.cm.speech.localservice.offline.sdk.downloader.EmDownloader;
import com.cm.speech.sdk.OrionSDK;

import app.asr.SpConfig;
import app.asr.SpHelper;
import app.asr.StreamUtils;
import app.baseconfig.SdkInitializer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SnManager {

    /**
     * Shared instance, created lazily by getInstance; the static accessors at the bottom take an
     * SnManager as their first argument.
     */
    public static SnManager instance = null;

    /**
     * Application context captured by getLangJson. loadSnFromPrefs, registerDevice and
     * getDeviceTypes read this field, so they depend on getLangJson having run first.
     */
    public Context context;
    public String sn;
    public String appId;
    public String snType;

    /**
     * Root directory set by setPath. getLangJson and readFile treat an empty value as nothing
     * available locally.
     */
    public String path;

    public Handler mainHandler;

    public final String logTag = "SNManager-TAG";

    /**
     * Registration endpoint taken from the active_local entry of a successful init reply; it stays
     * null until then.
     */
    public String activeUrl;

    /**
     * Pending language callback. downloadZip and updateSdk clear it after reporting a fallback
     * failure, so the same callback is not told twice.
     */
    public OrionSDK.LangsCallBack langsCallBack;

    /**
     * In a cached pool, the loader and init tasks queued by getLangJson can run at the same time,
     * with no ordering between them.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public EmDownloadService downloadService;

    /**
     * Cache subfolder that downloadZip uses under the app cache directory.
     */
    public String cacheDirName = File.separator + "langCash";

    /**
     * langsDirSuffix is appended to path on the filesystem, while langsDirPrefix names the asset
     * folder holding the bundled configs.
     */
    public String langsDirSuffix = File.separator + "langs" + File.separator;
    public String langsDirPrefix = "langs/";

    public String innerConfigName = "inner-baiyang.json";
    public String languageConfigName = "languageConfig.json";
    public String languageConfigZhName = "languageConfig-zh.json";

    /**
     * Primary and secondary download URLs that nextUrl alternates between; they stay empty until
     * set through the static setters.
     */
    public String innerUrl = "";
    public String interUrl = "";
    /**
     * Auth retry state for nextAuthUrl. Index counts attempts on the primary URL and Count counts
     * attempts on the IP, each capped at three.
     */
    public int authRetryCount = 0;
    public int authRetryIndex = 0;

    /**
     * Same scheme for nextUrl: Index counts innerUrl attempts and Count counts interUrl attempts.
     */
    public int zipRetryCount = 0;
    public int zipRetryIndex = 0;

    public String signKey = "YOUR_SIGN_KEY";

    /**
     * snType value that makes getConfigFileName pick the Chinese config file.
     */
    public String innerSnType = "jHL3KNA9vGnnGuxY";

    public SnManager() {
        // Bound to the main looper, so messages sent to this handler are handled on the UI thread.
        mainHandler = new SnHandler(this, Looper.getMainLooper());
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static SnManager getInstance() {
        if (instance == null) {
            instance = new SnManager();
        }
        return instance;
    }

    /**
     * The service is built once, but start() is called on every access.
     */
    public final EmDownloadService getDownloadService() {
        if (downloadService == null) {
            downloadService = new EmDownloadService(4);
        }
        downloadService.start();
        return downloadService;
    }

    /**
     * Reads from the sn_info_file preferences and returns the empty-string default when the key is
     * missing.
     */
    public String getSpString(Context context, String key) {
        return (String) SpHelper.get(context, spFileName, key, "");
    }

    public String spFileName = "sn_info_file";

    public String spInnerKey = "sn_inner";
    public String spInterKey = "sn_inter";

    /**
     * Also creates the langs subfolder if it is absent. For example, "/data/x" gives the folder
     * "/data/x/langs/".
     */
    public void setPath(String _path) {
        Log.d(logTag, "setPath:" + _path);
        this.path = _path;
        File file = new File(path + langsDirSuffix);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Stores the arguments in fields so the background tasks and accessors can reach them. With no
     * SN or no path, it reads the bundled config from assets and reports it through onFailed
     * without touching the network. When the SN matches the one saved on the last run, the
     * cached-file loader is queued as well, and SdkInitTask is queued whenever both values are
     * present.
     */
    public void getLangJson(Context context, String sn, String appId, String snType, OrionSDK.LangsCallBack callBack) {
        Log.d(logTag, "getLangJson sn:" + sn);
        this.context = context.getApplicationContext();
        this.sn = sn;
        this.appId = appId;
        this.snType = snType;
        this.langsCallBack = callBack;
        if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(path)) {
            try {
                // The asset name depends on snType, which is assigned just above, so the field
                // assignments must come first.
                String defaultLang = StreamUtils.readString(context.getAssets().open(langsDirPrefix + getConfigFileName())).trim();
                if (callBack != null) {
                    callBack.onFailed("path or sn is empty ", defaultLang);
                }
            } catch (IOException e) {
                Log.d(logTag, "default error:" + e.getMessage());
                callBack.onFailed("load default error" + e.getMessage(), "{}");
            }
            return;
        }
        String lastSN = SpConfig.getInstance(context).getDeviceLangSn();
        Log.d(logTag, "lastSN:" + lastSN);
        if (TextUtils.equals(lastSN, sn)) {
            executor.execute(new LangsFileLoader(this, context, callBack));
        }
        executor.execute(new SdkInitTask(this, context, sn, appId, snType));
    }

    /**
     * For example, a snType equal to innerSnType gives "languageConfig-zh.json", and any other
     * value, including null, gives "languageConfig.json".
     */
    public final String getConfigFileName() {
        if (TextUtils.equals(snType, innerSnType)) {
            return languageConfigZhName;
        } else {
            return languageConfigName;
        }
    }

    /**
     * Resolves the base config key through SdkInitializer and hands off to requestSn.
     */
    public void initSn(Context context, String version, String sn, final OrionSDK.InitSnListener listener) {
        String baseUrl = SdkInitializer.getBaseConfig(context);
        requestSn(context, baseUrl, version, sn, listener);
    }

    /**
     * Registers the listener with InitSnListenerHolder, then picks the endpoint from the
     * device_type object of the service config. A missing config or a missing device_type falls
     * back to loadSnFromPrefs with a message asking the caller to initialise first. The POST runs
     * asynchronously, and InitSnCallback receives the reply.
     */
    public void requestSn(Context context, final String baseUrl, final String version, final String sn, final OrionSDK.InitSnListener listener) {
        InitSnListenerHolder.getInstance().setListener(listener);
        JSONObject baseConfig = SdkInitializer.getServiceConfig(context);
        if (baseConfig == null) {
            loadSnFromPrefs(sn, "请先初始化", listener);
            return;
        }
        if (!baseConfig.containsKey("device_type")) {
            Log.i(logTag, "查找不到此url");
            loadSnFromPrefs(sn, "请先初始化", listener);
            return;
        }
        JSONObject typeObj = baseConfig.getJSONObject("device_type");
        // The entry keyed by baseUrl wins. For example, baseUrl "abc" with no "abc" key uses the
        // "default" entry.
        String url = typeObj.containsKey(baseUrl) ? typeObj.getString(baseUrl) : typeObj.getString("default");
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(5, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder request_builder = new Request.Builder();
        //配置body内容
        Map<String, String> param = new HashMap<>();
        // The JSON body carries appid filled from the version argument, the sn, and a fixed
        // version string.
        param.put("appid", version);
        param.put("sn", sn);
        param.put("version", "v3.3.30");
        String info = JSON.toJSONString(param);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info);
        Log.i(logTag, "url:" + url + ";info :" + info);
        //构建request
        //1.配置URL
        request_builder.url(url);
        //2.配置请求方法
        request_builder.post(body);

        client.newCall(request_builder.build())
                .enqueue(new InitSnCallback(this, sn, listener, context));

    }

    public final void parseSnResult(String initBackInfo, Context context, String appIdCopy, OrionSDK.InitSnListener listener) {
        // The reply must be a JSON object with ret, msg and, when ret is 0, a result object.
        JSONObject jo = JSON.parseObject(initBackInfo);
        String msg = jo.getString("msg");
        int ret = jo.getIntValue("ret");
        if (ret == 0) {
            JSONObject retObj = jo.getJSONObject("result");
            // active_local is read before the key is removed below. Reversing that order would
            // leave activeUrl null, and registerDevice would then refuse to run.
            activeUrl = retObj.getString("active_local");
            // The three URL keys are stripped so that neither the stored copy nor the listener
            // sees them. For example, the result {"active_local":"A","service_email":"e"} leaves
            // activeUrl "A" and stores {"service_email":"e"}.
            if (retObj.containsKey("config_url")) {
                retObj.remove("config_url");
            }
            if (retObj.containsKey("config_url_ip")) {
                retObj.remove("config_url_ip");
            }
            if (retObj.containsKey("active_local")) {
                retObj.remove("active_local");
            }

            String server_email = retObj.getString("service_email");
            String server_phone = retObj.getString("service_phone");

            // Email and phone are saved separately and only when present, so a reply that omits
            // them does not overwrite what was stored earlier.
            if (!TextUtils.isEmpty(server_email)) {
                SpConfig.getInstance(context).setServerEmail(appIdCopy, server_email);
            }

            if (!TextUtils.isEmpty(server_phone)) {
                SpConfig.getInstance(context).setServerPhone(appIdCopy, server_phone);
            }

            String resultStr = JSON.toJSONString(retObj);
            // The cleaned result is stored under appIdCopy and is also what onComplete receives.
            SpConfig.getInstance(context).setServerInfo(appIdCopy, resultStr);
            Log.i(logTag, "init sn callback info:" + resultStr);
            listener.onComplete(resultStr);
        } else {
            listener.onFailed(msg);
        }
    }

    /**
     * Offline fallback. It reports the stored server info for this SN as a success, or reports
     * errorMsg as a failure when nothing is stored. The lookup goes through the context field, not
     * a parameter.
     */
    public final void loadSnFromPrefs(String sn, String errorMsg, OrionSDK.InitSnListener listener) {
        String storedInfo = SpConfig.getInstance(context).getServerInfo(sn);
        Log.i(logTag, "snInfo:" + storedInfo);
        if (!TextUtils.isEmpty(storedInfo)) {
            Log.i(logTag, "not sync ,info from sp");
            listener.onComplete(storedInfo);
        } else {
            listener.onFailed(errorMsg);
        }
    }

    public void registerDevice(String devMac, String btmac, String deviceSn, String uid, String appId, final OrionSDK.RegSnListener listener) {
        // Only a successful parseSnResult sets activeUrl. Without it the listener hears the failure
        // at once.
        if (TextUtils.isEmpty(activeUrl)) {
            Log.i(logTag, "暂无激活url");
            listener.onFailed(-1, "暂无激活url");
            return;
        }
        JSONObject jt = new JSONObject();
        // Device info from LocalInfo goes in first, so the explicit fields below override any
        // matching keys.
        jt.putAll(LocalInfo.getInstance().getDeviceInfo(context));
        jt.put("device_mac", devMac);
        jt.put("device_bt_mac", btmac);
        jt.put("device_sn", deviceSn);
        jt.put("host_uid", uid);
        jt.put("app_id", appId);
        jt.put("ip", "error");

        String transfer = JSON.toJSONString(jt);
        Log.d(logTag, transfer);
        // Base64.DEFAULT inserts line breaks every 76 characters and a trailing newline, and the
        // server receives that text in the params form field.
        transfer = Base64.encodeToString(transfer.getBytes(), Base64.DEFAULT);
        Log.d(logTag, transfer);
        String url = activeUrl;
        Log.d(logTag, "reg url:" + url);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // Registration uses an 8 second connect timeout, longer than the 5 seconds used for the SN
        // requests.
        builder.connectTimeout(8, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Request.Builder request_builder = new Request.Builder();
        //配置body内容
        FormBody.Builder body = new FormBody.Builder();
        body.add("params", transfer);
        body.add("version", "v3.3.30");
        FormBody bodyFile = body.build();
        //构建request
        request_builder.url(url);

        //2.配置请求方法
        request_builder.post(bodyFile);
        client.newCall(request_builder.build()).enqueue(new RegSnCallback(this, listener));


    }

    /**
     * An empty URL means both sources are used up. The asset config goes to onFailed once (when a
     * callback is waiting), the callback is cleared so it cannot fire again, and the counters go
     * back to zero for the next round.
     */
    public void downloadZip(Context context, String name) {
        // nextUrl advances the retry counters as a side effect, so every call uses up one attempt.
        String url = nextUrl();
        Log.d(logTag, "startDownloadZip:url:" + url + ";name:" + name);
        if (TextUtils.isEmpty(url)) {
            try {
                String defaultLang = StreamUtils.readString(context.getAssets().open(langsDirPrefix + getConfigFileName())).trim();
                if (langsCallBack != null) {
                    langsCallBack.onFailed("net error ", defaultLang);
                }
            } catch (IOException e) {
                Log.d(logTag, "default error:" + e.getMessage());
                if (langsCallBack != null) {
                    langsCallBack.onFailed("load default error" + e.getMessage(), "{}");
                }
            } finally {
                langsCallBack = null;
            }
            zipRetryCount = 0;
            zipRetryIndex = 0;
            return;
        }

        // The download and the saved file share one path under cacheDir/langCash, and the
        // downloader keeps its progress in a sibling state file. For example, name "en.zip" gives
        // langCash/en.zip and langCash/en.zip_state.
        File downloadZipFile = new File(context.getCacheDir() + cacheDirName, name);
        File stateFile = new File(context.getCacheDir() + cacheDirName, name + "_state");
        File saveZipFile = new File(context.getCacheDir() + cacheDirName, name);
        EmDownloader downloader = new SnDownloader(this, stateFile.getAbsolutePath(),
                false, downloadZipFile,
                saveZipFile, context);
        downloader.setDownloadedFile(downloadZipFile.getAbsolutePath());
        downloader.setDownloadUrl(url);
        downloader.start(getDownloadService());
    }

    /**
     * Starting from zero counters, successive calls return innerUrl, interUrl, innerUrl, interUrl,
     * innerUrl, interUrl and then an empty string. Index moves from 0 to 3 on the inner turns
     * while Count follows one step behind on the inter turns, and once both reach 3 neither branch
     * matches.
     */
    public final String nextUrl() {
        String download = "";
        //inner 与 inter 交替重试，各最多三次

        if (zipRetryIndex < 3 && zipRetryCount >= zipRetryIndex) {
            download = innerUrl;
            zipRetryIndex++;
        } else if (zipRetryCount < 3 && zipRetryCount < zipRetryIndex) {
            download = interUrl;
            zipRetryCount++;
        }
        return download;
    }

    /**
     * Each call uses one auth attempt. When nextAuthUrl has run out, it reports the asset config
     * through the pending callback, clears that callback and resets both auth counters so a later
     * call starts over. Otherwise SnFetcher posts the request and SidCallback handles the outcome.
     */
    public void updateSdk(Context context, String sn, String sdkVersion, String appId) {
        String url = nextAuthUrl(context);
        Log.d(logTag, "startUpdate:url:" + url + ";sn:" + sn + ";sdk_version:" + sdkVersion + ";appid:" + appId + ";snType:");
        if (TextUtils.isEmpty(url)) {
            if (langsCallBack != null) {
                try {
                    String defaultLang = StreamUtils.readString(context.getAssets().open(langsDirPrefix + getConfigFileName())).trim();
                    langsCallBack.onFailed("net error", defaultLang);
                    langsCallBack = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    langsCallBack.onFailed(e.getMessage(), "{}");
                    langsCallBack = null;
                }
            }
            authRetryCount = 0;
            authRetryIndex = 0;
            return;
        }
        SnFetcher.fetchSn(context, url, sn, sdkVersion, appId, new SidCallback(this, context, sn));
    }

    /**
     * Follows the same alternation as nextUrl over the international_auth_url and
     * international_auth_ip entries of the SDK config, which is re-read on every call: url, ip,
     * url, ip, url, ip, then empty.
     */
    public final String nextAuthUrl(Context context) {
        String backValue = "";
        JSONObject config = SdkInitializer.getSdkConfig(context);
        String url = config.getString("international_auth_url");
        String ip = config.getString("international_auth_ip");

        if (authRetryIndex < 3 && authRetryCount >= authRetryIndex) {
            backValue = url;
            authRetryIndex++;
        } else if (authRetryCount < 3 && authRetryCount < authRetryIndex) {
            backValue = ip;
            authRetryCount++;
        }
        return backValue;
    }

    /**
     * Lists the keys of device_type, which are the values requestSn accepts as baseUrl before it
     * falls back to "default". The list is empty when the config or the key is missing.
     */
    public List<String> getDeviceTypes() {
        JSONObject config = SdkInitializer.getServiceConfig(context);
        if (config != null) {
            if (config.containsKey("device_type")) {
                Set<String> keys = config.getJSONObject("device_type").keySet();
                if (keys != null) {
                    return new ArrayList<>(keys);
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns the trimmed contents of filename, or an empty string when path is unset, the file is
     * missing or reading fails. filename is opened as given, and path is only checked for
     * emptiness.
     */
    public final String readFile(Context context, String filename) {
        String jsonStr = "";
        FileInputStream inputStream = null;
        try {
            Log.d(logTag, "filename:" + filename);
            File file = new File(filename);
            Log.d(logTag, "getJson:" + path + ";exit:" + file.exists());
            if (!TextUtils.isEmpty(path) && file.exists()) {
                try {
                    inputStream = new FileInputStream(file);
                    jsonStr = StreamUtils.readString(inputStream).trim();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        return jsonStr;
                    }
                } catch (Exception e) {
                    Log.d(logTag, "文件读取失败：" + filename);
                }
            }
            return jsonStr;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(logTag, "文件读取失败：" + filename);
        } finally {
            // Runs on every exit, including the early return of the content, so the stream is
            // always closed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonStr;
    }

    /**
     * The static setters return the value they assign.
     */
    public static int setZipRetryCount(SnManager obj, int aimsc) {
        return obj.zipRetryCount = aimsc;
    }

    public static int setZipRetryIndex(SnManager obj, int aimsc) {
        return obj.zipRetryIndex = aimsc;
    }

    public static int setAuthRetryCount(SnManager obj, int aimsc) {
        return obj.authRetryCount = aimsc;
    }

    public static int setAuthRetryIndex(SnManager obj, int aimsc) {
        return obj.authRetryIndex = aimsc;
    }

    /**
     * The static getters only read fields of the given manager, except getConfigFileNameOf, which
     * computes the name from snType.
     */
    public static String getSn(SnManager obj) {
        return obj.sn;
    }

    public static Handler getMainHandler(SnManager obj) {
        return obj.mainHandler;
    }

    public static String getLangsDir(SnManager obj) {
        return obj.langsDirPrefix;
    }

    public static String getConfigFileNameOf(SnManager obj) {
        return obj.getConfigFileName();
    }

    public static Context getContext(SnManager obj) {
        return obj.context;
    }

    public static String getAppId(SnManager obj) {
        return obj.appId;
    }

    public static String getSnType(SnManager obj) {
        return obj.snType;
    }


    /**
     * Passing null stops downloadZip and updateSdk from reporting fallback failures to any
     * callback.
     */
    public static OrionSDK.LangsCallBack setLangsCallBack(SnManager obj, OrionSDK.LangsCallBack aimsc) {
        return obj.langsCallBack = aimsc;
    }

    public static String getLangsDirSuffix(SnManager obj) {
        return obj.langsDirSuffix;
    }

    public static String getInnerConfigName(SnManager obj) {
        return obj.innerConfigName;
    }

    public static OrionSDK.LangsCallBack getLangsCallBack(SnManager obj) {
        return obj.langsCallBack;
    }

    public static String getPath(SnManager obj) {
        return obj.path;
    }

    public static String setInterUrl(SnManager obj, String aimsc) {
        return obj.interUrl = aimsc;
    }

    public static String setInnerUrl(SnManager obj, String aimsc) {
        return obj.innerUrl = aimsc;
    }

    /**
     * Delegates to readFile, so the same empty-string results apply.
     */
    public static String readLocalFile(SnManager obj, Context context, String filename) {
        return obj.readFile(context, filename);
    }

    /**
     * The first string goes to parseSnResult as the reply body to parse, and the second as the key
     * the result is stored under.
     */
    public static void initSnStatic(SnManager obj, String appId, Context context, String sn, OrionSDK.InitSnListener listener) {
        obj.parseSnResult(appId, context, sn, listener);
    }

    /**
     * The first string is the lookup key, and the second becomes the failure message when nothing
     * is stored.
     */
    public static void initSnAsync(SnManager obj, String sn, String result, OrionSDK.InitSnListener listener) {
        obj.loadSnFromPrefs(sn, result, listener);
    }

}
