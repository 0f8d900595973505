/*
 * Wraps a speech engine for recognition and translation sessions: it turns language, region and
 * server settings into parameter strings and forwards each audio chunk as an AsrRequestTask. It
 * receives engine events through onEvent and passes them to a weakly held SpeechResultListener. A
 * session is keyed by the static currentSid: results and errors whose sid matches it are
 * delivered, and clearing it makes later events for that sid skip the delivery branches. Retries
 * on error 1003 rebuild the recognizer and run AsrRetryTask on a cached pool, counted down from
 * retryTimes, which startListening reloads from the base config. init must come first, because
 * setRegion, setLanguages and the TTS lookups read the context it stores. setSpeechResultListener
 * builds the recognizer with the offline flag as it stands at that moment.
 */
package app.speech.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.ashmem.log.CrashHandler;
import com.cm.speech.ashmem.log.RuntimeUtil;
import com.cm.speech.localservice.GetSrcService;
import com.cm.speech.localservice.WSService;
import com.cm.speech.localservice.offline.sdk.resouse.CmDownloadManager;
import com.cm.speech.localservice.offline.sdk.resouse.IOfflineLanguage;
import com.cm.speech.sdk.NaturalLanguageUnderstanding;
import com.cm.speech.sdk.OrionSDK;
import com.cm.speech.sdk.beans.DataInfo;
import com.cm.speech.sdk.beans.Params;
import com.cm.speech.sdk.beans.TTSEntity;
import com.cm.speech.sdk.listener.SpeechResultListener;

import app.asr.AsrEngine;
import app.asr.AsrLog;
import app.asr.AsrResultListener;
import app.asr.AsrTimeoutTimer;
import app.asr.SpConfig;
import app.asr.SpHelper;
import app.asr.TenantConfigHelper;
import app.asr.TtsUrlLoader;
import app.asr.UdidCodec;
import app.asr.StatsReporter;
import app.asr.TraceLog;
import app.baseconfig.SdkInitializer;
import app.netinfo.AppInfo;
import app.netinfo.DeviceUuid;
import app.netinfo.IpLookup;
import app.netinfo.SnManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;

/**
 * A single shared instance from getInstance serves as the engine's AsrResultListener. Several
 * fields are static, so their state lives for the whole process, not for one session.
 */
public class AsrWrapper implements AsrResultListener {

    /**
     * Values compared with the static mode in onBundleArrive. Translate mode fills in TTS data,
     * ASR mode delivers only end results, and any other mode streams every parsed result.
     */
    private static final int MODE_TRANSLATE = 1;
    private static final int MODE_ASR = 4;

    /**
     * Derives offlineParams, languageJson and rangeJson from the two locales. Example, not
     * bilingual, "zh-CN" to "en-US" with neither in the no-TTS list and no overrides: langId is
     * the code of "zh", srcLang is "zh", dstLang is "en", offlineParams is
     * {"a":"zh-cn","b":"en-us"}, languageJson is {"zh-cn":"zh","target":"en"}, and rangeJson holds
     * both language codes with from and to set to 0. Both locales must be non-null, because split
     * and toLowerCase are called on them.
     */
    public void setLanguages(String language1, TTSEntity ttsEntity1, String language2, TTSEntity ttsEntity2, boolean bilingual) {

        CLog.d("----CmAsrWrapper----", "language1:" + language1 + " ;" + "ttsEntity1: " + (ttsEntity1 == null ? "null" : ttsEntity1.toString()) + ";" + "ttsEntity2:" + (ttsEntity2 == null ? "null" : ttsEntity2.toString()) + " ;" + "language2: " + language2 + " ;" + bilingual);
        this.ttsEntity1 = ttsEntity1;
        this.ttsEntity2 = ttsEntity2;
        this.bilingual = bilingual;
        this.sourceLanguage = language1;
        this.targetLanguage = language2;
        // Bilingual sessions use language id 0. Otherwise the id comes from the locale prefix, so
        // "zh-CN" looks up "zh".
        if (bilingual) {
            langId = 0;
        } else {
            langId = TenantConfigHelper.getInstance().langToCode(language1.split("-")[0]);
        }

        CLog.d("----CmAsrWrapper----", this.langId + " : " + langId + " ;" + langId);
        language1 = language1.toLowerCase();
        language2 = language2.toLowerCase();
        srcLang = language1.split("-")[0];
        dstLang = language2.split("-")[0];

        JSONObject params = new JSONObject();
        String lang1 = language1;
        String lang2 = language2;

        List<String> noTtsList = SdkInitializer.getNoTtsList(context);
        // When only the first language lacks TTS support, the two are swapped so that slot "a"
        // holds the TTS-capable language. lang1 and lang2 follow the swap so that the override
        // lookups below match slots a and b.
        if (noTtsList.contains(language1) && !noTtsList.contains(language2)) {
            params.put("b", language1);
            params.put("a", language2);
            lang1 = language2;
            lang2 = language1;
        } else {
            params.put("a", language1);
            params.put("b", language2);
        }
        JSONObject tExcept = SdkInitializer.getTExcept(context);
        // A per-language "default.asr_param" in the exception table replaces the locale sent for
        // that slot. language1 is also reassigned to it, so its prefix is what goes into
        // languageJson below.
        if (tExcept.containsKey(lang1)) {
            JSONObject langDefault = tExcept.getJSONObject(lang1).getJSONObject("default");
            if (langDefault != null && langDefault.containsKey("asr_param")) {
                language1 = langDefault.getString("asr_param");
                params.put("a", language1);
            }
        }
        if (tExcept.containsKey(lang2)) {
            JSONObject langDefault = tExcept.getJSONObject(lang2).getJSONObject("default");
            if (langDefault != null && langDefault.containsKey("asr_param")) {
                params.put("b", langDefault.getString("asr_param"));
            }
        }

        this.offlineParams = JSON.toJSONString(params);


        JSONObject json = new JSONObject();
        // The key is the caller's original first locale, lowercased. The value is the prefix of
        // language1 after any asr_param override.
        json.put(sourceLanguage.toLowerCase(), language1.split("-")[0]);
        // Bilingual sessions key the second language by its own locale. One-way sessions store it
        // under the fixed key "target".
        if (bilingual) {
            json.put(targetLanguage.toLowerCase(), language2.split("-")[0]);
        } else {
            json.put("target", language2.split("-")[0]);
        }
        languageJson = JSON.toJSONString(json);


        // Codes for srcLang and dstLang, taken from the lowercased locales before any swap, so the
        // range order is always source then target.
        int srcCode = TenantConfigHelper.getInstance().langToCode(this.srcLang);
        int dstCode = TenantConfigHelper.getInstance().langToCode(this.dstLang);

        JSONArray range = new JSONArray();
        range.add(srcCode);
        range.add(dstCode);
        JSONObject rangeObject = new JSONObject();
        rangeObject.put("range", range);
        rangeObject.put("from", 0);
        rangeObject.put("to", 0);
        rangeJson = rangeObject.toString();
    }

