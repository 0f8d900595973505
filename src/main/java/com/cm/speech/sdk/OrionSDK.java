/*
 * Exposes the speech SDK to apps as static calls. These cover initialization and device serial
 * registration, language and server selection, audio submission and listening control, offline
 * language models, TTS and file upload. Most methods fetch a singleton on each call and pass their
 * arguments straight to it, so session state lives in those singletons. The shown code requires a
 * few orderings. initSn stores the serial that cmCmInit later reads back through SpConfig.
 * setOfflineModelPath creates its directory before handing it to the download manager and starting
 * the offline service.
 */
package com.cm.speech.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.offline.OfflineTenant;
import com.cm.speech.localservice.offline.OnOfflineInitListener;
import com.cm.speech.localservice.offline.sdk.offline.YoudaoSdkManager;
import com.cm.speech.localservice.offline.sdk.resouse.CmDownloadManager;
import com.cm.speech.localservice.offline.sdk.resouse.IOfflineLanguage;
import com.cm.speech.localservice.offline.sdk.resouse.IOfflineLanguageCallBack;
import com.cm.speech.sdk.beans.TTSEntity;
import com.cm.speech.sdk.listener.SpeechResultListener;
import com.cm.speech.tts.ITTextToSpeechListener;
import com.cm.speech.tts.TTSFetcher;

import app.baseconfig.SdkInitializer;
import app.asr.SpConfig;
import app.speech.asr.AsrWrapper;
import app.speech.core.log.SdkLogDirConfig;
import app.asr.StatsReporter;
import app.netinfo.AppInfo;
import app.netinfo.SnManager;
import app.speech.core.upload.FileUploader;
import app.speech.core.upload.UploadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Static facade for the SDK. Calls are mostly forwarded to the AsrWrapper, SnManager,
 * CmDownloadManager and SdkInitializer singletons.
 */
public class OrionSDK {

    /**
     * Logged by both cmCmInit overloads.
     */
    public static final String VERSION = "v3.3.30";

    public static final int ERROR_NO_CONNECT_FAILED = 1;

    public static final int ERROR_NO_NOTCLEAR = 2;

    public static final int ERROR_NO_MT = 3;
    public static final int TYPE_TRANSLATE = 1;
    /**
     * Equals 2, one left shift of TYPE_TRANSLATE. TYPE_LANGUAGE (3) and TYPE_ASR (4) follow as
     * plain numbers.
     */
    public static final int TYPE_ASSISTANT = TYPE_TRANSLATE << 1;
    public static final int TYPE_LANGUAGE = 3;
    public static final int TYPE_ASR = 4;

    /**
     * Evaluates to 4000, which is TYPE_ASR times 1000.
     */
    public static final int TYPE_TRANSLATE_v2 = TYPE_ASR * 1000;

    /**
     * Each 8 kHz code is the matching 16 kHz code plus 100: OPUS 1 becomes 101, PCM 0 becomes 100,
     * and G722 2 becomes 102.
     */
    public static final int AUDIO_FORMAT_OPUS_8K = 100 + 1;
    public static final int AUDIO_FORMAT_OPUS_16K = 1;

    public static final int AUDIO_FORMAT_PCM_8K = 100;
    public static final int AUDIO_FORMAT_PCM_16K = 0;

    /**
     * Refers to AUDIO_FORMAT_G722_16k, which is declared further down. This compiles because it is
     * a qualified reference to a compile-time constant, and it evaluates to 102.
     */
    public static final int AUDIO_FORMAT_G722_8K = 100 + OrionSDK.AUDIO_FORMAT_G722_16k;

    /**
     * A second numbering in which AUDIO_FORMAT_PCM and AUDIO_FORMAT_G722_16k share the value 2.
     */
    public static final int AUDIO_FORMAT_G722 = 1;
    public static final int AUDIO_FORMAT_PCM = 2;
    public static final int AUDIO_FORMAT_G722_16k = 2;
    public static final int AUDIO_FORMAT_G722_DIRECT = 3;
    public static final int SN_INNER = 1;
    public static final int SN_INTER = SN_INNER * 2;

