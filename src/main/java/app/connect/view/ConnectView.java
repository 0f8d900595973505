/*
 * Declares the page operations that ConnectPresenter and its reply listeners call: device info
 * setters, power and volume display, connection state and the update dialogs.
 */
package app.connect.view;

import android.text.SpannableString;

import com.dordeza.model_base.bean.UpdateInfoBean;

import base.mvp.BaseView;

public interface ConnectView extends BaseView {
    void onBackClick();

    void showHelp();

    /**
     * power is passed through from the presenter, which holds the last battery percentage
     * there.
     */
    void showUpdateInfo(UpdateInfoBean bean, int power);

    void showUpdateError();

    void setSn(String sn);

    void setFirmVersion(String firmVer);

    void setResVersion(String resVer);

    /**
     * Receives the percentage text with only its trailing "%" resized by PowerListener.
     */
    void setPowerText(SpannableString powerText);

    void setPowerColor(int color);

    void setStatusText(String text);

    void setCharging(boolean charging);

    void setVoiceSize(int size);

    void showDisconnected();

    void showConnected();

    void showLoading();

    /**
     * Called when neither a firmware nor a resource update is flagged.
     */
    void showFirmUpdate(String firmVersion, UpdateInfoBean bean, int power);
}
