/*
 * Each action reads the model or SparkSDK and reports back only through SettingView, with
 * callbacks arriving on the main thread. The activity field is shared state: initCacheInfo or
 * initDiagnosisInfo set it, and showCacheSize, diagnose, the volume failure toast, clearCache and
 * onNetworkLost read it, so one of those two must run first.
 */
package app.translator.setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.VoiceSize;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_base.bean.AppUpdateBean;
import com.dordeza.model_setting.view.ItemSettingView;
import com.zhytek.itranslator.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import app.config.AppConfig;
import app.config.ServerUrls;
import app.translator.setting.contract.SettingView;
import app.translator.setting.model.SettingModel;
import base.mvp.BasePresenter;
import base.net.callback.RequestCallback;
import lib.app.common.event.LogoutEvent;

/**
 * The settings page: cache size and clearing, the Version1 device's volume, the update check and
 * the diagnosis (the time in ms the app server takes to answer, -1 when it cannot be reached),
 * customer service and logout.
 */
public class SettingPresenter extends BasePresenter<SettingModel, SettingView> {

    /**
     * Set by initCacheInfo and initDiagnosisInfo, then used as the Context and as the Activity for
     * requests and UI-thread posts.
     */
    public Activity activity;

    public void initCacheInfo(Activity act) {
        activity = act;
        getView().refreshTexts();
        showCacheSize();
    }

    public void showCacheSize() {
        // Walks both cache folders on the calling thread before the size is formatted.
        getView().setClearCacheInfo(Formatter.formatFileSize(activity, model.getCacheSize(activity)));
    }

    /** The volume card is for a connected Version1 device only. */
    public void initDeviceInfo(Activity act) {
        // Any other device version hides the card and the volume row; a Version1 device that is
        // not connected hides only the card.
        if (AppConfig.getInstance().getTtsSettings().getDeviceVersion() != BleDeviceVersion.Version1) {
            getView().hideCardViewAndVolume();
        } else if (!SparkSDK.isConnect()) {
            getView().hideCardView();
        }
    }

    public void initDiagnosisInfo(Activity act) {
        activity = act;
        diagnose();
    }

    public void bindDiagnosisView(ItemSettingView view) {
        view.setOnClickListener(v -> diagnose());
    }

    public void diagnose() {
        // elapsedRealtime is monotonic, so a change to the wall clock during the request cannot
        // distort the measurement.
        final long start = SystemClock.elapsedRealtime();
        model.request(activity, Object.class, "app/2/api/ping", new AppRequest<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The value is the full round trip, including parsing and the hop to the main
                // thread; for example, a start of 1000 and an end of 1180 show 180.
                getView().setDiagnosisInfo((int) (SystemClock.elapsedRealtime() - start));
            }

            @Override
            public void onError(Throwable throwable) {
                getView().setDiagnosisInfo(-1);
            }
        });
    }

    public void bindLogoutView(TextView view) {
        view.setOnClickListener(v -> getView().showLogoutDialog());
    }

    public void bindBackView(ImageView view) {
        view.setOnClickListener(v -> getView().closePage());
    }

    public void callCustomer(Activity act) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + act.getString(R.string.number))));
    }

    public void checkUpdate(Activity act) {
        model.request(act, AppUpdateBean.class, "app/2/api/app/update", new AppRequest<AppUpdateBean>() {
            @Override
            public void addParams(Map<String, Object> params) {
                // These are sent as form fields, each turned into a string by RequestClient.
                params.put("package_name", act.getPackageName());
                params.put("version_code", AppConfig.getInstance().getLanguageSettings().getVersionCode());
                params.put("version_name", AppConfig.getInstance().getLanguageSettings().getVersionName());
            }

            @Override
            public void onSuccess(AppUpdateBean bean) {
                getView().showUpdateDialog(bean);
            }

            @Override
            public void onError(Throwable throwable) {
                getView().showToast(act.getString(R.string.check_error));
            }
        });
    }

    public void loadVolume() {
        SparkSDK.getVoiceSize(new OnCmdListener<VoiceSize>() {
            @Override
            public void onSuccess(VoiceSize voiceSize) {
                getView().setSeekProgress(voiceSize.getSize());
            }

            // A failed read is ignored, and the slider keeps its current position.
            @Override
            public void onFailed(Throwable throwable) {
            }
        });
    }

    /** A drag sets the device to the nearest volume step, and the slider snaps to it. */
    public void changeVolume(final SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code, including the snap in onSuccess below, also reaches this method;
        // returning here keeps that snap from sending another command.
        if (!fromUser) {
            return;
        }
        // The device's reply, not the drag itself, decides where the slider ends up.
        SparkSDK.setVoiceSize(VoiceSize.getVoice(progress), new OnCmdListener<VoiceSize>() {
            @Override
            public void onSuccess(VoiceSize voiceSize) {
                seekBar.setProgress(voiceSize.getSize());
            }

            @Override
            public void onFailed(Throwable throwable) {
                getView().showToast(activity.getString(R.string.dev_connect_dismiss));
            }
        });
    }

    /** Clears off the main thread; the cache dialog then tells how much was freed. */
    public void clearCache() {
        getView().showCacheDialog();
        // The size is read before clearing so the amount freed can be worked out; for example, 5
        // MB before and 1 MB left gives 4 MB freed.
        final long before = model.getCacheSize(activity);
        new Thread(() -> {
            model.clearCache(activity);
            // Files that could not be deleted still show in the second reading, so freed counts
            // only what was actually removed.
            final long freed = before - model.getCacheSize(activity);
            // View updates have to run on the UI thread, so the result is posted back from the
            // worker thread.
            activity.runOnUiThread(() -> {
                getView().updateCacheDialogMessage(activity.getString(R.string.setting_cache_cleared,
                        Formatter.formatFileSize(activity, freed)));
                showCacheSize();
            });
        }).start();
    }

    public void confirmCacheDialog() {
        getView().dismissCacheDialog();
    }

    /** Leaves the account: the login data goes, LogoutEvent is posted and the page closes. */
    public void logout() {
        // The stored keys are removed before the event is posted, so anything that reads them
        // afterwards finds them gone.
        SpStore.remove("isLogIn");
        SpStore.remove("fromLanguage");
        SpStore.remove("toLanguage");
        SpStore.remove("v1Look");
        EventBus.getDefault().post(new LogoutEvent());
        getView().closePage();
    }

    public void onNetworkLost() {
        getView().showToast(activity.getString(R.string.setting_network_lost));
    }

    /** A request to the app server with the app id as header "appId". */
    abstract static class AppRequest<T> implements RequestCallback<T> {
        @Override
        public void addParams(Map<String, Object> params) {
        }

        @Override
        public void addHeaders(Map<String, String> headers) {
            // RequestClient sets these headers after its own token header, so both are sent.
            headers.put("appId", ServerUrls.primaryKey);
        }
    }
}
