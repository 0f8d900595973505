/*
 * Runs the translation screen for one device session at a time. The BLE SDK first calls
 * onBeforeStart, which lets the session go ahead based on the device generation, the network and
 * the offline-pack state. onBleListenIng then opens a new record in currentModel, and the speech
 * audio is fed to OvsManager. Results come back through onTranslateResult, onTtsDataReady or
 * onTranslateError, and the finished record is saved, added to translatorItems for the adapter,
 * and its text and G722 audio are sent back to the device. The language pair lives in the
 * fragment's stored fromLanguage and toLanguage values and is pushed to both OvsManager and
 * SparkSDK. setupRecycler must run before any list method, because it creates translatorItems,
 * adapter and recyclerView.
 */
package app.translate;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allens.lib_base.blue.BlueStatus;
import com.allens.lib_base.view.RecyclerEmptyView;
import app.sdk.language.LanguageConfigManager;
import com.app.common.core.GlobalManager;
import com.app.common.core.LanguageDefaults;
import app.event.LanguageChangeEvent;
import com.app.common.event.NetworkChangeEvent;
import com.app.common.event.OvsEvent;
import com.app.common.event.PointEvent;
import com.app.common.ovs.OvsManager;
import com.app.common.refresh.RefreshHelper;
import com.app.core.listener.OnAsrOvsListener;
import app.callback.tts.TtsCallback;
import com.app.log.record.LogRecorder;
import com.app.main.contract.ITranslatorPresenter;
import com.app.main.contract.ITranslatorView;
import com.app.main.model.TranslatorModel;
import app.lib.base.log.Logger;
import base.mvp.BasePresenter;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dordeza.lib_base_command.enums.TtsType;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.bean.RecordTime;
import com.dordeza.lib_spark_sdk.model_ble.version.enums.DevUseType;
import com.dordeza.lib_spark_sdk.model_ble.version.impl.OnBleDataStatusListener;
import com.dordeza.model_base.bean.MTResultBean;
import com.dordeza.model_base.bean.OvsInitNewBean;
import com.dordeza.model_base.bean.TTsParamsBean;
import com.dordeza.model_base.db.TranslatorDBModel;
import com.dordeza.model_base.enums.AsrEnum;
import com.dordeza.model_base.enums.TTSEnum;
import com.dordeza.model_base.tts.TTSFactory;
import com.dordeza.model_main.R;
import com.dordeza.model_main.adapter.translator.MultipleItemQuickAdapter;
import com.dordeza.model_main.fragment.TranslatorFragment;
import com.dordeza.model_main.view.TranslatorTitleView;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * One object takes several roles: it is the MVP presenter for the view, the OvsManager ASR
 * listener, the SparkSDK BLE data listener and the TTSFactory callback. All these callbacks share
 * the per-session fields below.
 */
public class TranslatorPresenter extends BasePresenter<TranslatorModel, ITranslatorView> implements ITranslatorPresenter, OnAsrOvsListener, OnBleDataStatusListener, TtsCallback {

    /**
     * This is the fragment's stored key-value store, network check, context and resources.
     * initLanguage and updateTitles replace it.
     */
    public TranslatorFragment fragment;
    /**
     * Holds the record for the session in progress. startListening creates it, and
     * handleTranslation and markErrorItem fill it in. It stays null until the first listening
     * session, so several methods return early on null.
     */
    public TranslatorDBModel currentModel;
    /**
     * Holds the full online TTS audio from onTtsDataReady. handleTranslation replays it through
     * onTtsAudio and onTtsAudioSave with index -1.
     */
    public byte[] ttsData;
    /**
     * Collects TTS chunks in onTtsAudio until a chunk with a negative index arrives. The buffer is
     * then played on the device and set back to null for the next utterance.
     */
    public byte[] ttsBuffer;
    /**
     * lastSid through lastOffline copy the latest onTranslateResult arguments. onTtsDataReady and
     * retryTranslation call handleTranslation later with these values.
     */
    public String lastSid;
    public String lastMtResult;
    public String lastSrcText;
    public String lastTtsParam;
    public boolean lastOffline;
    /**
     * Holds the session id used when sending text or errors to the device. onBleListenIng sets it,
     * and so does the non-lookup branch of onVersion2Init.
     */
    public String bleUuid;
    /**
     * Becomes true once online TTS audio has arrived for the current session. startListening and
     * retryTranslation reset it to false.
     */
    public boolean ttsPlaying = false;
    public Gson gson = new Gson();

    public MultipleItemQuickAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * This is the list the adapter shows, so every change must be followed by an adapter notify
     * call.
     */
    public ArrayList<TranslatorDBModel> translatorItems;
    public LinearLayoutManager layoutManager;


    public TranslatorPresenter(TranslatorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Adds currentModel to the end of the list. If the last visible row is a type-2 item, that row
     * is replaced instead of kept.
     */
    public void addCurrentItem() {
        // For an empty list, a full refresh is used, and no scroll is needed.
        if (translatorItems.size() == 0) {
            translatorItems.add(currentModel);
            adapter.notifyDataSetChanged();
        } else {
            // Only one trailing type-2 row is removed. Older rows are never touched here.
            if (translatorItems.get(translatorItems.size() - 1).getItemType() == 2)
                translatorItems.remove(translatorItems.size() - 1);
            translatorItems.add(currentModel);
            adapter.notifyItemChanged(translatorItems.size() - 1);
            // Scrolls so the newly added last row is visible.
            recyclerView.scrollToPosition(translatorItems.size() - 1);
        }
    }

    public void registerBleListener() {
        Logger.info("translator register ble data listener");
        SparkSDK.registerBleDataListener(this);
    }

    /**
     * Works out the status bar in a fixed order: device not connected, then network up, then a
     * first-generation device with no network, then whether the current pair has an offline pack
     * and in what state.
     */
    public void checkConnectionState() {
        boolean connected = SparkSDK.isConnect();
        Logger.info("当前是否有设备进行连接 %s", connected);

        if (!connected) {
            getView().showNoDevice();
            getView().resetStatus();
            getView().setDeviceDisconnected(true);
            return;
        }

        boolean netCanUse = this.fragment.isNetworkAvailable();
        Logger.info("当前网络是否可用 %s", netCanUse);

        if (netCanUse) {
            getView().setDeviceDisconnected(false);
            getView().showOnline();
            return;
        }

        // If no device version is stored, Version2 is assumed, so the offline checks below run.
        int devVersion = this.fragment.getValue("devVersion", BleDeviceVersion.Version2.code);
        if (devVersion == BleDeviceVersion.Version1.code) {
            Logger.debug("当前网络不可用 是一代设备");
            getView().showOfflineUnsupported();
            getView().resetStatus();
            getView().setDeviceDisconnected(false);
            return;
        }

        String from = this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
        String to = this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO);
        // An offline pack exists only for some from/to pairs. Pairs without one fall to the else
        // branch and show offline as unsupported.
        boolean offline = OvsManager.getInstance().isOfflineSupported(from, to);
        if (offline) {
            String language = OvsManager.getInstance().getOfflineLanguage(from, to);
            Logger.debug("更具from  %s  to  %s 得到的 language %s", from, to, language);
            // Each offline language has two stored flags. offline_action_<language> means
            // installed, and offline_action_download_<language> means downloaded.
            boolean offlineAction = this.fragment.getValue("offline_action_" + language, false);
            boolean downloaded = this.fragment.getValue("offline_action_download_" + language, false);
            Logger.debug("是否安装好了 %s  是否下载好了 %s", offlineAction, downloaded);
            // Installed takes precedence over downloaded. For example, installed=false and
            // downloaded=true shows "not installed", while installed=false and downloaded=false
            // shows "not downloaded".
            if (offlineAction) {
                getView().showOfflineReady();
                addOfflineCard();
            } else if (!downloaded) {
                getView().showOfflineNotDownloaded();
            } else {
                getView().showOfflineNotInstalled();
            }
        } else {
            getView().showOfflineUnsupported();
            getView().resetStatus();
            getView().setDeviceDisconnected(false);
        }
    }

