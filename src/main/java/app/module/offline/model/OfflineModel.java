package app.module.offline.model;

import android.content.Context;

import com.allens.lib_base.utils.SpStore;
import com.cm.speech.localservice.offline.sdk.resouse.IOfflineLanguage;
import com.cm.speech.sdk.OrionSDK;
import com.dordeza.lib_base_command.bean.FileInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import base.mvp.BaseModel;

/**
 * The offline packs the speech SDK offers, and the flags the translator page reads:
 * "offline_action_download_<pack>" once the pack is downloaded, "offline_action_<pack>" once it is
 * installed (activated by the offline engine).
 */
public class OfflineModel implements BaseModel {

    /** One bean per pack (name, size, progress), by name. */
    public List<FileInfoBean> loadPacks(Context context) {
        List<FileInfoBean> beans = new ArrayList<>();
        for (IOfflineLanguage language : OrionSDK.getOfflineLanguages(context)) {
            FileInfoBean bean = new FileInfoBean();
            bean.setFileName(language.getName());
            bean.setLength(language.getResourceSize());
            bean.setProgress(language.getDownloadPercent());
            beans.add(bean);
        }
        Collections.sort(beans, Comparator.comparing(FileInfoBean::getFileName));
        return beans;
    }

    public IOfflineLanguage getLanguage(Context context, String name) {
        return OrionSDK.getOfflineLanguage(context, name);
    }

    public void setDownloaded(String name, boolean downloaded) {
        SpStore.put("offline_action_download_" + name, downloaded);
    }

    public void setInstalled(String name, boolean installed) {
        SpStore.put("offline_action_" + name, installed);
    }
}
