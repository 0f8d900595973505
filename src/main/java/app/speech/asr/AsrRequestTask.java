package app.speech.asr;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;
import com.cm.speech.localservice.GetSrcService;
import com.cm.speech.sdk.beans.DataInfo;
import com.cm.speech.sdk.beans.Params;
import com.cm.speech.sdk.beans.TenantInfoBean;
import com.cm.speech.sdk.listener.SpeechResultListener;

import app.asr.AsrTimeoutTimer;
import app.asr.SpConfig;
import app.asr.SpHelper;
import app.asr.TenantConfigHelper;
import app.baseconfig.SdkInitializer;
import app.speech.sdk.log.SessionLog;
import app.speech.sdk.log.StatsReporter;
import app.netinfo.DeviceUuid;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

public class AsrRequestTask implements Runnable {

    public final AsrWrapper wrapper;
    public final int type;
    public final int audioFormat;
    public final int index;
    public final byte[] data;

    public AsrRequestTask(AsrWrapper session, int type, int audioFormat, int index, byte[] data) {
        this.wrapper = session;
        this.type = type;
        this.audioFormat = audioFormat;
        this.index = index;
        this.data = data;
    }

    @Override
    public void run() {
        // The lock is an interned string literal, so every task in the process that uses the same
        // literal shares one lock and runs one at a time, whichever wrapper it belongs to.
        synchronized ("----CmAsrWrapper----") {// 强制同步
            CLog.d("----CmAsrWrapper----", "type:" + type + ";audioFormat:" + audioFormat + ";index:" + index);
            // Token, pid and URL are refreshed for every chunk, but they reach the request params
            // only on index 0.
            String targetParam = (String) SpHelper.get(AsrWrapper.getContext(wrapper), "sdk_baseconfig", "ovsTTSToken", "");
            AsrWrapper.setTargetParam(wrapper, targetParam);
            String languageTag = SdkInitializer.getServer(AsrWrapper.getContext(wrapper)).getJSONObject("wss").getString("pid");
            AsrWrapper.setLanguageTag(wrapper, languageTag);
            String sourceParam = SdkInitializer.getServer(AsrWrapper.getContext(wrapper)).getJSONObject("wss").getString("url");
            AsrWrapper.setSourceParam(wrapper, sourceParam);

            Intent intent = new Intent(AsrWrapper.getContext(wrapper), GetSrcService.class);
            // Index 0 opens a new session. It resets the queue, timer, sid, params and recognizer.
            // Every later chunk reuses what is set here.
            if (index == 0) {
                AsrWrapper.setStartTime(wrapper, System.currentTimeMillis());
                SdkInitializer.applyTcpRate(AsrWrapper.getContext(wrapper), data == null ? 0 : data.length);
                AsrWrapper.setParams(wrapper, new Params());
                SpeechResultListener tmpListener = AsrWrapper.getListenerRef(wrapper) == null ? null : AsrWrapper.getListenerRef(wrapper).get();
                if (AsrWrapper.getDataQueue() == null) {
                    AsrWrapper.setDataQueue(new LinkedBlockingDeque<DataInfo>());
                }
                // Drops chunks left over from the previous session before this session's first
                // chunk is queued.
                AsrWrapper.getDataQueue().clear();
                if (AsrWrapper.getRetryManager() != null) {
                    // Stops a timeout timer still running for the previous sid.
                    AsrWrapper.getRetryManager().stopTimer();
                }
                // A fresh random UUID is passed through mixKey, and the result becomes the sid for
                // every chunk of this session.
                AsrWrapper.setCurrentSid(UUID.randomUUID().toString());
                AsrWrapper.setCurrentSid(AsrWrapper.mixKey(wrapper, AsrWrapper.getCurrentSid()));
                SessionLog.log("sid", AsrWrapper.getCurrentSid());

                AsrWrapper.setMode(type);
                tmpListener.onStartSpeech(0, AsrWrapper.getCurrentSid(), 0);

                // A new controller per session. Its constructor registers it as the WSService
                // callback.
                AsrWrapper.setRecognizer(wrapper, new AsrController(AsrWrapper.getContext(wrapper), AsrWrapper.isOffline(wrapper), wrapper));
                AsrWrapper.getParams(wrapper).setAsrUrl(AsrWrapper.getSourceParam(wrapper));
                // The pid must be numeric text. Otherwise parseInt throws.
                AsrWrapper.getParams(wrapper).setPid(Integer.parseInt(AsrWrapper.getLanguageTag(wrapper)));
                AsrWrapper.getParams(wrapper).setProtocol(wrapper.toErrorCode(type));
                AsrWrapper.getParams(wrapper).setLang(AsrWrapper.getLangId(wrapper));
                AsrWrapper.getParams(wrapper).setSid(AsrWrapper.getCurrentSid());

                AsrWrapper.getParams(wrapper).setAsrLang(AsrWrapper.getOfflineParams(wrapper));
                AsrWrapper.getParams(wrapper).setMtLang(AsrWrapper.getLanguageJson(wrapper));
                AsrWrapper.getParams(wrapper).setToken(AsrWrapper.getTargetParam(wrapper));
                AsrWrapper.getParams(wrapper).setServerType(AsrWrapper.getServer(wrapper));
                AsrWrapper.getParams(wrapper).setAudioFormat(audioFormat);
                AsrWrapper.getParams(wrapper).setOffline(AsrWrapper.isOffline(wrapper));
                AsrWrapper.getParams(wrapper).setUUID(DeviceUuid.getUuid(AsrWrapper.getContext(wrapper)));

                AsrWrapper.getParams(wrapper).setSn(AsrWrapper.getSettingValue(wrapper, AsrWrapper.getContext(wrapper)));
                String baseAddress = SdkInitializer.getBaseConfig(AsrWrapper.getContext(wrapper));
                JSONObject jsonServerhost = SdkInitializer.getServerHosts(AsrWrapper.getContext(wrapper));
                String defaultHost;
                int defaultPort;
                // Looks up the server for the base address and falls back to the "default" entry.
                // Each entry must be "host:port". For example, "host:443" gives port 443. An entry
                // without a colon throws ArrayIndexOutOfBoundsException.
                if (jsonServerhost.containsKey(baseAddress)) {
                    String baseHost = jsonServerhost.getString(baseAddress);
                    String[] split = baseHost.split(":");
                    defaultHost = split[0];
                    defaultPort = Integer.parseInt(split[1]);
                } else {
                    String baseHost = jsonServerhost.getString("default");
                    String[] split = baseHost.split(":");
                    defaultHost = split[0];
                    defaultPort = Integer.parseInt(split[1]);
                }
                Log.i("----CmAsrWrapper----", "host:" + defaultHost + ";port:" + defaultPort);

                AsrWrapper.getParams(wrapper).setHost(defaultHost);
                AsrWrapper.getParams(wrapper).setPort(defaultPort);

                AsrWrapper.getParams(wrapper).setAppToken(SpConfig.getInstance(AsrWrapper.getContext(wrapper)).getAppToken());
                String appUID = (String) SpHelper.get(AsrWrapper.getContext(wrapper), "authInfo", "appUID", "");
                AsrWrapper.getParams(wrapper).setAppUID(appUID);
                if (AsrWrapper.getResults(wrapper) == null) {
                    AsrWrapper.setResults(wrapper, new ArrayList<DataInfo>());
                } else {
                    AsrWrapper.getResults(wrapper).clear();//清空缓存
                }

                if (!TextUtils.isEmpty(AsrWrapper.getDecodeParam())) {
                    AsrWrapper.getParams(wrapper).setDecodeParam(AsrWrapper.getDecodeParam());
                }
                AsrWrapper.getParams(wrapper).setMt(AsrWrapper.getRangeJson(wrapper));
                // ------------------------------租户信息----------------------------------------------
                String currentregion = AsrWrapper.getRegion(wrapper);
                // An empty region or "other" (any case) maps to the "default" tenant region.
                if (TextUtils.isEmpty(currentregion) || "other".equalsIgnoreCase(AsrWrapper.getRegion(wrapper))) {
                    currentregion = "default";
                }
                TenantInfoBean tenantInfo = TenantConfigHelper.getInstance().buildTenantInfo(AsrWrapper.getContext(wrapper), AsrWrapper.getServer(wrapper), AsrWrapper.getSourceLanguage(wrapper), AsrWrapper.getTargetLanguage(wrapper), AsrWrapper.isBilingual(wrapper), currentregion);
                String languageParam = tenantInfo.getMtParam();
                // A non-empty MT parameter moves out of the tenant info into the language JSON. It
                // is blanked before serialisation, so it travels only through mtLang, which is set
                // again below.
                if (!TextUtils.isEmpty(languageParam)) {
                    AsrWrapper.setLanguageJson(wrapper, languageParam);
                    tenantInfo.setMtParam("");
                }

                // Bilingual sessions leave toLang unset.
                if (!AsrWrapper.isBilingual(wrapper)) {
                    AsrWrapper.getParams(wrapper).setToLang(AsrWrapper.getTargetLanguage(wrapper));
                }
                AsrWrapper.getParams(wrapper).setMtLang(AsrWrapper.getLanguageJson(wrapper));

                String tenantInfoStr = JSON.toJSONString(tenantInfo);
                AsrWrapper.getParams(wrapper).setTenant_info(tenantInfoStr);

                TextUtils.equals("jicheng", tenantInfo.getMt());
                // ---------------------------------------end---------------------------------------
                String defaultHost_ = (String) SpHelper.get(AsrWrapper.getContext(wrapper), "sp_cm_info", "sp_cm_host", "");
                int defaultPort_ = (Integer) SpHelper.get(AsrWrapper.getContext(wrapper), "sp_cm_info", "sp_cm_port", 0);
                Log.d("----CmAsrWrapper----", "defaultHost:" + defaultHost_ + ";defaultPort:" + defaultPort_);
                StatsReporter.report("sdk recive time", "sid:::" + AsrWrapper.getCurrentSid() + ";index;;" + index);
                // GetSrcService gets a "start" action for this sid before the first chunk's intent
                // is handed to the recognizer.
                Intent se = new Intent(AsrWrapper.getContext(wrapper), GetSrcService.class);
                se.putExtra("sid", AsrWrapper.getCurrentSid());
                se.putExtra("action", "start");
                AsrWrapper.getContext(wrapper).startService(se);
                StatsReporter.report("sdk recive time", "sid:::" + AsrWrapper.getCurrentSid() + ";index;;" + index);
            } else {
                // A negative index ends the chunk stream for the current sid. It starts the
                // timeout timer, which is created lazily on first use. Without a current sid,
                // nothing is timed.
                if (index < 0 && !TextUtils.isEmpty(AsrWrapper.getCurrentSid())) {
                    StatsReporter.report("sdk recive time", "sid:::" + AsrWrapper.getCurrentSid() + ";index;;" + index);
                    if (AsrWrapper.getRetryManager() == null) {
                        AsrWrapper.setRetryManager(new AsrTimeoutTimer(AsrWrapper.getContext(wrapper)));
                    }
                    AsrWrapper.setLastEventTime(System.currentTimeMillis());
                    AsrWrapper.setBlockTime(wrapper, System.currentTimeMillis());
                    AsrWrapper.getRetryManager().startTimer(AsrWrapper.getCurrentSid(), AsrWrapper.isOffline(wrapper), wrapper);
                }
            }
            try {
                // Every chunk is cached in arrival order, including index 0 and the negative one.
                AsrWrapper.getDataQueue().put(new DataInfo(index, data));//放入队列缓存
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Params live on the wrapper after index 0, so every later chunk's intent also carries
            // the full serialised params.
            if (AsrWrapper.getParams(wrapper) != null) {
                intent.putExtra("params", JSON.toJSONString(AsrWrapper.getParams(wrapper)));
                Log.d("----CmAsrWrapper----", "params attached");
            }
            Log.d("----CmAsrWrapper----", "index:" + index + ";重试次数：" + AsrWrapper.getRetryTimes() + ";sid:" + AsrWrapper.getCurrentSid());
            intent.putExtra("sid", AsrWrapper.getCurrentSid());
            intent.putExtra("index", index);
            intent.putExtra("data", data);
            StatsReporter.report("sdk recive time", "sid:::" + AsrWrapper.getCurrentSid() + ";index;;" + index);
            // Chunks are passed to the recognizer only while the retry count is not negative.
            if (AsrWrapper.getRetryTimes() >= 0) {
                //放入处理队列中
                AsrWrapper.getRecognizer(wrapper).enqueue(intent);
            }
        }

    }
}