    /**
     * Adds a type-6 card to the list. It does this at most once per calendar day, tracked by a
     * stored flag whose key holds the day.
     */
    public final void addOfflineCard() {
        // The yyyy_MM_dd pattern gives one key per day, so the flag resets itself when the date
        // changes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        boolean hasShow = this.fragment.getValue("offline_action_card_" + date, false);
        Logger.debug("当前的时间 %s 是否已经显示了 %s", date, hasShow);
        if (!hasShow) {
            this.fragment.putValue("offline_action_card_" + date, true);
            TranslatorDBModel model = new TranslatorDBModel();
            model.setItem_type(6);
            translatorItems.add(model);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Hides any dialog, then adds the model's translating placeholder to the end of the list.
     */
    public void addTranslatingItem() {
        if (getView() != null) {
            getView().hideDialog();
        }
        if (translatorItems.size() == 0) {
            translatorItems.add(this.model.createTranslatingItem(this.fragment));
            adapter.notifyDataSetChanged();
        } else {
            // A trailing type-3 row, which is the error type set by markErrorItem, is replaced by
            // the placeholder.
            if (translatorItems.get(translatorItems.size() - 1).getItemType() == 3)
                translatorItems.remove(translatorItems.size() - 1);
            translatorItems.add(this.model.createTranslatingItem(this.fragment));
            adapter.notifyItemChanged(translatorItems.size() - 1);
            recyclerView.scrollToPosition(translatorItems.size() - 1);
        }
    }

    @Override
    public void onASRData(int index, byte[] data, boolean isFinish) {
        Logger.info("翻译 数据交互 >>>> 喂数据 index %s, data length %s ,  isFinish  %s", index, data.length, isFinish);
        OvsManager.getInstance().feedData(isFinish, data, index);
    }

    @Override
    public boolean onBeforeStart(String uuid) {
        // Refreshes the status views first. null is passed because no event object exists here.
        onNetworkStatusChange(null);
        Logger.info("翻译 数据交互 >>>> onBeforeStart");
        // Clears any stale ASR status before the new session is checked.
        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.None);
        String from = this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
        String to = this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO);
        // A first-generation device with no network is always refused.
        if (SparkSDK.getVersion() == BleDeviceVersion.Version1 && !this.fragment.isNetworkAvailable()) {
            Logger.debug("翻译 数据交互 >>>> onBeforeStart 无网络  一代连接");
            SparkSDK.stopComeData(new StopNoNetworkV1Callback(this, uuid));
            return false;
        } else if (!OvsManager.getInstance().isOfflineSupported(from, to) && !this.fragment.isNetworkAvailable() && SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            Logger.debug("翻译 数据交互 >>>> onBeforeStart 无网络 && 二代连接  && 不在配置中");
            SparkSDK.stopComeData(new StopNotOfflinePairCallback(this, uuid));
            return false;
        } else if (OvsManager.getInstance().isOfflineSupported(from, to) && !this.fragment.isNetworkAvailable() && SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            Logger.debug("翻译 数据交互 >>>> onBeforeStart 无网络 && 二代连接  && 在配置中");

            String language = OvsManager.getInstance().getOfflineLanguage(from, to);
            Logger.debug("翻译 数据交互  更具from  %s  to  %s 得到的 language %s", from, to, language);

            boolean downloaded = this.fragment.getValue("offline_action_download_" + language, false);
            if (!downloaded) {
                Logger.debug("翻译 数据交互  数据交互 >>>> onBeforeStart language %s 没有下载成功", language);
                SparkSDK.stopComeData(new StopNotDownloadedCallback(this, uuid));
                return false;
            } else {
                boolean offlineAction = this.fragment.getValue("offline_action_" + language, false);
                if (!offlineAction) {
                    Logger.debug("翻译 数据交互  数据交互 >>>> onBeforeStart language %s 没有安装成功", language);
                    SparkSDK.stopComeData(new StopNotInstalledCallback(this, uuid));
                    return false;
                }
            }
        }
        // Every case not caught above is accepted. This includes any device version when the
        // network is available.
        return true;

    }