    /**
     * 始终抛出 NullPointerException。
     */
    public void setAppInfo(Context context, AppInfo appInfo, OrionSDK.SnInfoCallBack callBack) {
        StringBuilder sb = new StringBuilder();
        sb.append("set，appInfo:");
        appInfo.toString();
        throw null;
    }

    /**
     * Builds the TTS parameter string from the language prefix set in setLanguage or
     * onBundleArrive, the server value and the region flags set by setRegion.
     */
    public String getTtsParam(boolean inCallback) {
        return SdkInitializer.buildTtsInfo(context, lang, server, isJp, isUs, inCallback);
    }

    /**
     * 获取不支持开放语音的语种列表
     *
     * @return 不支持开放语音的语种列表
     */
    public List<String> getTtsLanguages() {
        // Read fresh from SdkInitializer on each call, so it needs the context stored by init.
        return SdkInitializer.getNoTtsList(context);
    }


    private static final String TAG = "----CmAsrWrapper----";
    /**
     * 异步方法。
     * 通过回调获取 TTS 地址。
     */
    public void fetchTtsUrl(Context context, OrionSDK.TTSIPListener ttsListener) {
        // Reads the cached TTS address from the "sdk_baseconfig" preferences, empty if none is
        // stored. The loader resolves it and reports back through TtsIpCallback, which holds this
        // wrapper and the caller's listener.
        String value = (String) SpHelper.get(context, "sdk_baseconfig", "ovsTTSUrl", "");

        Map<String, String> map = new HashMap<>();
        map.put("ovsTTSUrl", value);
        TtsUrlLoader.getInstance().fetch(map, new TtsIpCallback(this, ttsListener));
    }


    /**
     * Stores the device id and company id only when they are non-empty, so an empty argument keeps
     * the previously saved value. It then asks SnManager for the language list, with the result
     * passed to langsCallback through MainLangsCallBack, and starts an IP lookup using the same
     * password and key.
     */
    public void configure(Context context, String deviceId, String companyId,
                          String devicePwd, String netKey, OrionSDK.LangsCallBack langsCallback) {
        if (!TextUtils.isEmpty(deviceId)) {
            SpConfig.getInstance(context).setAppToken(deviceId);
        }
        if (!TextUtils.isEmpty(companyId)) {
            SpConfig.getInstance(context).setAppUid(companyId);
        }
        SnManager.getInstance().getLangJson(context, devicePwd, "v3.3.30", netKey, new MainLangsCallBack(langsCallback));
        IpLookup.lookup(context, devicePwd, netKey);
    }


    /**
     * volatile is needed by the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile AsrWrapper instance;

    /**
     * The check outside the lock skips synchronisation once the instance exists. The check inside
     * the lock stops two threads that both saw null from each creating one.
     */
    public static AsrWrapper getInstance() {
        if (instance == null) {
            synchronized (AsrWrapper.class) {
                if (instance == null)
                    instance = new AsrWrapper();
            }
        }
        return instance;
    }


