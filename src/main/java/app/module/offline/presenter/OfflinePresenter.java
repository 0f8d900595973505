/*
 * bindHeaderButton must run before bindRecycler. bindRecycler registers this presenter as the
 * SDK's offline callback and fills the list it shares with the adapter. onItemClick picks a dialog
 * from the pack's state. handleFile sets current and the dialog, then starts either the download
 * or the activation. onCurrent posts each SDK callback to the main thread and drops it if the
 * screen is gone or the pack is not current; otherwise it runs the callback and refreshes the
 * list. finish ends the handling with a status in the dialog.
 */
package app.module.offline.presenter;

import android.app.Activity;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.allens.lib_base.view.RecyclerEmptyView;
import com.cm.speech.localservice.offline.sdk.resouse.CmDownloadManager;
import com.cm.speech.localservice.offline.sdk.resouse.IOfflineLanguage;
import com.cm.speech.localservice.offline.sdk.resouse.IOfflineLanguageCallBack;
import com.cm.speech.sdk.OrionSDK;
import com.dordeza.lib_base_command.bean.FileInfoBean;
import com.dordeza.model_offline.R;

import java.util.ArrayList;
import java.util.List;

import app.lib.base.log.Logger;
import app.module.offline.adapter.OfflineAdapter;
import app.module.offline.contract.OfflineView;
import app.module.offline.dialog.DownloadDialog;
import app.module.offline.model.OfflineModel;
import base.mvp.BasePresenter;

/**
 * Lists the SDK's offline packs and handles one pack at a time: a pack not downloaded is downloaded
 * (progress in its dialog; stop cancels it), then installed: unzipped and activated by the offline
 * engine. The SDK's answers come on its worker threads and are handled on the main thread.
 */
public class OfflinePresenter extends BasePresenter<OfflineModel, OfflineView> implements IOfflineLanguageCallBack {
    /**
     * Set by bindHeaderButton; every other method reads it, so that call must come first.
     */
    public Activity activity;
    public OfflineAdapter adapter;
    public final List<FileInfoBean> beans = new ArrayList<>();
    /** The pack being downloaded or installed, null when none. */
    public FileInfoBean current;
    public DownloadDialog dialog;

    public void bindHeaderButton(Activity activity, ImageView back) {
        this.activity = activity;
        back.setOnClickListener(v -> activity.finish());
    }

    public void bindRecycler(RecyclerEmptyView recycler) {
        OrionSDK.setOfflineLanguageCallback(activity, this);
        beans.addAll(model.loadPacks(activity));
        adapter = new OfflineAdapter(beans, this);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        recycler.setAdapter(adapter);
    }

    public void onItemClick(FileInfoBean bean) {
        IOfflineLanguage language = model.getLanguage(activity, bean.getFileName());
        // This check comes before the state checks, so while one pack is handled a tap on any row,
        // even an installed one, shows the busy notice.
        if (current != null) {
            getView().showLoadingDialog();
        } else if (language.isActivated()) {
            Logger.log("离线包 %s 已安装", bean.getFileName());
        } else if (language.isDownloaded()) {
            getView().showConfigDialog(bean, 100);
        } else {
            getView().showDownloadDialog(bean, 100);
        }
    }

    /** Downloads the pack, or installs it when it is downloaded already. */
    public void handleFile(FileInfoBean bean, DownloadDialog dialog) {
        IOfflineLanguage language = model.getLanguage(activity, bean.getFileName());
        current = bean;
        this.dialog = dialog;
        // A downloaded pack goes straight to activation, and its outcome arrives in
        // onActivatedResult.
        if (language.isDownloaded()) {
            language.startActivate();
            return;
        }
        // Stop cancels the SDK download, closes the dialog and clears current, so onCurrent drops
        // any later callbacks for this pack.
        dialog.stopDownLoad(v -> {
            language.stopDownload();
            dialog.close();
            current = null;
            adapter.notifyDataSetChanged();
        });
        OrionSDK.downLoadOffline(activity, language);
        adapter.notifyDataSetChanged();
    }

