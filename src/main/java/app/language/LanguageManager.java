/*
 * Keeps the language and SN configurations as replaceable beans in one shared instance and answers
 * the screens' lookups from whichever beans were last parsed. Name lookups go through
 * localizedNames, which picks the res list for the UI language, and then find, which matches by
 * key; a miss gives back the code itself, null or -1. fetchUpdateInfo reads the type from
 * sdkInitBean, so initFromSdk should run first.
 */
package app.language;

import android.content.Context;

import com.allens.lib_base.app.BaseApplication;
import com.dordeza.model_base.bean.OvsInitNewBean;
import com.dordeza.model_base.bean.SdkInitSnBean;
import com.dordeza.model_base.bean.UpdateInfoBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import app.baseconfig.SdkInitializer;
import app.config.AppConfig;
import app.config.ServerUrls;
import app.lib.base.log.Logger;
import app.sdk.register.RegSnManager;

/**
 * Holds the language configuration that the speech SDK hands over (OvsInitNewBean) and the device's
 * SN configuration (SdkInitSnBean), and answers the lookups the screens make on them.
 */
public class LanguageManager {

    private static final LanguageManager instance = new LanguageManager();

    private final Gson gson = new Gson();
    private OvsInitNewBean ovsInitBean = new OvsInitNewBean();
    private SdkInitSnBean sdkInitBean = new SdkInitSnBean();

    public static LanguageManager getInstance() {
        return instance;
    }

    /**
     * The language JSON from the speech SDK init (pairs, flags, names, no-TTS list, TTS params).
     */
    public void parseLanguageJson(String json) {
        // Gson gives null for empty input, and the previous bean is then kept; malformed JSON
        // throws out of this method.
        OvsInitNewBean bean = gson.fromJson(json, OvsInitNewBean.class);
        if (bean != null) {
            ovsInitBean = bean;
        }
        Logger.info("language config version %s", ovsInitBean.getVersion());
    }

    public OvsInitNewBean getOvsInitBean() {
        return ovsInitBean;
    }

    /**
     * Deep copy by a JSON round trip, so a caller can change it without touching the shared bean.
     */
    public OvsInitNewBean copyOvsInitBean() {
        return gson.fromJson(gson.toJson(ovsInitBean), OvsInitNewBean.class);
    }

    /**
     * The device's SN configuration (authorisation flags, type, sku …) from loadLanguageConfig.
     */
    public void initFromSdk(String json) {
        SdkInitSnBean bean = gson.fromJson(json, SdkInitSnBean.class);
        // Unlike parseLanguageJson, a null result resets to a fresh bean instead of keeping the
        // old one.
        sdkInitBean = bean == null ? new SdkInitSnBean() : bean;
    }

    public SdkInitSnBean getSdkInitBean() {
        return sdkInitBean;
    }

    /**
     * Returns the first entry whose language equals the argument, scanning the pair groups in
     * order and skipping groups without info; language must not be null.
     */
    public OvsInitNewBean.PairsInfoBean findPairsInfo(String language) {
        if (ovsInitBean.getPairs() == null) {
            return null;
        }
        for (OvsInitNewBean.PairsBean pairs : ovsInitBean.getPairs()) {
            if (pairs.getInfo() == null) {
                continue;
            }
            for (OvsInitNewBean.PairsInfoBean info : pairs.getInfo()) {
                if (language.equals(info.getLanguage())) {
                    return info;
                }
            }
        }
        return null;
    }

    public boolean isNoTts(String code) {
        // With no no-TTS list, every code counts as having speech.
        return ovsInitBean.getNo_tts() != null && ovsInitBean.getNo_tts().contains(code);
    }

    public String getFlagValue(String code) {
        OvsInitNewBean.FlagExtBean flag = find(ovsInitBean.getFlag_ext(), code);
        // A code without a flag entry is returned unchanged, e.g. "en-us" gives "en-us".
        return flag == null ? code : flag.getValue();
    }

    /**
     * Name of a language in the app's language: the res entry whose type is ServerUrls.languageCode,
     * else the first one.
     */
    public String getLocalizedValue(String code) {
        OvsInitNewBean.FlagExtBean name = find(localizedNames(), code);
        return name == null ? code : name.getValue();
    }

    public String getFullName(String code) {
        OvsInitNewBean.FlagExtBean name = find(localizedNames(), code);
        if (name == null) {
            return code;
        }
        // Falls back from the entry's language to its value, and to the code when there is no
        // entry.
        return name.getLanguage() == null ? name.getValue() : name.getLanguage();
    }

    public int getResIndex(String code) {
        java.util.List<OvsInitNewBean.FlagExtBean> names = localizedNames();
        // Position in the same list the name lookups use; e.g. keys [zh-cn, en-us] give 1 for
        // "en-us", and -1 when the code is absent or there is no res list.
        for (int i = 0; names != null && i < names.size(); i++) {
            if (code.equals(names.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    public String getStorageUrl() {
        return SdkInitializer.getStorageUrl(BaseApplication.instance);
    }

    /**
     * Asks the SDK's ROM update check for the device's firmware and resource versions; null when
     * the check gives nothing.
     */
    public UpdateInfoBean fetchUpdateInfo(String firmVersion, String resVersion) {
        String json = RegSnManager.getInstance().getRomUpdateInfo(BaseApplication.instance, "rom",
                sdkInitBean.getType(), firmVersion, resVersion);
        if (json == null || json.isEmpty()) {
            return null;
        }
        return gson.fromJson(json, UpdateInfoBean.class);
    }

    /**
     * Writes the language config as the gzip file that is sent to a Version2 device:
     * "<storage dir>/languageZip/version2/gz/language.json.gz".
     */
    public void saveLanguageCache(Context context, OvsInitNewBean bean) {
        File file = new File(AppConfig.getInstance().getStorageDir() + File.separator + "languageZip"
                + File.separator + "version2" + File.separator + "gz" + File.separator + "language.json.gz");
        // If mkdirs fails, opening the stream throws and the error is caught below.
        file.getParentFile().mkdirs();
        // Closing the gzip stream writes its trailer, so the try-with-resources is what makes the
        // file complete.
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
            out.write(gson.toJson(bean).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.warn("save language cache failed %s", e.getMessage());
        }
    }

    private java.util.List<OvsInitNewBean.FlagExtBean> localizedNames() {
        if (ovsInitBean.getRes() == null || ovsInitBean.getRes().isEmpty()) {
            return null;
        }
        for (OvsInitNewBean.ResBean res : ovsInitBean.getRes()) {
            // E.g. res types [en, zh-tw] with languageCode zh-tw give the second list; with fr, no
            // type matches and the first list is used.
            if (ServerUrls.languageCode.equals(res.getType())) {
                return res.getList();
            }
        }
        return ovsInitBean.getRes().get(0).getList();
    }

    /**
     * Linear scan for the first key equal to code; code must not be null, while a null key simply
     * fails to match.
     */
    private static OvsInitNewBean.FlagExtBean find(java.util.List<OvsInitNewBean.FlagExtBean> list, String code) {
        if (list == null) {
            return null;
        }
        for (OvsInitNewBean.FlagExtBean item : list) {
            if (code.equals(item.getKey())) {
                return item;
            }
        }
        return null;
    }
}