    /**
     * Server codes run from 10001 to 10004, each being 10000 plus a small ordinal. setService
     * passes such a code straight to AsrWrapper.setServer.
     */
    public static final int SERVER_WORDS = 1000 * 10 + 1;
    public static final int SERVER_TRANSLATE = 1000 * 10 + 2;
    public static final int SERVER_MUTILELANG = 1000 * 10 + 3;
    public static final int SERVER_OFFLINE = 1000 * 10 + 4;

    public static final int G7_AUDIO_SIZE = 40;

    public String phone;

    /**
     * Throws IllegalAccessError, so the class is used only through its static members.
     */
    public OrionSDK() {
        throw new IllegalAccessError();
    }


    /**
     * Runs the global SdkInitializer before handing the context and baseUrl to AsrWrapper.
     */
    public static void init(Context context, String baseUrl) {
        SdkInitializer.init(context);
        AsrWrapper.getInstance().verifyContext(context, baseUrl);
    }


    public static void downLoadOffline(Context context, IOfflineLanguage offlineLanguage) {
        offlineLanguage.startDownload();
    }

    public static void fetchTTS(Context context, String text) {
        TTSFetcher.getInstance(context).fetchTTS(text);
    }

    @Deprecated
    public static String getSnCashedInfo(Context context, String sn) {
        return SnManager.getInstance().getSpString(context, sn);
    }

    public static List<String> getDeviceTypeList() {
        return SnManager.getInstance().getDeviceTypes();
    }

    public static void setSNLangPath(String path) {
        SnManager.getInstance().setPath(path);
    }

    /**
     * Forwards the app token, uid, serial and serial type to AsrWrapper.configure. The outcome
     * arrives later on callback, not as a return value.
     */
    public static void getLanguageInfo(final Context context, final String appToken, final String appUid, final String sn, final String snType, LangsCallBack callback) {
        Log.d("cmcm11", "getLanguageInfo");
        AsrWrapper.getInstance().configure(context, appToken, appUid, sn, snType, callback);

    }

    public static String getRomUpdateInfo(Context context, String CUPVersion, String cust,
                                          String channel, String mode) {

        return SdkInitializer.checkRomUpdate(context, CUPVersion, cust, channel, mode);
    }

    /**
     * Returns the keys of the lang object in the service config, in that object's key order. If
     * there is no lang object, it returns an empty list, so the result is never null.
     */
    public static List<String> getLanguageServer(Context context) {
        JSONObject serviceConfig = SdkInitializer.getServiceConfig(context);
        JSONObject lang = serviceConfig.getJSONObject("lang");
        List<String> servers = null;
        if (lang != null) {
            servers = new ArrayList<>(lang.keySet());
        }
        if (servers == null) {
            servers = new ArrayList<>();
        }
        return servers;
    }

    /**
     * Parses the lang info JSON and turns each element of its res array into a (type, list) string
     * pair, in array order. For example, a res array of two objects gives two pairs. An empty lang
     * info string gives an empty list.
     */
    public static List<Pair<String, String>> getLanguageRes(Context context) {
        List<Pair<String, String>> result = new ArrayList<>();
        String langInfo = SdkInitializer.getLangInfo(context);
        if (!TextUtils.isEmpty(langInfo)) {
            JSONObject serviceConfig = JSON.parseObject(langInfo);
            JSONArray res = serviceConfig.getJSONArray("res");
            for (int i = 0; i < res.size(); i++) {
                String type = res.getJSONObject(i).getString("type");
                String list = res.getJSONObject(i).getString("list");
                result.add(new Pair<>(type, list));
            }
        }
        return result;
    }

    public static void setService(int serviceCode) {
        AsrWrapper.getInstance().setServer(serviceCode);
    }

    public static void setLanguage(String lang) {
        CLog.d("cmcmsdk", "setLanguage:" + lang);
        AsrWrapper.getInstance().setLanguage(lang);
    }

    public static void setLanguageRange(int[] sn) {
        //NO-OP
    }

    public static void setLanguages(String from, String to, boolean tradition) {
        // Same as the five-argument overload, with no TTS entity on either side.
        AsrWrapper.getInstance().setLanguages(from, null, to, null, tradition);
    }

    public static void setLocal(String lang, String country) {

    }

    public static void Release() {
    }

    /**
     * Calls OfflineTenant.playTts with its fourth argument fixed to false.
     */
    public static void playOfflineTTS(Context context, String tts, String voiceName, YoudaoSdkManager.OfflineTTSListener listener) {
        OfflineTenant.playTts(context, tts, voiceName, false, listener);
    }


