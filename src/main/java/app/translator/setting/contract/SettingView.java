package app.translator.setting.contract;

import com.dordeza.model_base.bean.AppUpdateBean;

import base.mvp.BaseView;

/** What the settings presenter asks of its page. */
public interface SettingView extends BaseView {
    void showLogoutDialog();

    /** The device volume slider's position (0..100). */
    void setSeekProgress(int value);

    void showUpdateDialog(AppUpdateBean appUpdateBean);

    void showToast(String msg);

    void dismissCacheDialog();

    void setClearCacheInfo(String size);

    void setDiagnosisInfo(int value);

    /** No device to set the volume of. */
    void hideCardView();

    /** The device has no volume setting. */
    void hideCardViewAndVolume();

    void showCacheDialog();

    void updateCacheDialogMessage(String message);

    void closePage();

    void refreshTexts();

    void hideCacheDialog();
}
