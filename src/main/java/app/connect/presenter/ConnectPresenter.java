/*
 * Drives the device page. It issues SDK requests for serial, versions, volume, charging state and
 * power, and each reply listener writes into this presenter's public fields and the view. Those
 * fields are read later when the update button is tapped and when the power text is styled. Update
 * requests are routed with ARouter to one of two pages by device version.
 */
package app.connect.presenter;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.VoiceSize;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_base.bean.UpdateInfoBean;
import com.dordeza.model_my_translator.fragment.ConnectFragment;
import com.dordeza.model_my_translator.view.ItemSettingImgView;

import app.lib.base.log.Logger;
import base.mvp.BasePresenter;
import app.language.LanguageManager;
import app.module.common.update.UpdateHelper;
import app.connect.stub.EmptyConnectModel;
import app.connect.view.ConnectPresenterApi;
import app.connect.view.ConnectView;

/**
 * Presenter for the device page. Device replies arrive in separate listener classes, which write
 * state back into its public fields.
 */
public class ConnectPresenter extends BasePresenter<EmptyConnectModel, ConnectView> implements ConnectPresenterApi, UpdateHelper.ConnectPresenterCallback {

    @Override
    public void onViewDestroyed() {

    }

    public void fetchVoiceSize() {
        SparkSDK.getVoiceSize(new VoiceSizeListener(this));
    }

    /**
     * Starts the charging → power chain: ChargingListener sets charging and then calls fetchPower.
     */
    public void fetchChargingStatus() {
        //充电状态
        SparkSDK.getChargingStatus(new ChargingListener(this));
    }

    /**
     * 同时获取sn dev res 三个值
     */
    public void loadDeviceInfo() {
        // The three requests are independent, so their replies may arrive in any order; each
        // listener fills its own field.
        getView().showLoading();
        //获取sn
        SparkSDK.getSn(new SnListener(this));
        //dev信息
        SparkSDK.getFirmVersion(new FirmwareVersionListener(this));
        //获取res版本
        SparkSDK.getResVersion(new ResVersionListener(this));
    }

    public void fetchPower() {
        SparkSDK.getPower(new PowerListener(this));
    }

    /**
     * firmVersion and resVersion stay null until their listeners reply. A tap on the update button
     * before then passes nulls to fetchUpdateInfo.
     */
    public String firmVersion;
    public String resVersion;
    public int power;
    /**
     * Set only by bindBackButton. onNavigateBack, onErrorMessage and PowerListener all
     * read it, so that binding has to happen first.
     */
    public ConnectFragment fragment;
    public boolean charging;

    public void bindBackButton(ConnectFragment fragment, ImageView back) {
        this.fragment = fragment;
        back.setOnClickListener(v -> getView().onBackClick());
    }

    public void bindHelpButton(TextView tvHelp) {
        tvHelp.setOnClickListener(v -> getView().showHelp());
    }

    @Override
    public void onNavigateBack() {
        fragment.onBackClick();
    }

    public void bindUpdateButton(ItemSettingImgView itemSetting) {
        itemSetting.setOnClickListener(v -> {
            Logger.log("我的翻译棒 检查固件更新");
            UpdateInfoBean infoBean = LanguageManager.getInstance().fetchUpdateInfo(firmVersion, resVersion);
            if (infoBean == null) {
                getView().showUpdateError();
            } else {
                // An available firmware or resource update shows the update dialog; otherwise the
                // current firmware version is shown with the same bean.
                if (infoBean.isUpdate() || infoBean.isResUpdate()) {
                    getView().showUpdateInfo(infoBean, power);
                } else {
                    getView().showFirmUpdate(firmVersion, infoBean, power);
                }
            }
        });
    }

    /**
     * 打开升级页面
     */
    public void openUpdatePage(UpdateInfoBean infoBean, ConnectFragment fragment) {
        String root = LanguageManager.getInstance().getStorageUrl();
        // Version1 devices go to the dev_update page with res and firm URLs. Any other version
        // goes to the wifi page, where the resource URL becomes kernel and the firmware URL
        // becomes rootfs. Each URL is the storage root plus "/" plus the relative path.
        if (SparkSDK.getVersion() == BleDeviceVersion.Version1) {
            ARouter.getInstance().build("/dev_update/act")
                    .withString("res", root + "/" + infoBean.getVal().getRes().getUrl())
                    .withString("firm", root + "/" + infoBean.getVal().getFw())
                    .navigation();
        } else {
            ARouter.getInstance().build("/wifi/act")
                    .withString("kernel", root + "/" + infoBean.getVal().getRes().getUrl())
                    .withString("rootfs", root + "/" + infoBean.getVal().getFw())
                    .navigation();
        }
    }

    public void onVoiceChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled. When disconnected, the bar snaps back to 0; setProgress
        // reports fromUser as false, so this does not loop. Otherwise the progress maps to a
        // VoiceSize that is sent to the device.
        if (fromUser && !SparkSDK.isConnect()) {
            seekBar.setProgress(0);
        } else if (fromUser) {
            SparkSDK.setVoiceSize(VoiceSize.getVoice(progress), new VoiceSetListener(this));
        }
    }

    public void onConnectStateChanged(ConnectFragment connectFragment) {
        // showConnected is used only for a connected Version1 device; a connected device of any
        // other version is shown as disconnected.
        if (SparkSDK.isConnect()) {
            if (SparkSDK.getVersion() == BleDeviceVersion.Version1) {
                getView().showConnected();
            } else {
                getView().showDisconnected();
            }
        } else {
            getView().showDisconnected();
        }
    }

    @Override
    public void onUpdateDone() {
        // After an update finishes, the serial and versions are read again so the page shows the
        // new values.
        loadDeviceInfo();
    }

    @Override
    public void onErrorMessage(String message) {
        fragment.showToast(message);
    }

    @Override
    public void openDevUpdate(String firmPath, String resPath) {
        // Unlike openUpdatePage, the paths arrive ready-made and isInter is set to true.
        ARouter.getInstance().build("/dev_update/act")
                .withString("res", resPath)
                .withString("firm", firmPath)
                .withBoolean("isInter", true)
                .navigation();
    }
}