    public static void stopOfflineTTS() {
        OfflineTenant.stopTts();
    }

    public static void upLoadTTSErrLog(String errorLog) {
        AsrWrapper.getInstance().logException(errorLog);
    }

    public static void useCDN() {

        AsrWrapper.getInstance().toggleSwitchFlag();
    }

    public static void regSn(String imei, String pk, String sn, String coe, String imsi, RegSnListener regSnListener) {
        SnManager.getInstance().registerDevice(imei, pk, sn, coe, imsi, regSnListener);
    }

    public static void fromLanguage(int srcSampleRate, int srcChannel) {

    }

    public static void downPause(Context context, int round) {

    }

    public static void inputAudioBuffer(int channels, int bit, byte[] buffer, int index, int realIn) {
        CLog.d("orionsdk", "---------------初始数据接收到数据：index为" + index);
    }

    public static void setHostUrl(String hostUrl) {
        AsrWrapper.getInstance().onEmpty(hostUrl);
    }

    /**
     * Short form that delegates with env "release", appTrun "5" and an empty ver. The version is
     * logged here and again by the overload.
     */
    public static void cmCmInit(Context context, String key, String secret, Initlintener listener) {
        Log.d("cmcm", "asr sdk 版本：" + VERSION);
        cmCmInit(context,key,"release",secret,"5","",listener);
    }

    public static void cmCmInit(Context context, String key, String env,
                                String secret, String appTrun, String ver, Initlintener listener){
        Log.d("cmcm", "asr sdk 版本：" + VERSION);
        // Reads back the serial that initSn wrote with setDeviceAuthSn, so initSn has to run first
        // for a serial to be passed on.
        String sn = SpConfig.getInstance(context).getDeviceAuthSn();
        AsrWrapper.getInstance().init(context, key, env, secret, appTrun, sn, listener);
    }

    /**
     * Starts a new listening cycle on AsrWrapper; stopListening ends it.
     */
    public static void restartListening() {
        Log.d("cmcm", "restartListening");
        AsrWrapper.getInstance().startListening();
    }

    public static void sendWSSData(int type, int audioFormat, int index, byte[] data) {
        Log.d("cmcm11", "sendWSSData:" + index);

        // Hands one audio chunk to AsrWrapper together with its type, format code and running
        // index.
        AsrWrapper.getInstance().onReceiveData(type, audioFormat, index, data);
    }

    public static void stopListening() {

        AsrWrapper.getInstance().stopListening();
    }


    public static void setSpeechResultListener(SpeechResultListener speechResultListener) {
        AsrWrapper.getInstance().setSpeechResultListener(speechResultListener);
    }

    /**
     * @param decodeParam 识别接口配置信息
     */
    public static void setDecodeParam(String decodeParam) {
        AsrWrapper.getInstance().setDecodeParam(decodeParam);
    }

    /**
     * Callback for cmCmInit, which receives a code and a result string.
     */
    public interface Initlintener {
        void onSuccess(int code, String result);
    }

    public static void setLogDir(Context context, String fileDir) {
        SdkLogDirConfig.setLogDir(context, fileDir);
    }

    /**
     * Callback for getLanguageInfo. Its failure code is a String, unlike the int codes in the
     * other listeners.
     */
    public interface LangsCallBack {
        void onComplete(String result);

        void onFailed(String code, String errorMsg);
    }


    /**
     * Callback shape with separate completion methods for inner and inter results, plus an
     * int-coded failure.
     */
    public interface SnInfoCallBack {
        void onInnerComplete(boolean complete, String result);

        void onInterComplete(boolean complete, String result);

        void onFailed(int code, String errorMsg);
    }

    public static void setServerOffline(boolean offline) {
        AsrWrapper.getInstance().setOffline(offline);
    }

    public static void getSnInfo(Context c, AppInfo object, SnInfoCallBack callBack) {
        AsrWrapper.getInstance().setAppInfo(c, object, callBack);
        throw null;
    }

    public static void getOvsTTSIP(Context context, TTSIPListener listener) {
        AsrWrapper.getInstance().fetchTtsUrl(context, listener);
    }

    public interface TTSIPListener {
        void onFinish(String ip);
    }