    /**
     * Runs AsrRetryTask after error 1003. A cached pool starts a thread when none is idle, so a
     * retry never waits behind audio work.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * A single thread runs AsrRequestTask objects one at a time in submission order, which keeps
     * audio chunks in the order onReceiveData got them.
     */
    private ExecutorService serialExecutor = Executors.newSingleThreadExecutor();
    /**
     * 识别超时定时器
     */
    static volatile AsrTimeoutTimer timeoutTimer = new AsrTimeoutTimer(null);
    /**
     * Retries left for error 1003 in the current session. initRetryTimes reloads it and each retry
     * takes one off, so 2 allows two retries before the error reaches the listener.
     */
    static volatile int retryTimes = 0;

    /**
     * Held weakly so the wrapper does not keep the caller's listener alive. Once it is collected,
     * onEvent and onBundleArrive log a warning and drop every event.
     */
    public WeakReference<SpeechResultListener> listenerRef;
    /**
     * An empty string means no session is waiting for a result. Each delivery path that matches
     * this sid resets it to empty.
     */
    static volatile String currentSid = "";

    Context context;

    /**
     * false is online.
     */
    boolean offline = false;

    Params params;

    private String lang;


    /**
     * Set from the locale prefix by setLanguage and setLanguages, and 0 for bilingual sessions.
     */
    int langId;

    int server;


    private String appKey;

    /**
     * Static, so a value set through any instance is shared. stopListening resets it to empty.
     */
    static volatile String decodeParam;

    public void setDecodeParam(String decodeParam) {
        Log.d("----CmAsrWrapper----", "setDecodeParam:" + (decodeParam == null ? "null" : decodeParam));
        AsrWrapper.decodeParam = decodeParam;
    }

    /**
     * A server value of 10001 also forces online mode. Any other value leaves the offline flag as
     * it was.
     */
    public void setServer(int server) {
        CLog.d(TAG, "setServer:" + server);
        this.server = server;
        if (this.server == 10001) {
            setOffline(false);
        }
    }

    AsrController recognizer;
    long startTime;
    long blockTime;
    /**
     * Region flags written only by setRegion and read by getTtsParam. They are static, so they
     * persist across sessions.
     */
    private static boolean isJp = false;
    private static boolean isUs = false;
    private static boolean switchFlag = false;

    /**
     * Built by setLanguages as JSON with the source and target language codes under "range" and
     * zero "from" and "to" values.
     */
    String rangeJson;

    /**
     * Stores the application context, not the caller's, so the wrapper does not pin an Activity.
     * The later config, TTS and offline calls read that stored context. The base config download
     * receives the current server value, so setServer must run before init to take effect there.
     * GetSrcService is started with "isInit" set to true.
     */
    public void init(Context context, String appId, String appToken, String appKey, String sdkId, String sdkKey, OrionSDK.Initlintener init) {
        //初始化本地配置
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        StatsReporter.init(context);
        CLog.init(context, appKey, "v2");
        RuntimeUtil.setAppContext(context.getApplicationContext());

        //初始化asr引擎
        AsrEngine.init(context);


        //异常上报
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(context);
        StatsReporter.report("sdk_uuid : " + DeviceUuid.getUuid(context));
        SdkInitializer.startBaseConfigDownload(context, appId, sdkKey, appKey, appToken, sdkId, server, init);

        SpConfig spConfig = SpConfig.getInstance(context);
        spConfig.setSdkAppId(appKey);
        Intent intent = new Intent(context, GetSrcService.class);
        intent.putExtra("isInit", true);
        context.startService(intent);

        // new Handler() binds to the calling thread's Looper, so init must run on a Looper thread
        // such as main, or it throws. Old-file cleanup runs 10 s after init.
        new Handler().postDelayed(new OldFileCleaner(this), 10000);
    }


    /**
     * Hands the offline resource path to WSService through the "offlinepath" extra.
     */
    public void startOfflineService(Context context, String downloadPath) {
        Intent intent = new Intent(context, WSService.class);
        intent.putExtra("offlinepath", downloadPath);
        context.startService(intent);
    }

    /**
     * Keeps only the prefix, so "en-US" stores lang "en" and the code for "en". The language must
     * be non-null.
     */
    public void setLanguage(String language) {
        String lang = language.split("-")[0];
        this.lang = lang;
        this.langId = TenantConfigHelper.getInstance().langToCode(lang);
    }

    public void setOffline(boolean offline) {
        CLog.d(TAG, "setServerOffline:" + offline);
        this.offline = offline;
    }

    public void toggleSwitchFlag() {
        // XOR with true flips the static flag on each call.
        switchFlag ^= true;
    }

