/*
 * Forwards one data packet of a recognition session to the local speech service. Index 0 starts a
 * session, a negative index arms the timeout timer, and any other index only forwards data. Every
 * run locks a string literal, which the JVM interns, so all runs holding that lock execute one at
 * a time. A start call builds a new sid, a fresh AsrController and the full Params from
 * preferences, server config and tenant data, then starts GetSrcService. Every call stores the
 * packet in the shared dataQueue and passes an Intent carrying the sid, index, data and serialized
 * params to the controller's enqueue.
 */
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
import app.asr.StatsReporter;
import app.netinfo.DeviceUuid;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;

public class AsrRequestTask implements Runnable {

    public final AsrWrapper wrapper;
    public final int type;
    public final int audioFormat;
    /**
     * Packet position: 0 starts a session, negative values arm the timeout timer, and other values
     * only forward data. data may be null.
     */
    public final int index;
    public final byte[] data;

    public AsrRequestTask(AsrWrapper wrapper, int type, int audioFormat, int index, byte[] data) {
        this.wrapper = wrapper;
        this.type = type;
        this.audioFormat = audioFormat;
        this.index = index;
        this.data = data;
    }

    @Override
    public void run() {
        synchronized ("----CmAsrWrapper----") {// 强制同步
            CLog.d("----CmAsrWrapper----", "type:" + type + ";audioFormat:" + audioFormat + ";index:" + index);
            // Token, pid and URL are read again on every packet, not only at session start.
            wrapper.token = (String) SpHelper.get(wrapper.context, "sdk_baseconfig", "ovsTTSToken", "");
            wrapper.pid = SdkInitializer.getServer(wrapper.context).getJSONObject("wss").getString("pid");
            wrapper.asrUrl = SdkInitializer.getServer(wrapper.context).getJSONObject("wss").getString("url");

            Intent intent = new Intent(wrapper.context, GetSrcService.class);
            // A session must begin with index 0. This branch creates dataQueue and recognizer,
            // which later calls use without null checks.
            if (index == 0) {
                wrapper.startTime = System.currentTimeMillis();
                // A null first packet counts as length 0.
                SdkInitializer.applyTcpRate(wrapper.context, data == null ? 0 : data.length);
                wrapper.params = new Params();
                SpeechResultListener tmpListener = wrapper.listenerRef == null ? null : wrapper.listenerRef.get();
                if (AsrWrapper.dataQueue == null) {
                    AsrWrapper.dataQueue = new LinkedBlockingDeque<DataInfo>();
                }
                // Packets from the previous session are discarded and any running timeout is
                // stopped before the new sid exists.
                AsrWrapper.dataQueue.clear();
                if (AsrWrapper.timeoutTimer != null) {
                    AsrWrapper.timeoutTimer.stopTimer();
                }
                // A random UUID passed through mixKey becomes the sid carried by every Intent of
                // this session.
                AsrWrapper.currentSid = UUID.randomUUID().toString();
                AsrWrapper.currentSid = wrapper.mixKey(AsrWrapper.currentSid);
                SessionLog.log("sid", AsrWrapper.currentSid);

                AsrWrapper.mode = type;
                if (tmpListener != null) {
                    tmpListener.onStartSpeech(0, AsrWrapper.currentSid, 0);
                }

                // A new controller for each session. Its constructor registers it as the service
                // callback, with this wrapper as its listener.
                wrapper.recognizer = new AsrController(wrapper.context, wrapper.offline, wrapper);
                wrapper.params.setAsrUrl(wrapper.asrUrl);
                wrapper.params.setPid(Integer.parseInt(wrapper.pid));
                wrapper.params.setProtocol(wrapper.toProtocol(type));
                wrapper.params.setLang(wrapper.langId);
                wrapper.params.setSid(AsrWrapper.currentSid);

                wrapper.params.setAsrLang(wrapper.offlineParams);
                wrapper.params.setMtLang(wrapper.languageJson);
                wrapper.params.setToken(wrapper.token);
                wrapper.params.setServerType(wrapper.server);
                wrapper.params.setAudioFormat(audioFormat);
                wrapper.params.setOffline(wrapper.offline);
                wrapper.params.setUUID(DeviceUuid.getUuid(wrapper.context));

                wrapper.params.setSn(wrapper.getConfigString(wrapper.context));
                String baseAddress = SdkInitializer.getBaseConfig(wrapper.context);
                JSONObject jsonServerhost = SdkInitializer.getServerHosts(wrapper.context);
                String defaultHost;
                int defaultPort;
                // The host entry is chosen by the base-config key, with "default" as the fallback.
                // Each value must be in host:port form; for example "h:8443" gives host "h" and
                // port 8443.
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

                wrapper.params.setHost(defaultHost);
                wrapper.params.setPort(defaultPort);

                wrapper.params.setAppToken(SpConfig.getInstance(wrapper.context).getAppToken());
                String appUID = (String) SpHelper.get(wrapper.context, "authInfo", "appUID", "");
                wrapper.params.setAppUID(appUID);
                // results is reused across sessions, so once it exists it is cleared rather than
                // replaced.
                if (wrapper.results == null) {
                    wrapper.results = new ArrayList<DataInfo>();
                } else {
                    wrapper.results.clear();//清空缓存
                }

                if (!TextUtils.isEmpty(AsrWrapper.decodeParam)) {
                    wrapper.params.setDecodeParam(AsrWrapper.decodeParam);
                }
                wrapper.params.setMt(wrapper.rangeJson);
                // ------------------------------租户信息----------------------------------------------
                String currentregion = wrapper.region;
                // An empty region, or "other" in any letter case, is looked up as "default".
                if (TextUtils.isEmpty(currentregion) || "other".equalsIgnoreCase(wrapper.region)) {
                    currentregion = "default";
                }
                TenantInfoBean tenantInfo = TenantConfigHelper.getInstance().buildTenantInfo(wrapper.context, wrapper.server, wrapper.sourceLanguage, wrapper.targetLanguage, wrapper.bilingual, currentregion);
                String languageParam = tenantInfo.getMtParam();
                // A non-empty MT parameter from the tenant moves into languageJson and is blanked
                // in tenantInfo. It therefore reaches the service through setMtLang below, not
                // inside the serialized tenant info.
                if (!TextUtils.isEmpty(languageParam)) {
                    wrapper.languageJson = languageParam;
                    tenantInfo.setMtParam("");
                }

                // toLang is set only when bilingual is false.
                if (!wrapper.bilingual) {
                    wrapper.params.setToLang(wrapper.targetLanguage);
                }
                // Set again because languageJson may have just been replaced by the tenant's MT
                // parameter. This overrides the earlier setMtLang call.
                wrapper.params.setMtLang(wrapper.languageJson);

                String tenantInfoStr = JSON.toJSONString(tenantInfo);
                wrapper.params.setTenant_info(tenantInfoStr);

                TextUtils.equals("jicheng", tenantInfo.getMt());
                // ---------------------------------------end---------------------------------------
                String cmHost = (String) SpHelper.get(wrapper.context, "sp_cm_info", "sp_cm_host", "");
                int cmPort = (Integer) SpHelper.get(wrapper.context, "sp_cm_info", "sp_cm_port", 0);
                Log.d("----CmAsrWrapper----", "defaultHost:" + cmHost + ";defaultPort:" + cmPort);
                StatsReporter.report("sdk recive time", "sid:::" + AsrWrapper.currentSid + ";index;;" + index);
                Intent startIntent = new Intent(wrapper.context, GetSrcService.class);
                startIntent.putExtra("sid", AsrWrapper.currentSid);
                startIntent.putExtra("action", "start");
                // The service receives the start action with the new sid before this packet's
                // Intent is enqueued below.
                wrapper.context.startService(startIntent);
                StatsReporter.report("sdk recive time", "sid:::" + AsrWrapper.currentSid + ";index;;" + index);
            } else {
                // A negative index acts only inside an existing session. It records the last event
                // and block times and starts the timeout timer, creating the shared timer on first
                // use.
                if (index < 0 && !TextUtils.isEmpty(AsrWrapper.currentSid)) {
                    StatsReporter.report("sdk recive time", "sid:::" + AsrWrapper.currentSid + ";index;;" + index);
                    if (AsrWrapper.timeoutTimer == null) {
                        AsrWrapper.timeoutTimer = new AsrTimeoutTimer(wrapper.context);
                    }
                    AsrWrapper.lastEventTime = System.currentTimeMillis();
                    wrapper.blockTime = System.currentTimeMillis();
                    AsrWrapper.timeoutTimer.startTimer(AsrWrapper.currentSid, wrapper.offline, wrapper);
                }
            }
            try {
                // Every packet is kept in dataQueue together with its index, including index 0 and
                // negative ones.
                AsrWrapper.dataQueue.put(new DataInfo(index, data));//放入队列缓存
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // params is null until the first index-0 call. After that, every Intent carries the
            // current session's params as JSON.
            if (wrapper.params != null) {
                intent.putExtra("params", JSON.toJSONString(wrapper.params));
                Log.d("----CmAsrWrapper----", "params attached");
            }
            Log.d("----CmAsrWrapper----", "index:" + index + ";重试次数：" + AsrWrapper.retryTimes + ";sid:" + AsrWrapper.currentSid);
            intent.putExtra("sid", AsrWrapper.currentSid);
            intent.putExtra("index", index);
            intent.putExtra("data", data);
            StatsReporter.report("sdk recive time", "sid:::" + AsrWrapper.currentSid + ";index;;" + index);
            // When retryTimes is negative, the Intent is built but not queued, and the packet
            // remains only in dataQueue.
            if (AsrWrapper.retryTimes >= 0) {
                //放入处理队列中
                wrapper.recognizer.enqueue(intent);
            }
        }

    }
}