    @Override
    public void onBleListenIng(Long session, String uuid) {
        Logger.info("翻译 数据交互 >>>> 聆听中 mBleReceiveSession %s , uuid %s", session, uuid);
        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.ListenerIng);
        OvsManager.getInstance().attach(this.fragment);
        this.bleUuid = uuid;
        getView().dismissPopup();
        startListening(session, uuid);
    }


    @Override
    public void onParsePointPush(BleDeviceVersion version, String args) {
        Logger.info("翻译 数据交互 >>>> 点按  version %s, uuid %s ", version, args);
        if (version == BleDeviceVersion.Version1) {
            // A tap during a send-to-device transfer resets the status to None, so the replay
            // below can go ahead.
            if (GlobalManager.getInstance().getAsrSession().getStatus() == AsrEnum.sendDataToDev) {
                Logger.debug("翻译 点按 正在发送数据中");
                GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.None);
            }
            // Any other busy state, such as listening or translating, ignores the tap.
            if (GlobalManager.getInstance().getAsrSession().getStatus() != AsrEnum.None) {
                Logger.debug("翻译 点按 当前状态不是 空 ");
                return;
            }
            TranslatorDBModel model = this.model.findLastItem(this.fragment);
            if (model == null) {
                Logger.debug("翻译 点按处理 model == null ");
                return;
            }
            // Replay is allowed only within 30 000 ms of the record's time. A record stamped 40 s
            // ago is ignored.
            if (System.currentTimeMillis() > model.getTime() + 30 * 1000) {
                Logger.info("翻译 点按处理 time over 30 S");
                return;
            }
            String path = model.getDestPath();
            if (path == null) {
                Logger.info("翻译 点按处理 destPath == null");
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                Logger.info("翻译 点按处理 file not exits");
                return;
            }
            SparkSDK.playG722ToDev(path);
        } else {
            // Needs at least three characters, so there is an id part left after removing the
            // two-character suffix.
            if (args != null && args.length() > 2) {
                String suffix = args.substring(args.length() - 2);
                if (version == BleDeviceVersion.Version2 && suffix.equals("00")) {
                    // For example, args "ABC12300" has suffix "00", and the record is looked up by
                    // uid "abc123". The text is resent and then its audio is played.
                    TranslatorDBModel model = this.model.findByUid(args.toLowerCase().substring(0, args.length() - 2), this.fragment);
                    Logger.info("翻译 查询到的model %s", model == null ? " is null" : model.toString());
                    if (model == null)
                        return;
                    String path = model.getDestPath();
                    if (path == null)
                        return;
                    File file = new File(path);
                    if (!file.exists())
                        return;
                    if (SparkSDK.getVersion() == BleDeviceVersion.Version2) {
                        SparkSDK.sendTextToDevice(model.getUid(), DevUseType.TRANSLATOR, model.getFromLanguage(), model.getToLanguage(), model.getSrc(), model.getDest(), model.isOffline(), model.isNoTTS());
                    }
                    SparkSDK.playG722ToDev(path);
                } else {
                    // Suffix "01" is not handled here. It is posted as a type-1 PointEvent for
                    // other subscribers.
                    if (version == BleDeviceVersion.Version2 && suffix.equals("01")) {
                        EventBus.getDefault().post(PointEvent.builder().type(1).uuid(args).build());
                    }
                }
            }
        }
    }

    @Override
    public void onSaveG722Data(int index, byte[] data, boolean isFinish, long session) {
        appendAudioAsync(index, data, isFinish, session);
    }

    @Override
    public void onSendDataFinish() {
        Logger.debug("翻译 发送数据完成");
        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.None);
    }

    @Override
    public void onSendDataIng() {
        Logger.debug("翻译 正在发送数据");
        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.sendDataToDev);
    }

    @Override
    public void onTtsAudioSave(byte[] data, int index, TtsType type) {

        if (TTSFactory.getInstance().getSupportType() == TTSFactory.SupportType.Local) {
            Logger.info("翻译 当前是本地音频");
        } else {
            Observable.just(data).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new TtsAudioObserver(this, index));
        }

    }


    @Override
    public void onTranslationIng() {
        Logger.info("翻译 数据交互 >>>> 翻译中 ");
        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.AsrIng);
        addTranslatingItem();
    }

    @Override
    public boolean onVersion2Init(String session, String from, String to, int modelType, String customCode, String msKey) {
        Logger.info("数据交互 >>>> v2 thread name %s, session %s , form %s ,to %s, type %s, msKey %s,", Thread.currentThread().getName(), session, from, to, modelType, customCode);
        GlobalManager.getInstance().getAsrSession().setMsKey(msKey);
        // type 1 为查词数据
        if (modelType == 1) {
            // The lookup direction is fixed by customCode. "menu" uses en-us to zh-cn, and any
            // other code uses zh-cn to en-us. Auto mode is off in both cases.
            if (customCode.equals("menu")) {
                Logger.info("设置ovs 参数 from %s to %s", "en-us", "zh-cn");
                OvsManager.getInstance().setLanguage("en-us", "zh-cn", false);
            } else {
                Logger.info("设置ovs 参数 from %s to %s", "zh-cn", "en-us");
                OvsManager.getInstance().setLanguage("zh-cn", "en-us", false);
            }
            GlobalManager.getInstance().getAsrSession().setFrom(from);
            GlobalManager.getInstance().getAsrSession().setTo(to);
            GlobalManager.getInstance().getAsrSession().setSession(session);
            GlobalManager.getInstance().getAsrSession().setCustomCode(customCode);
            Logger.info("翻译模式下 获取到了查词的数据");
            EventBus.getDefault().post(OvsEvent.builder().from(from).to(to).action(1).index(0).type(modelType).session(session).customCode(customCode).build());
            // Lookup sessions go ahead only when the network is available. Otherwise the device's
            // data stream is stopped.
            return ensureNetworkForSend(session);
        } else {
            // For translation sessions, the session string becomes the device id for later sends.
            // The result then follows the same offline rules as onBeforeStart.
            this.bleUuid = session;
            applyLanguagePair(from, to, customCode);
            return isOfflineReady();
        }
    }

    /**
     * Adds one-time help cards. The type-4 tip is added only on the first run, and not for
     * Version2 devices. The type-7 card is added whenever isCardsCheck is set, and not for
     * Version1 devices.
     */
    public final void addTipsItems() {
        // When the first-run tip is skipped because the device is Version2, the method returns
        // before the second card is checked.
        if (!this.fragment.getValue("isTips", false)) {
            if (GlobalManager.getInstance().getDeviceInfo().getDeviceVersion() != BleDeviceVersion.Version2) {
                this.fragment.putValue("isTips", true);
                TranslatorDBModel m = new TranslatorDBModel();
                m.setItem_type(4);
                translatorItems.add(m);
                adapter.notifyItemChanged(translatorItems.size() - 1);
                recyclerView.scrollToPosition(translatorItems.size() - 1);
            } else {
                Logger.debug("二代没有小贴士");
                return;
            }
        }

        // isCardsCheck is set to false after the card is shown, so each request adds the card
        // once.
        boolean isTipsCard = this.fragment.getValue("isCardsCheck", false);
        Logger.debug("是否添加温馨提示 卡片 %s", isTipsCard);
        if (isTipsCard) {
            if (GlobalManager.getInstance().getDeviceInfo().getDeviceVersion() != BleDeviceVersion.Version1) {
                this.fragment.putValue("isCardsCheck", false);
                TranslatorDBModel m = new TranslatorDBModel();
                m.setItem_type(7);
                translatorItems.add(m);
                adapter.notifyItemChanged(translatorItems.size() - 1);
                recyclerView.scrollToPosition(translatorItems.size() - 1);
            } else {
                Logger.debug("一代没有温馨提示");
            }
        }
    }

    /**
     * Applies the same yes/no rules as onBeforeStart but stops nothing. For example, Version2, no
     * network, pair supported, downloaded=true and installed=false returns false.
     */
    public boolean isOfflineReady() {
        String from = this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
        String to = this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO);
        if (SparkSDK.getVersion() == BleDeviceVersion.Version1 && !this.fragment.isNetworkAvailable()) {
            return false;
        } else if (!OvsManager.getInstance().isOfflineSupported(from, to) && !this.fragment.isNetworkAvailable() && SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            return false;
        } else if (OvsManager.getInstance().isOfflineSupported(from, to) && !fragment.isNetworkAvailable() && SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            String language = OvsManager.getInstance().getOfflineLanguage(from, to);
            boolean downloaded = this.fragment.getValue("offline_action_download_" + language, false);
            if (!downloaded) {
                return false;
            } else {
                return this.fragment.getValue("offline_action_" + language, false);
            }
        }
        return true;
    }


    /**
     * Both fields may still be null if setupRecycler has not run, so each is checked.
     */
    public void clearItems() {
        if (this.translatorItems != null)
            this.translatorItems.clear();
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    /**
     * Both titles open the same language picker route. The type extra is 0 for the source title
     * and 1 for the target.
     */
    public void setupTitleClicks(TranslatorTitleView from, TranslatorTitleView to) {
        from.setOnClickListener(v -> com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/language/select").withInt("type", 0).navigation());
        to.setOnClickListener(v -> com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/language/select").withInt("type", 1).navigation());
    }

    /**
     * Loads the saved pair and checks it against the current language config. If either side is
     * missing, both are reset to the defaults before being applied to OvsManager and the device.
     */
    public void initLanguage(TranslatorFragment fragment) {
        this.fragment = fragment;
        String from = this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
        String to = this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO);
        Logger.debug("检查上次保存的from %s to %s 是否在本次配置中", from, to);
        // 检查保存的语言是否在配置中
        OvsInitNewBean.PairsInfoBean fromPair = LanguageConfigManager.getInstance().findPair(from);
        OvsInitNewBean.PairsInfoBean toPair = LanguageConfigManager.getInstance().findPair(to);
        // The pair is replaced together, so a valid side is never matched with a default on the
        // other side.
        if (fromPair == null || toPair == null) {
            Logger.debug("从保存的配置中没有找到对应的");
            this.fragment.putValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
            this.fragment.putValue("toLanguage", LanguageDefaults.DEFAULT_TO);
            from = LanguageDefaults.DEFAULT_FROM;
            to = LanguageDefaults.DEFAULT_TO;
        }
        Logger.info("设置ovs 语种 刚刚进入 form %s , to %s,  is auto %s", from, to, this.fragment.isNetworkAvailable());
        // Auto mode for OvsManager follows network availability at the moment of the call.
        OvsManager.getInstance().setLanguage(from, to, this.fragment.isNetworkAvailable());
        Logger.info("设置设备 语种 刚刚进入 form %s , to %s", from, to);
        SparkSDK.setLanguage(from, to, new InitLanguageCallback(this));
    }


    @Override
    public void retryTranslation() {
        Logger.info("翻译 ovs tts >>>> 翻译❌❌❌");
        // Clearing ttsPlaying makes handleTranslation skip the cached-audio branch; the false flag
        // (no speech config) then shows and sends the result as text only.
        ttsPlaying = false;
        ITranslatorView view = getView();
        if (view != null) {
            view.hideDialog();
        } else {
            Logger.debug("hide dialog view is null");
        }

        // Replays the stored result of the last onTranslateResult. If no result has arrived yet,
        // these fields are null.
        handleTranslation(lastSid, lastMtResult, lastSrcText, lastTtsParam, lastOffline, false);
    }

    @Override
    public void onViewReady() {

    }

    /**
     * Reads the stored pair and shows each side's display name from the language config.
     */
    public void updateTitles(TranslatorFragment fragment) {
        this.fragment = fragment;
        String from = this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
        String to = this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO);
        getView().setFromTitle(LanguageConfigManager.getInstance().getDisplayName(from));
        getView().setToTitle(LanguageConfigManager.getInstance().getDisplayName(to));
    }


    /**
     * Creates the list, its layout manager and the adapter. The empty placeholder view depends on
     * the stored device version, with Version2 as the default.
     */
    public void setupRecycler(RecyclerEmptyView recycler) {
        this.recyclerView = recycler;
        translatorItems = new ArrayList<>();
        getView().initList();
        getView().initListStyle();
        layoutManager = new LinearLayoutManager(this.fragment.getContext(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new MultipleItemQuickAdapter(translatorItems, this.fragment, getView(), this);
        int devVersion = this.fragment.getValue("devVersion", BleDeviceVersion.Version2.code);
        if (devVersion == BleDeviceVersion.Version1.code) {
            recycler.setEmptyView(this.fragment.getV1EmptyView());
        } else {
            recycler.setEmptyView(this.fragment.getV2EmptyView());
        }
        recycler.setAdapter(adapter);
    }

    /**
     * Appends a chunk of source audio to a file named after the session, so repeated calls for one
     * session build a single file. It then records the path on currentModel.
     */
    public void saveSourceAudio(int index, byte[] data, boolean isFinish, long session) {
        try {
            String fileName = this.model.getFolderName(session);
            File folder = new File(GlobalManager.getInstance().getAudioDir() + File.separator + fileName);
            if (!folder.exists()) folder.mkdirs();
            // For example, folder name F and session 123 give the relative path "F/123.src" under
            // the audio directory.
            String fileWholeName = String.format(Locale.CHINA, "%s/%s.%s", fileName, session, "src");
            File file = new File(GlobalManager.getInstance().getAudioDir(), "/" + fileWholeName);
            // The append flag makes later chunks go after the earlier ones. try-with-resources
            // closes the stream even if the write fails.
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true))) {
                out.write(data);
            }
            // The file is written even when no record exists. Only the stored path depends on
            // currentModel.
            if (this.currentModel != null) {
                this.currentModel.setSrcPath(GlobalManager.getInstance().getAudioDir() + File.separator + fileWholeName);
                this.currentModel.save();
            }
        } catch (Throwable e) {
            Logger.info("保存 %s 文件发生异常 %s", "原始音频", e.getMessage());
        }
    }

    /**
     * Resets all per-session state for a new listening session. This includes a new record of type
     * 1 keyed by uuid, cleared TTS flags, and a fresh OvsManager session, with this object as both
     * the ASR and TTS listener.
     */
    public void startListening(Long session, String uuid) {
        // Version1 devices do not pass a language pair at start, so the stored pair is applied
        // here with the "home" code, which keeps its direction.
        if (SparkSDK.getVersion() == BleDeviceVersion.Version1) {
            String from = this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
            String to = this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO);
            Logger.info("翻译 当前是v1设备 需要在这里设置他的语种 fromLanguage %s toLanguage %s", from, to);
            applyLanguagePair(from, to, "home");
        }
        getView().showListening();
        // Releases any TTS output from the previous session before the new one starts.
        TTSFactory.getInstance().release();
        currentModel = new TranslatorDBModel();
        currentModel.setUid(uuid);
        currentModel.setItem_type(1);
        currentModel.setTime(session);
        currentModel.setUser((String) fragment.getObject("User_Id"));
        // Clears TTS state from the last session, so handleTranslation cannot replay old audio.
        ttsPlaying = false;
        ttsData = null;
        OvsManager.getInstance().reset();
        OvsManager.getInstance().startSession(GlobalManager.getInstance().getAudioDir(), session);
        OvsManager.getInstance().setOnAsrOvsListener(this);
        TTSFactory.getInstance().setTTSListener(this);
        // The list may be empty on the first session, and there is no last row to check then.
        if (translatorItems.size() == 0) return;
        int itemType = translatorItems.get(translatorItems.size() - 1).getItemType();
        Logger.debug("翻译 数据交互 >>>> 聆听中状态 当前界面最后一条数据状态 %s", itemType);
        // A trailing type-2 row is removed before the new session adds its own rows.
        if (itemType == 2) {
            adapter.notifyItemRemoved(translatorItems.size() - 1);
            translatorItems.remove(translatorItems.size() - 1);
        }
    }

    /**
     * Completes the record from the MT JSON and then chooses one output path: replay cached online
     * audio, send text only, play a local audio file, speak with offline TTS, or speak with online
     * TTS using ttsParam. If online TTS setup throws, text is sent and an error tone is played.
     */
    public void handleTranslation(String sid, String mtResult, String srcText, String ttsParam, boolean isOffline, boolean isNoTTs) {
        if (currentModel == null) return;
        // mtResult is parsed as JSON. The translated text comes from trans_nbest, and the
        // languages come from from_type and to_type.
        MTResultBean MTBean = gson.fromJson(mtResult, MTResultBean.class);
        currentModel.setSid(sid);
        currentModel.setSrc(srcText);
        currentModel.setDest(MTBean.getTrans_nbest());
        currentModel.setFromLanguage(MTBean.getFrom_type());
        currentModel.setOffline(isOffline);
        // Reverse is 1 only when neither side matches the stored pair. For example, stored en to
        // zh with a result of zh to en gives 1, while a result of en to fr gives 0 because from
        // matches.
        if (MTBean.getFrom_type() != null)
            currentModel.setReverse(!(MTBean.getFrom_type().equals(this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM)) || MTBean.getTo_type().equals(this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO))) ? 1 : 0);
        currentModel.setToLanguage(MTBean.getTo_type());
        currentModel.save();
        Logger.info("翻译 当前的ovs tts status %s   isOffline %s", ttsPlaying, isOffline);
        // Online audio that has already arrived is replayed whole with index -1. onTtsAudio then
        // adds the row and plays the audio.
        if (!isOffline && ttsPlaying) {
            onTtsAudio(ttsData, -1, TtsType.sdk_new);
            onTtsAudioSave(ttsData, -1, TtsType.sdk_new);
            return;
        }

        // The text-only branch runs when isNoTTs is false. It flags the record as noTTS, adds the
        // row, sends the text with the trailing true argument and adds the help cards.
        if (!isNoTTs) {
            Logger.info("当前的case 属于 noTTS 只需要发送info 就行了");
            currentModel.setNoTTS(true);
            currentModel.save();
            ITranslatorView view = getView();
            if (view != null) {
                view.hideDialog();
            } else {
                Logger.debug("hide dialog view is null");
            }
            addCurrentItem();
            SparkSDK.sendTextToDevice(this.bleUuid, DevUseType.TRANSLATOR, MTBean.getFrom_type(), MTBean.getTo_type(), srcText, MTBean.getTrans_nbest(), isOffline, true);
            addTipsItems();
            return;
        }
        Logger.info("翻译 当前的ovs 执行原有的逻辑");
        // A non-null path means TTSFactory already has audio for this record. The audio is played
        // from that file, and no speech is generated.
        String path = TTSFactory.getInstance().getLocalAudioPath(currentModel);
        if (path != null) {
            if (SparkSDK.getVersion() == BleDeviceVersion.Version2)
                SparkSDK.sendTextToDevice(this.bleUuid, DevUseType.TRANSLATOR, MTBean.getFrom_type(), MTBean.getTo_type(), srcText, MTBean.getTrans_nbest(), isOffline);
            Logger.debug("使用本地音频 path %s", path);
            currentModel.setDestPath(path);
            Logger.debug("使用本地音频 是否保存成功 %s", currentModel.save());
            // Marks the source as Local, so the onTtsAudioSave calls that follow skip saving.
            TTSFactory.getInstance().setSupportType(TTSFactory.SupportType.Local);
            TTSFactory.getInstance().playLocal(path);
            TTSFactory.getInstance().playText(this.fragment.getContext(), MTBean.getTrans_nbest());
        } else {
            // Offline results use offline TTS keyed by the record time and in the target language.
            // Nothing more happens in this method.
            if (isOffline) {
                TTSFactory.getInstance().setSupportType(TTSFactory.SupportType.OFFLINE);
                TTSFactory.getInstance().startOfflineTts(currentModel.getTime());
                TTSFactory.getInstance().speakOffline(this.fragment.getContext(), MTBean.getTrans_nbest(), MTBean.getTo_type());
                return;
            }
            try {
                TTsParamsBean params = gson.fromJson(ttsParam, TTsParamsBean.class);

                // These ttsType values all force the OVS support type. Any other value keeps the
                // current support type.
                if (null != params.getTtsType()) {
                    String ttsType = params.getTtsType();
                    switch (ttsType) {
                        case "ms":
                        case "orion":
                        case "orion_sdk":
                            Logger.info("当tts 走到了这里 就已经不对了 为了保证程序没问题 依然走ovs 的tts");
                            TTSFactory.getInstance().setSupportType(TTSFactory.SupportType.OVS);
                            break;
                    }
                }

                // Starts online speech with the parsed parameters. The resulting audio comes back
                // through the TTS callbacks.
                TTSFactory.getInstance().speak(params);
                TTSFactory.getInstance().playText(this.fragment.getContext(), MTBean.getTrans_nbest());
            } catch (Throwable e) {
                Logger.info("执行tts 配置失败 %s", e.getMessage());
                addCurrentItem();
                if (SparkSDK.getVersion() == BleDeviceVersion.Version2)
                    SparkSDK.sendTextToDevice(this.bleUuid, DevUseType.TRANSLATOR, MTBean.getFrom_type(), MTBean.getTo_type(), srcText, MTBean.getTrans_nbest(), isOffline);
                SparkSDK.playG722ToDev(this.fragment.getResources().openRawResource(TTSEnum.TTS_ERROR.getTtsId()));
            }
        }
    }

    /**
     * Works like saveSourceAudio but writes the "dest" file, which holds the translated audio, and
     * records it as the record's destPath. This is the path the replay branches of
     * onParsePointPush check.
     */
    public void saveDestAudio(int index, byte[] data, long session) {
        try {
            String fileName = this.model.getFolderName(session);
            File folder = new File(GlobalManager.getInstance().getAudioDir() + File.separator + fileName);
            if (!folder.exists()) folder.mkdirs();
            String fileWholeName = String.format(Locale.CHINA, "%s/%s.%s", fileName, session, "dest");
            File file = new File(GlobalManager.getInstance().getAudioDir(), "/" + fileWholeName);
            try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true))) {
                out.write(data);
            }
            if (this.currentModel != null) {
                this.currentModel.setDestPath(GlobalManager.getInstance().getAudioDir() + File.separator + fileWholeName);
                this.currentModel.save();
            }
        } catch (Throwable e) {
            Logger.info("保存 %s 文件发生异常 %s", "翻译音频", e.getMessage());
        }
    }

    /**
     * Skips the work when no session record exists yet. Otherwise the chunk goes to
     * G722AudioObserver on the io scheduler with its index, end flag and session.
     */
    public void appendAudioAsync(int index, byte[] data, boolean isFinish, long session) {
        if (currentModel == null)
            return;
        Observable.just(data).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new G722AudioObserver(this, index, isFinish, session));
    }

    /**
     * Turns the current record into a type-3 error row carrying the sid and code, saves it and
     * shows it.
     */
    public void markErrorItem(String sid, int code) {
        if (currentModel == null) {
            return;
        }
        currentModel.setSid(sid);
        currentModel.setErrorCode(code);
        currentModel.setItem_type(3);
        currentModel.save();
        addCurrentItem();
    }

    /**
     * Wires the long-press popup for one row. Every action closes the popup, and copy puts the
     * source and translated text into the clipboard using the copy_format string.
     */
    public void bindPopupActions(View contentView, TranslatorDBModel model, int position) {
        contentView.findViewById(R.id.pop_copy).setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) Objects.requireNonNull(fragment.getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(String.format(fragment.getString(R.string.copy_format), model.getSrc(), model.getDest()));
            getView().showToast(fragment.getString(R.string.copy_success));
            getView().dismissPopup();
        });
        contentView.findViewById(R.id.pop_delete).setOnClickListener(v -> {
            getView().dismissPopup();
            getView().showDeleteDialog(model, position);
        });
        contentView.findViewById(R.id.pop_error_correction).setOnClickListener(v -> {
            getView().dismissPopup();
            getView().showErrorCorrection(model, position);
        });
        contentView.findViewById(R.id.pop_share).setOnClickListener(v -> {
            getView().dismissPopup();
            getView().share(model);
        });

    }

    /**
     * Removes the row from the screen first, then deletes the stored record and its audio files. A
     * failure in the second step is logged, and the row stays removed.
     */
    public void deleteItem(TranslatorDBModel item, int position) {
        translatorItems.remove(position);
        adapter.notifyItemRemoved(position);


        try {
            // The record is looked up again by uid. If none is found, the method returns early and
            // the audio files are kept.
            TranslatorDBModel model = this.model.findByUid(item.getUid(), this.fragment);
            if (model == null) {
                Logger.info("delete item is null");
                return;
            }
            int result = model.delete();
            Logger.info("delete item  uuid is %s -->%s", model.getUid(), result);
            // The file paths come from the row object passed in, not from the fetched record.
            String destPath = item.getDestPath();
            if (destPath != null && !destPath.isEmpty()) {
                File dest = new File(item.getDestPath());
                if (dest.exists())
                    dest.delete();

            }

            String srcPath = item.getSrcPath();
            if (srcPath != null && !srcPath.isEmpty()) {
                File src = new File(item.getSrcPath());
                if (src.exists())
                    src.delete();
            }
        } catch (Throwable e) {
            Logger.info("删除数据发生异常 %s", e.getMessage());
        }


    }

    /**
     * Applies the shared refresh setup, then installs the list's own refresh listener.
     */
    public void setupRefresh(TranslatorFragment fragment, SmartRefreshLayout refresh) {
        RefreshHelper.setup(fragment, refresh);
        refresh.setOnRefreshListener(new TranslatorRefreshListener(this, fragment));
    }

    /**
     * A missing or empty stored device address leads to the connect prompt. Otherwise the device
     * info is shown.
     */
    public void bindTitleClick(View title) {
        title.setOnClickListener(v -> {
            Logger.verbose("点击翻译红色的title");
            String address = (String) this.fragment.getObject("devMacAddress");
            if (address == null || address.isEmpty()) {
                getView().showConnectDevice();
            } else {
                getView().showDeviceInfo();
            }
        });
    }


    /**
     * Reads the connection state from SparkSDK. It shows online, network unavailable or
     * disconnected, and it does not check offline packs.
     */
    public void onBleStatusChange(BlueStatus bleStatus) {
        boolean connect = SparkSDK.isConnect();
        Logger.info("TranslatorPresenter bleStatusChange ble is connect %s", connect);
        if (connect) {
            boolean netCanUse = this.fragment.isNetworkAvailable();
            if (netCanUse) {
                getView().showOnline();
            } else {
                getView().resetStatus();
                getView().showNetworkUnavailable();
                getView().setDeviceDisconnected(false);
            }
        } else {
            getView().setDeviceDisconnected(true);
            getView().resetStatus();
            getView().showDisconnected();
        }
    }

    @Override
    public void onTranslateError(int code, String sid) {
        Logger.info("翻译 ovs >>>> 翻译❌❌❌ sid: %s , code %s", sid, code);
        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.None);
        ITranslatorView view = getView();
        if (view != null) {
            view.hideDialog();
        }
        markErrorItem(sid, code);
        // The error code picks the device info text and the raw audio resource used below.
        TTSEnum ttsEnum = TTSEnum.getTTSEnum(code);
        if (SparkSDK.getVersion() == BleDeviceVersion.Version2)
            SparkSDK.sendTranslateError(this.bleUuid, ttsEnum.getDevInfo(), DevUseType.TRANSLATOR);
        // Resources are read only when the fragment is attached to an activity. Otherwise the tone
        // is skipped and only logged.
        if (this.fragment.getActivity() != null) {
            SparkSDK.playG722ToDev(this.fragment.getResources().openRawResource(ttsEnum.getTtsId()));
        } else {
            Logger.info("翻译 ovs >>>> 翻译 translatorFragment.getActivity()== null");
        }
    }


    /**
     * Works out the same status states as checkConnectionState, except that a connected device
     * with no network and no offline pair shows "network unavailable" instead of "offline
     * unsupported".
     */
    public void onNetworkStatusChange(NetworkChangeEvent netWorkChange) {
        if (!SparkSDK.isConnect()) {
            getView().resetStatus();
            getView().showDisconnected();
            getView().setDeviceDisconnected(true);
            return;
        }

        boolean netCanUse = this.fragment.isNetworkAvailable();
        if (netCanUse) {
            getView().showOnline();
        } else {
            // Version1 devices have no offline mode, so they go straight to "network unavailable".
            int devVersion = this.fragment.getValue("devVersion", BleDeviceVersion.Version2.code);
            if (devVersion == BleDeviceVersion.Version1.code) {
                Logger.debug("当前网络不可用 是一代设备");
                getView().resetStatus();
                getView().showNetworkUnavailable();
                getView().setDeviceDisconnected(false);
                return;
            }
            Logger.debug("netWorkStatusChange 检查当前的语言对是否是在离线列表中");
            String from = this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
            String to = this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO);
            boolean offline = OvsManager.getInstance().isOfflineSupported(from, to);
            if (!offline) {
                getView().resetStatus();
                getView().showNetworkUnavailable();
                getView().setDeviceDisconnected(false);
                return;
            } else {
                String language = OvsManager.getInstance().getOfflineLanguage(from, to);
                Logger.debug("netWorkStatusChange 更具from  %s  to  %s 得到的 language %s", from, to, language);
                boolean offlineAction = this.fragment.getValue("offline_action_" + language, false);
                boolean downloaded = this.fragment.getValue("offline_action_download_" + language, false);
                Logger.debug("netWorkStatusChange 是否安装好了 %s ; 是否下载好了 %s", offlineAction, downloaded);

                if (offlineAction) {
                    getView().showOfflineReady();
                    addOfflineCard();
                } else if (!downloaded) {
                    getView().showOfflineNotDownloaded();
                } else {
                    getView().showOfflineNotInstalled();
                }
            }

        }
    }


    /**
     * Returns true when the network is available. Otherwise it stops the device's data stream with
     * a callback that prompts the user.
     */
    public final boolean ensureNetworkForSend(String uuid) {
        boolean netCanUse = this.fragment.isNetworkAvailable();
        if (!netCanUse) {
            Logger.info("翻译 无网络 告诉设备不需要发送了");
            SparkSDK.stopComeData(new DisconnectPromptListener(this, uuid));
            return false;
        }
        return true;
    }

    @Override
    public void onTtsAudio(byte[] data, int index, TtsType type) {
        Logger.info("翻译 tts >>>> ✅✅✅ type %s , index %s , length %s", type.getInfo(), index, data.length);

        // An empty source text means the record is no longer current, so late audio is dropped.
        if (currentModel.getSrc() == null || currentModel.getSrc().isEmpty()) {
            Logger.info("这里上一条可能已经被销毁了 不触发下面的逻辑了");
            return;
        }

        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.None);
        LogRecorder.getInstance().writeLog(String.format("翻译 tts >>>> ✅✅✅ type %s , index %s , length %s", type.getInfo(), index, data.length));

        // The buffer starts empty on the first chunk and after each flush.
        if (ttsBuffer == null)
            ttsBuffer = new byte[0];
        ttsBuffer = this.model.concat(ttsBuffer, data);

        // Only a negative index flushes. Non-negative indexes keep collecting, so chunks 0, 1 and
        // 2 followed by -1 play as one joined buffer.
        if (index < 0) {
            addCurrentItem();
            if (SparkSDK.getVersion() == BleDeviceVersion.Version2)
                SparkSDK.sendTextToDevice(this.bleUuid, DevUseType.TRANSLATOR, currentModel.getFromLanguage(), currentModel.getToLanguage(), currentModel.getSrc(), currentModel.getDest(), currentModel.isOffline());
            SparkSDK.playG722ToDev(ttsBuffer, -1);
            ttsBuffer = null;
            currentModel.save();
            addTipsItems();
        }
    }

    /**
     * Updates one title based on the event type, 0 for source and 1 for target. It then reloads
     * the stored pair and applies it to OvsManager and the device.
     */
    public void onLanguageChanged(LanguageChangeEvent languageChange) {
        if (languageChange.getType() == 0) {
            Logger.info("设置 title 语种 form %s", languageChange.getLanguage());
            getView().setFromTitle(languageChange.getLanguage());
        } else if (languageChange.getType() == 1) {
            Logger.info("设置 title 语种 to %s", languageChange.getLanguage());
            getView().setToTitle(languageChange.getLanguage());
        }
        String from = this.fragment.getValue("fromLanguage", LanguageDefaults.DEFAULT_FROM);
        String to = this.fragment.getValue("toLanguage", LanguageDefaults.DEFAULT_TO);
        Logger.info("设置 ovs 语种 form %s, to %s, is auto %s", from, to, this.fragment.isNetworkAvailable());
        OvsManager.getInstance().setLanguage(from, to, this.fragment.isNetworkAvailable());

        Logger.info("设置设备 语种  form %s , to %s", from, to);

        SparkSDK.setLanguage(from, to, new ChangeLanguageCallback(this));
    }


    @Override
    public void onTranslateResult(String sid, String mtResult, String srcText, String ttsParam, boolean isOffline, boolean isNoTTs) {
        Logger.info("翻译 ovs >>>> 翻译✅✅✅ sid: %s , mtResult %s, srcText %s, ttsParam %s ; isOffline %s ; isNoTTs %s", sid, mtResult, srcText, ttsParam, isOffline, isNoTTs);
        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.TTsIng);
        this.lastSid = sid;
        this.lastMtResult = mtResult;
        this.lastSrcText = srcText;
        this.lastTtsParam = ttsParam;
        this.lastOffline = isOffline;

        // In this method only the offline case calls handleTranslation directly.
        if (isOffline) {
            ITranslatorView view = getView();
            if (view != null) {
                view.hideDialog();
            } else {
                Logger.debug("hide dialog view is null");
            }
            handleTranslation(sid, mtResult, srcText, ttsParam, isOffline, isNoTTs);
        }
    }

    @Override
    public void onTtsDataReady(byte[] data) {
        Logger.info("翻译 ovs tts >>>> 翻译✅✅✅");
        ttsPlaying = true;
        this.ttsData = data;
        ITranslatorView view = getView();
        if (view != null) {
            view.hideDialog();
        } else {
            Logger.debug("hide dialog view is null");
        }
        handleTranslation(lastSid, lastMtResult, lastSrcText, lastTtsParam, lastOffline, false);
    }

    /**
     * Applies a device-chosen pair to OvsManager and then updates the titles and the stored pair.
     * The code "home" keeps the direction as given, and any other code stores and shows it
     * swapped.
     */
    public void applyLanguagePair(String from, String to, String customCode) {
        Logger.info("设置ovs 参数 from %s to %s", from, to);
        OvsManager.getInstance().setLanguage(from, to, this.fragment.isNetworkAvailable());
        // For example, from=en, to=zh with code "menu" stores fromLanguage=zh and toLanguage=en.
        // With code "home" it stores them unchanged.
        if (!customCode.equals("home")) {
            String titleFrom = LanguageConfigManager.getInstance().getDisplayName(from);
            String titleTo = LanguageConfigManager.getInstance().getDisplayName(to);
            getView().setToTitle(titleFrom);
            getView().setFromTitle(titleTo);
            Logger.info("设置 title 显示 from %s to %s", titleFrom, titleTo);
            this.fragment.putValue("fromLanguage", to);
            this.fragment.putValue("toLanguage", from);
        } else {
            String titleFrom = LanguageConfigManager.getInstance().getDisplayName(from);
            String titleTo = LanguageConfigManager.getInstance().getDisplayName(to);
            getView().setToTitle(titleTo);
            getView().setFromTitle(titleFrom);
            Logger.info("设置 title 显示 from %s to %s", titleTo, titleFrom);
            this.fragment.putValue("fromLanguage", from);
            this.fragment.putValue("toLanguage", to);
        }
    }


    @Override
    public void onRecordReceived(Long session, Long seq, Long dataLen, int packNumber) {
    }

    @Override
    public void onSetCompleteTime(RecordTime totalTime) {
    }

    /**
     * A disconnect resets the ASR status and the views. A connected device with network shows
     * online, and without network it falls back to the full check in checkConnectionState.
     */
    public void onConnectStatusChanged(ConnectStatusType connectStatus) {
        Logger.info("TranslatorPresenter 当前 设备连接状态变化 %s, isConnect %s", connectStatus, SparkSDK.isConnect());
        if (!SparkSDK.isConnect()) {
            GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.None);
            getView().resetStatus();
            getView().showDisconnected();
            getView().setDeviceDisconnected(true);
        } else {
            boolean netCanUse = this.fragment.isNetworkAvailable();
            if (netCanUse) {
                getView().showOnline();
            } else {
                // checkConnectionState reads the connection again, then picks the offline status.
                checkConnectionState();
            }
        }
    }

    /**
     * Type-0 point events are handled as Version2 taps. Other types are ignored here.
     */
    public void onPointEvent(PointEvent event) {
        if (event.getType() == 0) {
            onParsePointPush(BleDeviceVersion.Version2, event.getUuid());
        }
    }


    @Override
    public void onTtsError(TtsType type, Throwable throwable) {
        Logger.info("翻译 tts >>>> ❌❌❌ type %s , info %s , type %s", type.getInfo(), throwable.getMessage(), TTSFactory.getInstance().getSupportType());

        if (currentModel.getSrc() == null || currentModel.getSrc().isEmpty()) {
            Logger.info("这里上一条可能已经被销毁了 不触发下面的逻辑了");
            return;
        }

        LogRecorder.getInstance().writeLog(String.format("翻译 tts >>>> ❌❌❌ type %s , info %s , type %s", type.getInfo(), throwable.getMessage(), TTSFactory.getInstance().getSupportType()));
        GlobalManager.getInstance().getAsrSession().setStatus(AsrEnum.None);
        addCurrentItem();
        if (SparkSDK.getVersion() == BleDeviceVersion.Version2)
            SparkSDK.sendTextToDevice(currentModel.getUid(), DevUseType.TRANSLATOR, currentModel.getFromLanguage(), currentModel.getToLanguage(), currentModel.getSrc(), currentModel.getDest(), currentModel.isOffline());
        // Opening the raw resource needs the fragment to be attached. Any failure here is only
        // logged.
        try {
            SparkSDK.playG722ToDev(this.fragment.getResources().openRawResource(TTSEnum.TTS_ERROR.getTtsId()));
        } catch (Throwable e) {
            Logger.debug("⚠️ TranslatorPresenter onTTSError error %s", e.getMessage());
        }
    }

}