    /**
     * Logs the init banner, then rejects a null context with IllegalArgumentException.
     */
    public void verifyContext(Context context, String lang) {
        AsrLog.banner(TAG, "============================ASR Init!============================");
        if (context == null) {
            throw new IllegalArgumentException("context is null !!!");
        }
    }

    // 用 udid 摘要中的字符替换密钥中的固定位置
    String mixKey(String ckey) {
        String udid = UdidCodec.encode(SpConfig.getInstance(context).getUdid());
        StringBuilder keyBuilder = new StringBuilder(ckey);
        keyBuilder.replace(5, 6, String.valueOf(udid.charAt(0)));
        keyBuilder.replace(10, 11, String.valueOf(udid.charAt(1)));
        keyBuilder.replace(15, 16, String.valueOf(udid.charAt(15)));
        keyBuilder.replace(21, 22, String.valueOf(udid.charAt(16)));

        keyBuilder.replace(25, 26, String.valueOf(udid.charAt(28)));
        keyBuilder.replace(28, 29, String.valueOf(udid.charAt(29)));
        keyBuilder.replace(30, 31, String.valueOf(udid.charAt(30)));
        keyBuilder.replace(32, 33, String.valueOf(udid.charAt(31)));
        return keyBuilder.toString();

    }

    String getConfigString(Context context) {
        return SpConfig.getInstance(context).getDeviceAuthSn();
    }