    /**
     * Listener for regSn, whose failure carries an int code and a message.
     */
    public interface RegSnListener {
        void onComplete(String result);

        void onFailed(int errCode, String errMsg);
    }

    /**
     * Listener for both initSn overloads; success passes back a serial string.
     */
    public interface InitSnListener {
        void onComplete(String sn);

        void onFailed(String err);
    }

    /**
     * Stores the serial in SpConfig before calling SnManager, so it is saved whatever the later
     * request does. Then it asks SnManager to initialize it against serverUrl.
     */
    public static void initSn(Context context, String serverUrl, String sn, InitSnListener initSnListener) {
        SpConfig.getInstance(context).setDeviceAuthSn(sn);
        SnManager.getInstance().initSn(context, serverUrl, sn, initSnListener);
    }

    /**
     * Same storing step, then a token-bearing request through SnManager.requestSn instead of
     * initSn.
     */
    public static void initSn(Context context, String serverUrl, String token, String sn, InitSnListener initSnListener) {
        SpConfig.getInstance(context).setDeviceAuthSn(sn);
        SnManager.getInstance().requestSn(context, serverUrl, token, sn, initSnListener);
    }

    public static Collection<IOfflineLanguage> getOfflineLanguages(Context context) {
        return CmDownloadManager.getManager(context)
                .getLanguages();
    }

    /**
     * Returns the same CmDownloadManager collection as getOfflineLanguages.
     */
    public static Collection<IOfflineLanguage> getOfflineInfo(Context context) {
        return CmDownloadManager.getManager(context).getLanguages();
    }

    public static IOfflineLanguage getOfflineLanguage(Context context, String language) {
        return CmDownloadManager.getManager(context)
                .getLanguage(language);
    }

    public static void setOfflineLanguageCallback(Context context, IOfflineLanguageCallBack languageCallBack) {
        CmDownloadManager.getManager(context).setLanguageCallback(languageCallBack);
    }

    /**
     * The steps run in order. First the directory is created; mkdirs's result is ignored, so an
     * existing directory is accepted. Then the offline SDK manager and the download manager are
     * pointed at it, and the offline service is started on it. Activation runs last.
     */
    public static void setOfflineModelPath(Context context, String dir) {
        Log.d("cmcm", "setOfflineModelPath:" + dir);
        new File(dir).mkdirs();
        YoudaoSdkManager.setPath(context, dir);
        CmDownloadManager.getManager(context).setUnzippedDir(dir);
        AsrWrapper.getInstance().startOfflineService(context,dir);
        CmDownloadManager.getManager(context).activateYouDao(context);
    }

    public static void init(Context context,
                            String recoMode,
                            String mtMode,
                            String token,
                            OnOfflineInitListener listener) {
        Log.i("===========", "version:" + recoMode);
        Log.i("===========", "asrLanguage:" + mtMode);
        Log.i("===========", "mtLanguage:" + token);
        Log.i("===========", "listener:" + listener);
    }

    public static void setTTSListener(Context context, ITTextToSpeechListener listener) {
        TTSFetcher.getInstance(context).setListener(listener);
    }

    /**
     * Full form of setLanguages. The TTS entities may be null, as the three-argument overload
     * passes them.
     */
    public static void setLanguages(String from, TTSEntity fromTTS,
                                    String to, TTSEntity toTTS,
                                    boolean tradition) {

        AsrWrapper.getInstance().setLanguages(from, fromTTS, to, toTTS, tradition);
    }

    public static String getServerPhone(Context context, String project) {
        return SpConfig.getInstance(context).getServerPhone(project);
    }

    public static String getServerEmail(Context context, String project) {
        return SpConfig.getInstance(context).getServerEmail(project);
    }

    public static void upLoadFile(UploadFile uploadFile, String key, UpFileCallBack callBack) {
        FileUploader.getInstance().upload(uploadFile,key,callBack);
    }

    public static void writeTTSLog(String ttsLog) {
        StatsReporter.report(ttsLog);
    }


    /**
     * Callback for upLoadFile. Success carries a result string, and failure carries a code plus
     * detail and localized messages.
     */
    public interface UpFileCallBack{
        void onUploadSuccess(String result);

        void onUploadFailed(int code, String detailMessage, String localizedMessage);
    }
}
