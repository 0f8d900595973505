/*
 * A single instance keeps the state of the latest lookup. search marks a request as running and
 * saves a new LookupRecord before the request goes out. The reply goes to a LookupCallback bound
 * to this manager and the device id. handleSearchBean sends to the device of the stored record,
 * while the other two handlers use the devId they are given.
 */
package app.translate;

import android.app.Activity;

import com.allens.lib_base.app.BaseApplication;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.enums.DevUseType;
import com.dordeza.model_base.bean.LookSearchBean;
import com.dordeza.model_base.enums.TTSEnum;
import com.google.gson.Gson;

import java.util.Map;

import app.http.HttpManager;
import app.lib.base.log.Logger;
import base.net.callback.RequestCallback;

/**
 * Word lookup of the device's look mode: what the device heard is looked up on the server
 * ("lookup/search"), recorded, and the entry sent to the device to show.
 */
public class LookupManager {

    private static final LookupManager instance = new LookupManager();

    public boolean requesting;
    /**
     * Holds the latest lookup, and each search replaces it. handleSearchBean reads its device id,
     * so it must not run before the first search, because the record is null until then.
     */
    public LookupRecord record;
    public final Gson gson = new Gson();

    public static LookupManager getInstance() {
        return instance;
    }

    public void search(Activity activity, String devId, String word, String from, String to) {
        Logger.log("查词 %s %s -> %s", word, from, to);
        requesting = true;
        // The record is saved before the request is sent, so every lookup is stored even if the
        // server call fails. The reply is not part of this first save.
        record = new LookupRecord();
        record.setUid(devId);
        record.setWord(word);
        record.setFromLanguage(from);
        record.setToLanguage(to);
        record.setTime(System.currentTimeMillis());
        record.save();
        // A new callback is built for each search, so each reply stays tied to its own device id
        // even if another search starts in the meantime.
        final LookupCallback callback = new LookupCallback(this, devId);
        HttpManager.getInstance().newRequest().request(activity, LookSearchBean.class, "lookup/search", new RequestCallback<LookSearchBean>() {
            @Override
            public void onSuccess(LookSearchBean result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailed(throwable);
            }

            @Override
            public void addParams(Map<String, Object> params) {
                // The word and the two language codes are the only parameters sent.
                params.put("word", word);
                params.put("from", from);
                params.put("to", to);
            }

            @Override
            public void addHeaders(Map<String, String> headers) {
            }
        });
    }

    /** ret 2: not a dictionary word; the reply holds its translation, shown for the current lookup. */
    public void handleSearchBean(LookSearchBean bean) {
        SparkSDK.sendTextToDevice(record.getUid(), DevUseType.LOOK, bean.getFrom(), bean.getTo(), bean.getWord(), bean.getResult(), false);
    }

    /** ret 0: the dictionary entry of the word. */
    public void handleSearchResult(String devId, LookSearchBean bean) {
        SparkSDK.sendTextToDevice(devId, DevUseType.LOOK, bean.getFrom(), bean.getTo(), bean.getWord(), bean.getResult(), false);
    }

    /** Nothing found, or the lookup failed: the translation-failed prompt. */
    public void handleSearchFailed(String devId) {
        Logger.log("查词 失败 %s", devId);
        // Only Version2 devices get the text error, but every device then hears the prompt's
        // audio.
        if (SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            SparkSDK.sendTranslateError(devId, TTSEnum.Translator_Error.getDevInfo(), DevUseType.LOOK);
        }
        // The prompt audio is a raw resource opened through the application's resources, so no
        // activity is needed.
        SparkSDK.playG722ToDev(devId, BaseApplication.instance.getResources().openRawResource(TTSEnum.Translator_Error.getTtsId()));
    }
}