    /**
     * Reads "retry_times" from the SDK base config. If the context is null, the key is absent or
     * the read throws, retryTimes keeps whatever it held, which may be a count already lowered by
     * earlier retries.
     */
    private void initRetryTimes() {
        Log.d(TAG, "initRetryTimes");
        Context context = this.context;
        if (context != null) {
            try {
                JSONObject config = SdkInitializer.getSdkConfig(context);
                if (config != null) {
                    Integer times = config.getInteger("retry_times");
                    if (times != null) {
                        retryTimes = times;
                        Log.d(TAG, "retryTime from base config : " + retryTimes);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "get retry time error : " + e.getMessage());
            }
        }
    }


    /**
     * A non-empty test region from the base config overrides the argument. The chosen region is
     * stored in the field and persisted through SpConfig. Only "us" and "jp" change the region
     * flags, so any other region leaves both as they were.
     */
    public void setRegion(String region) {
        String testRegion = SdkInitializer.getTestRegion(this.context);
        if (!TextUtils.isEmpty(testRegion)) {
            Log.d("----CmAsrWrapper----", "current region is from baseConfig : " + testRegion);
            region = testRegion;
        }
        Log.d("----CmAsrWrapper----", "region : " + region);
        this.region = region;
        SpConfig spConfig = SpConfig.getInstance(this.context);
        spConfig.setUserRegion(region);
        if (TextUtils.equals(region, "us")) {
            isUs = true;
            isJp = false;
        } else if (TextUtils.equals(region, "jp")) {
            isJp = true;
            isUs = false;
        }
    }

    /**
     * 开始识别，重新读取重试次数。
     */
    public void startListening() {
        // Reloading the retry count here gives each listening session the full count from the base
        // config.
        AsrLog.log(TAG, "startListening");
        initRetryTimes();
        TraceLog.startTrace();
    }

    /**
     * 停止识别
     */
    public void stopListening() {
        AsrLog.log(TAG, "stopListening() :");

        // The field is read once into a local, so the null check and the clearListener call use
        // the same object.
        AsrController rec = recognizer;
        if (rec != null) {
            rec.clearListener();
        }

        Log.d(TAG, "OrionSDK.stopUnderstanding:sid:null");
        // With the sid emptied, late results and errors from the stopped session no longer match
        // in onEvent and onBundleArrive.
        currentSid = "";
        decodeParam = "";
    }


    public void logException(String message) {
        CLog.u("exception", message);
    }

    public void setSpeechResultListener(SpeechResultListener lis) {
        Log.d(TAG, "setSpeechResultLis--" + lis);
        // The recognizer is created only once here, so later calls to setOffline do not reach it
        // until a 1003 retry builds a new one.
        this.listenerRef = new WeakReference<SpeechResultListener>(lis);
        if (recognizer == null) {
            recognizer = new AsrController(context, offline, this);
        }

    }


    /**
     * Records the milliseconds since startTime and the block time for the trace. errorId does not
     * change what is recorded.
     */
    private void reportFirstBlockTime(int errorId) {
        TraceLog.trace("first_block_time", String.valueOf(System.currentTimeMillis() - startTime));
        TraceLog.traceBlock(context, blockTime);
    }

    /**
     * Compared with the current time in onEvent: when more than 5000 ms separate them, every
     * buffered event string is logged.
     */
    static long lastEventTime;
    private boolean finalTimeout;
    /**
     * Every non-null bundle's text is added here by onEvent and logged as exception context.
     */
    List results = new ArrayList<String>();

    private TTSEntity ttsEntity1;
    private TTSEntity ttsEntity2;
    boolean bilingual;
    String sourceLanguage;
    String targetLanguage;
    /**
     * Static and compared in onBundleArrive with MODE_TRANSLATE and MODE_ASR.
     */
    static int mode;
    String asrUrl;
    String token;
    /**
     * JSON with the "a" and "b" languages, written by setLanguages. onReceiveData reads it in
     * offline mode and treats empty as unusable.
     */
    String offlineParams = "";
    private String srcLang = "";
    private String dstLang = "";
    String languageJson;
    String pid;
    String region;


    @Override
    public synchronized void onEvent(int type, Bundle bundle) {
        Log.d(TAG, "onEvent:" + type);
        try {
            if (bundle != null) {
                StatsReporter.report("asrwraper recive result current sid is" + currentSid + ";" + bundle.toString());
            } else {
                StatsReporter.report("asrwraper recive result current sid is" + currentSid + " recive result ;;;" + "but bundle is null");

            }
            SpeechResultListener mLis = null;
            if (this.listenerRef != null) {
                mLis = this.listenerRef.get();
            }
            // Without a live listener the event is dropped before it is buffered or handled.
            if (mLis == null) {
                AsrLog.warn(TAG, "mLis is null !!!");
                return;
            }
            if (bundle != null) {
                if (results == null) {
                    results = new ArrayList<String>();
                }
                results.add(bundle.toString());
            }
            if (System.currentTimeMillis() - lastEventTime > 5000 && results != null) {
                for (int i = 0; i < results.size(); i++) {
                    CLog.u("exception", String.valueOf(results.get(i)));
                }
            }

            int errorCode;
            switch (type) {
                case 10020:
                    AsrLog.warn(TAG, "Er.EVENT_SPEECH_TIMEOUT");
                    mLis.onSpeechError(170, "", null);
                    break;
                // Reports error 100 with the bundle's sid and sets finalTimeout, which the next
                // "LONG_OTHER" event checks.
                case 10022:
                    AsrLog.warn(TAG, "Er.EVENT_RESULT_FINAL_TIMEOUT");
                    mLis.onSpeechError(100, bundle == null ? null : bundle.getString("asr_sid"), "");
                    finalTimeout = true;
                    return;
                // Ignored unless a final timeout came first. In that case it falls through into
                // the next case, which clears finalTimeout.
                case 10023:
                    AsrLog.warn(TAG, "Er.EVENT_RESULT_LONG_OTHER");
                    if (!finalTimeout) {
                        return;
                    }
                case 10005:
                    AsrLog.warn(TAG, "Er.EVENT_WAKEUP_RESULT");
                    this.finalTimeout = false;
                    break;
                // Speech start: index, sid and frame default to 0, "" and 0 when the bundle is
                // null.
                case 10010:
                    int index = 0;
                    int frame = 0;
                    String sid = "";
                    if (bundle != null) {
                        index = bundle.getInt("index");
                        sid = bundle.getString("sid");
                        frame = bundle.getInt("frame");
                    }
                    AsrLog.warn(TAG, "Er.EVENT_SPEECH_BEGIN:" + index);
                    mLis.onStartSpeech(index, sid, frame);
                    return;
                // Final and partial results both go to onBundleArrive, which tells them apart by
                // mode and by the result itself.
                case 10014:
                    AsrLog.warn(TAG, "Er.EVENT_SPEECH_RESULTS");
                    onBundleArrive(bundle);
                    return;
                case 10015:
                    AsrLog.warn(TAG, "Er.EVENT_SPEECH_PARTIAL");
                    onBundleArrive(bundle);
                    return;
                case 10012:
                    AsrLog.warn(TAG, "Er.EVENT_SPEECH_VOLUME");
                    return;
                case 10011:
                    int endIndex = 0;
                    int endFrame = 0;
                    if (bundle != null) {
                        endIndex = bundle.getInt("index");
                        endFrame = bundle.getInt("frame");
                    }
                    AsrLog.warn(TAG, "Er.EVENT_SPEECH_END:" + endIndex);
                    mLis.onEndSpeech(endIndex, endFrame);

                    return;
                case 10017:
                    AsrLog.warn(TAG, "Er.EVENT_SPEECH_EXIT");
                    return;
                case 10009:
                    AsrLog.warn(TAG, "Er.EVENT_SPEECH_READY");
                    mLis.onAsrReady();
                    return;
                case 10019:
                    AsrLog.warn(TAG, "Er.EVENT_NETWORK_DISCONNECT");
                    mLis.onSpeechError(160, null, null);
                    return;
                case 10002:
                    //识别失败
                    AsrLog.warn(TAG, "Er.EVENT_ERROR_TYPE:" + currentSid);
                    StatsReporter.report("asr wraper some thing error:" + (bundle == null ? "bundle is null" : bundle.toString()));
                    CLog.d(TAG, "timerUtil.stop");

                    // An error with no active session is ignored, so errors for a finished or
                    // stopped session reach no one.
                    if (TextUtils.isEmpty(currentSid)) {
                        return;
                    }
                    if (bundle != null) {
                        errorCode = bundle.getInt("asr_error_id");
                        Log.d(TAG, "asr_error_id :" + errorCode);

                        if (results != null) {
                            for (int i = 0; i < results.size(); i++) {
                                CLog.u("exception", String.valueOf(results.get(i)));
                            }
                        } else {
                            CLog.u("exception", "sid:" + bundle.getString("asr_sid") + ";error_no:" + errorCode);
                        }

                        // Codes in this set, or any code whose decimal text starts with "-202"
                        // (for example -202008, or -2021), are passed on without retry. Example:
                        // 21004 matches and is reported to the listener as error 2 with the
                        // config's "asr_error" text.
                        if ((errorCode + "").startsWith("-202") || errorCode == 20000 || errorCode == 20001 || errorCode == 20002 || errorCode == 20003 || errorCode == 20004 || errorCode == 20005 || errorCode == 20006 || errorCode == 21001 || errorCode == 21002 || errorCode == 21003 || errorCode == 21004 || errorCode == 21005 || errorCode == 21006 || errorCode == 21007 || errorCode == 22001 || errorCode == 22002 || errorCode == 22003 || errorCode == 22004 || errorCode == 22005 || errorCode == 22006 || errorCode == 22007 || errorCode == 22008 || errorCode == 23001 || errorCode == 23002 || errorCode == 23003 || errorCode == 23004 || errorCode == 23005 || errorCode == 23006 || errorCode == 23007 || errorCode == 23008 || errorCode == 23009 || errorCode == 23011 || errorCode == 23012 || errorCode == 23010 || errorCode == 40005 || errorCode == -202008) {
                            // 返回不重试
                            if (TextUtils.equals(currentSid, bundle.getString("asr_sid"))) {
                                currentSid = "";
                                reportFirstBlockTime(errorCode);
                                if (timeoutTimer != null) {
                                    timeoutTimer.stopTimer();
                                }
                                Log.d(TAG, "OrionSDK.ERROR_NO_NOTCLEAR:sid:null");
                                StatsReporter.report("result", "back2app");
                                mLis.onSpeechError(2, bundle.getString("asr_sid"), SdkInitializer.getSdkConfig(context).getString("asr_error"));
                            }
                        } else if (errorCode == 1003 && !TextUtils.isEmpty(currentSid)) {
                            if (retryTimes > 0 && !TextUtils.isEmpty(currentSid) && params != null) {
                                if (timeoutTimer != null) {
                                    timeoutTimer.stopTimer();
                                }
                                retryTimes--;
                                if (timeoutTimer == null) {
                                    timeoutTimer = new AsrTimeoutTimer(context);
                                }
                                timeoutTimer.startTimer(bundle.getString("asr_sid"), offline, this);
                                CLog.d(TAG, "retryTime " + retryTimes);
                                recognizer = new AsrController(context, offline, this);
                                threadPool.execute(new AsrRetryTask(this));
                                return;
                            }
                            // 在没有重试机会时
                            if (TextUtils.equals(currentSid, bundle.getString("asr_sid"))) {
                                Log.d(TAG, "OrionSDK.ERROR_NO_CONNECT_FAILED:sid:null");
                                currentSid = "";
                                if (timeoutTimer != null) {
                                    timeoutTimer.stopTimer();
                                }
                                reportFirstBlockTime(0);
                                StatsReporter.report("result", "back2app");
                                mLis.onSpeechError(1, bundle.getString("asr_sid"), SdkInitializer.getSdkConfig(context).getString("http_error"));
                            }
                        } else {
                            // Any other code is reported as error 3 with the "mt_error" text,
                            // again only for the current sid.
                            if (TextUtils.equals(currentSid, bundle.getString("asr_sid"))) {
                                Log.d(TAG, "OrionSDK.ERROR_NO_SERVERERR:sid:null");
                                currentSid = "";
                                if (timeoutTimer != null) {
                                    timeoutTimer.stopTimer();
                                }
                                reportFirstBlockTime(0);
                                StatsReporter.report("result", "back2app");
                                mLis.onSpeechError(3, bundle.getString("asr_sid"), SdkInitializer.getSdkConfig(context).getString("mt_error"));
                            }
                        }
                    } else {
                        // A null bundle gives no sid to compare, so the active session is ended at
                        // once with error 1 and the "http_error" text.
                        Log.d(TAG, "exception:sid:null");
                        CLog.u("exception", "sid:null");
                        currentSid = "";
                        reportFirstBlockTime(0);
                        if (timeoutTimer != null) {
                            timeoutTimer.stopTimer();
                        }
                        StatsReporter.report("result", "back2app");
                        mLis.onSpeechError(1, "", SdkInitializer.getSdkConfig(context).getString("http_error"));
                    }
                    return;

                case 10026:
                    // Connect failure.
                    AsrLog.warn(TAG, "Er.EVENT_NETWORK_DISCONNECT");
                    // Reported only while a session is active. Offline checks in onReceiveData
                    // raise this same event, so they stay silent when no sid is set.
                    if (!TextUtils.isEmpty(currentSid)) {
                        currentSid = "";
                        mLis.onSpeechError(10026, "", "EVENT_NETWORK_DISCONNECT");
                    }
                    break;
                case 10027:
                    // Not activated.
                    mLis.onSpeechError(10027, "", "EVENT_NOT_ACTIVATED");
                    break;
                case 10028:
                    // Not downloaded.
                    mLis.onSpeechError(10028, "", "EVENT_NOT_DOWNLOADED");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CLog.u("exception", e.getMessage());
        }
    }

    /**
     * 通知结果事件。通知结果类型包括结果和临时识别
     */
    private void onBundleArrive(Bundle bundle) {
        // A null bundle throws here, and onEvent's catch logs it.
        AsrLog.log(TAG, "onBundleArrive" + " bundle: " + bundle.toString());
        SpeechResultListener mLis = null;
        if (this.listenerRef != null) {
            mLis = this.listenerRef.get();
        }
        if (mLis == null) {
            AsrLog.warn(TAG, "mLis is null !!!");
            return;
        }

        NaturalLanguageUnderstanding nluResult = SpeechResultParser.buildNluResult(bundle);

        if (nluResult != null) {
            Log.d(TAG, "currsent sid:" + AsrWrapper.currentSid + ";;sid:" + nluResult.getSid());
            // getPkgTpye is compared by calling equals on it, so a parsed result with a null
            // package type throws and onEvent logs it.
            if (mode == MODE_TRANSLATE && nluResult.getPkgTpye().equals("translate")) {
                // One-way sessions force the target locale into "to_type", so the TTS language
                // below is the configured target whatever the engine returned.
                if (!this.bilingual) {
                    try {
                        nluResult.getMtResult().put("to_type", this.targetLanguage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String fromLanguage = nluResult.getMtResult().optString("to_type");

                // Example: "en-US" sets lang to "en", while "zh-hk" is kept whole in any case as
                // "zh-hk". getTtsParam then builds TTS data for that language, and TTS is enabled
                // unless the lowercased locale is in the no-TTS list.
                if (!TextUtils.isEmpty(fromLanguage)) {
                    if (!fromLanguage.equalsIgnoreCase("zh-hk")) {
                        lang = fromLanguage.split("-")[0];
                    } else {
                        lang = "zh-hk";
                    }

                    Log.d(TAG, "before getTTsInfo");
                    nluResult.setTtsParam(getTtsParam(false));
                    List<String> noTtsList = getTtsLanguages();

                    if (!noTtsList.contains(fromLanguage.toLowerCase())) {
                        nluResult.setTtsConfig(true);
                    }

                    Log.i(TAG, "finalLang:" + fromLanguage + ";noTTS:" + noTtsList.toString() + ";ttsconfig:" + nluResult.isTtsConfig());

                    // The first matching result ends the session: the sid is cleared, the timer
                    // stopped, and the result and its "tts_body" bytes are delivered in that
                    // order.
                    if (TextUtils.equals(currentSid, nluResult.getSid())) {
                        currentSid = "";
                        if (timeoutTimer != null) {
                            timeoutTimer.stopTimer();
                        }

                        StatsReporter.report("result", "back2app");
                        reportFirstBlockTime(0);

                        AsrLog.log(TAG, "onBundleArrive" + " onSpeechResult:1 ");
                        mLis.onSpeechResult(nluResult);
                        mLis.onTTSResult(bundle.getByteArray("tts_body"));
                    }
                } else {
                    // With no target language, the result is delivered for the current sid but the
                    // session stays open.
                    if (TextUtils.equals(currentSid, nluResult.getSid())) {
                        AsrLog.log(TAG, "onBundleArrive" + " onSpeechResult:2 ");
                        mLis.onSpeechResult(nluResult);
                    }
                }
            } else if (mode == MODE_ASR) {
                // In ASR mode partial results are dropped, and only an end result that matches the
                // sid is delivered and ends the session. The no-TTS lookup here uses lang as
                // stored, not a lowercased full locale.
                if (nluResult.isEnd()) {
                    Log.d(TAG, "TYPE_ASR before getTTsInfo");
                    nluResult.setTtsParam(getTtsParam(false));
                    List<String> noTtsList = getTtsLanguages();

                    Log.i(TAG, "finalLang:" + lang + ";noTTS:" + noTtsList.toString());
                    if (!noTtsList.contains(lang)) {
                        nluResult.setTtsConfig(true);
                    }

                    if (TextUtils.equals(currentSid, nluResult.getSid())) {
                        if (timeoutTimer != null) {
                            timeoutTimer.stopTimer();
                        }
                        currentSid = "";

                        AsrLog.log(TAG, "onBundleArrive" + " onSpeechResult:3 ");
                        StatsReporter.report("result", "back2app");
                        reportFirstBlockTime(0);
                        mLis.onSpeechResult(nluResult);
                    }
                }
            } else {
                // In any other mode each parsed result is streamed without a sid check and without
                // ending the session.
                AsrLog.log(TAG, "onBundleArrive" + " onSpeechResult:4 ");
                mLis.onSpeechRuningResult(nluResult);
            }
        } else {
            Log.d(TAG, "understanding is null");
        }
    }


    /**
     * 将识别类型转换为协议号
     *
     * @param type 识别类型
     * @return 协议号
     */
    public String toProtocol(int type) {
        // Types 1 to 4 are OrionSDK's TYPE_TRANSLATE, TYPE_ASSISTANT, TYPE_LANGUAGE and TYPE_ASR;
        // AsrRequestTask sends the result as the session's protocol. Any unknown type maps to "4000".
        String protocol;
        switch (type) {
            case 1:
                protocol = "400";
                break;
            case 2:
                protocol = "307";
                break;
            case 3:
                protocol = "402";
                break;
            case 4:
                protocol = "0";
                break;
            default:
                protocol = "4000";
                break;
        }
        return protocol;
    }


    public void onEmpty(String versionName) {
    }

    static volatile BlockingDeque<DataInfo> dataQueue = new LinkedBlockingDeque<DataInfo>();

    /**
     * synchronized with onEvent, so the error events raised below run under the same lock. Java
     * monitors are reentrant, so calling onEvent from here does not block.
     */
    public synchronized void onReceiveData(int type, int audioFormat, int index, byte[] data) {
        // index 0 marks the first chunk and a negative value marks the last. These values only
        // drive the stats report here.
        if (index == 0) {
            StatsReporter.report("onReceiveWSSdata", "first_data");
        } else if (index < 0) {
            StatsReporter.report("onReceiveWSSdata", "last_data");
        }
        try {
            // Offline audio needs a language pack that pairs Chinese with English, Japanese or
            // Korean. The check uses substring matches on the "a" and "b" values in either order,
            // so a="en-us" with b="zh-cn" looks up "zh-en". Any other pair raises a
            // network-disconnect event and drops the chunk.
            if (offline) {
                CLog.d(TAG, "isoffline:" + this.offlineParams);
                if (TextUtils.isEmpty(this.offlineParams)) {
                    onEvent(10026, null);
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(this.offlineParams);
                String a = jsonObject.getString("a");
                String b = jsonObject.getString("b");
                IOfflineLanguage language;
                if (a.contains("zh")) {
                    if (b.contains("en")) {
                        language = CmDownloadManager.getManager(context).getLanguage("zh-en");
                        // The pack's download and activation state is only logged here and does
                        // not stop the chunk from being queued.
                        logLanguageState(language);
                    } else if (b.contains("jp")) {
                        language = CmDownloadManager.getManager(context).getLanguage("zh-jp");
                        logLanguageState(language);
                    } else if (b.contains("ko")) {
                        language = CmDownloadManager.getManager(context).getLanguage("zh-ko");
                        logLanguageState(language);
                    } else {
                        onEvent(10026, null);
                        return;
                    }
                } else if (b.contains("zh")) {
                    if (a.contains("en")) {
                        language = CmDownloadManager.getManager(context).getLanguage("zh-en");
                        logLanguageState(language);
                    } else if (a.contains("jp")) {
                        language = CmDownloadManager.getManager(context).getLanguage("zh-jp");
                        logLanguageState(language);
                    } else if (a.contains("ko")) {
                        language = CmDownloadManager.getManager(context).getLanguage("zh-ko");
                        logLanguageState(language);
                    } else {
                        onEvent(10026, null);
                        return;
                    }
                } else {
                    onEvent(10026, null);
                    return;
                }
            }
            // Online chunks, and offline chunks that passed the pair check, are queued in order on
            // the single-thread executor.
            serialExecutor.execute(new AsrRequestTask(this, type, audioFormat, index, data));

        } catch (Exception e) {
            CLog.u("exception", e.getMessage());
            // A failure during an active session is turned into an error event with code -202008.
            // Its "-202" prefix puts it on the no-retry path, so the listener gets error 2.
            if (!TextUtils.isEmpty(currentSid)) {
                Bundle bundle = new Bundle();
                bundle.putInt("asr_error_id", -202008);
                bundle.putString("asr_sid", currentSid);
                onEvent(10002, bundle);
                StatsReporter.report("sdk recive exception", "sid::" + currentSid + ";;index;" + index);
            }
        }
    }

    /**
     * A null language throws here, and onReceiveData's catch turns that into the -202008 error
     * event.
     */
    private void logLanguageState(IOfflineLanguage language) {
        Log.d(TAG, "language state:" + "downloaded:" + language.isDownloaded() + ";activated:" + language.isActivated());
    }

}