    /** The row's state: installed, downloaded, downloading (with its percent) or not downloaded. */
    public String stateOf(FileInfoBean bean) {
        IOfflineLanguage language = model.getLanguage(activity, bean.getFileName());
        if (language.isActivated()) {
            return activity.getString(R.string.offline_state_installed);
        } else if (language.isDownloaded()) {
            return activity.getString(R.string.offline_state_downloaded);
        } else if (bean == current) {
            return activity.getString(R.string.offline_state_downloading, bean.getProgress());
        }
        return activity.getString(R.string.offline_state_none);
    }

    public FileInfoBean beanOf(IOfflineLanguage language) {
        for (FileInfoBean bean : beans) {
            // Beans are matched by name, since loadPacks set each file name from the SDK
            // language's name. A language with no bean gives null, and onCurrent then drops its
            // callback because current is set.
            if (bean.getFileName().equals(language.getName())) {
                return bean;
            }
        }
        return null;
    }

    /** Runs on the main thread while the screen is there, for the pack being handled. */
    public void onCurrent(IOfflineLanguage language, Runnable runnable) {
        activity.runOnUiThread(() -> {
            // The check runs on the main thread, not when the SDK calls, because stop or an
            // earlier callback may have cleared current in between.
            if (activity.isDestroyed() || current == null || current != beanOf(language)) {
                return;
            }
            runnable.run();
            // The list refreshes after every accepted callback so the row's state and percent
            // follow it.
            adapter.notifyDataSetChanged();
        });
    }

    /** Ends the handling of the pack: its dialog tells the outcome. */
    public void finish(String status) {
        // The dialog stays open to show the outcome, and clearing current lets another pack be
        // tapped.
        dialog.setStatus(status);
        current = null;
    }

    @Override
    public void onDownloading(IOfflineLanguage language, int percent) {
        onCurrent(language, () -> {
            current.setProgress(percent);
            dialog.setProgress(percent);
        });
    }

    @Override
    public void onDownloadSuccess(IOfflineLanguage language) {
        onCurrent(language, () -> {
            model.setDownloaded(language.getName(), true);
            current.setProgress(100);
            // current is kept aside and then cleared before the install dialog opens, so that the
            // next handleFile call can set it again.
            FileInfoBean bean = current;
            dialog.close();
            current = null;
            // then the install step
            getView().showConfigDialog(bean, 100);
        });
    }

    @Override
    public void onDownloadFailure(IOfflineLanguage language, int error) {
        // Only the space-too-small code gets its own message; any other code shows the general
        // download failure.
        onCurrent(language, () -> finish(activity.getString(error == CmDownloadManager.getManager(activity).ERROR_DOWNLOAD_SPACE_IS_SMALL ? R.string.offline_space_small : R.string.offline_download_failed)));
    }

    @Override
    public void onDownloadError(IOfflineLanguage language, int error) {
        // Only logged: the dialog and current stay as they are.
        Logger.warn("离线包 %s 下载出错 %s", language.getName(), error);
    }

    @Override
    public void onUnZipSuccess(IOfflineLanguage language) {
        Logger.log("离线包 %s 解压完成", language.getName());
    }

    @Override
    public void onUnZipFailed(IOfflineLanguage language, int error) {
        onCurrent(language, () -> finish(activity.getString(error == CmDownloadManager.getManager(activity).ERROR_UNZIP_SPACE_IS_SMALL ? R.string.offline_space_small : R.string.offline_install_failed)));
    }

    @Override
    public void onActivatedResult(IOfflineLanguage language, boolean activated) {
        onCurrent(language, () -> {
            // The flag follows the result, so a failed activation stores false.
            model.setInstalled(language.getName(), activated);
            finish(activity.getString(activated ? R.string.offline_state_installed : R.string.offline_not_activated));
        });
    }

    @Override
    public void onInitialized(boolean success) {
        Logger.log("离线包 初始化 %s", success);
    }

    @Override
    public void onFileExit(IOfflineLanguage language, boolean exist) {
        Logger.log("离线包 %s 文件存在 %s", language.getName(), exist);
    }
}
