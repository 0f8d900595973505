/*
 * Drives the device-connection screen: onCreate registers for EventBus and sets the language-pack
 * directory, then initData asks the presenter to check permissions. The view callbacks it
 * implements show one dialog at a time or hand work to the model. A granted permission leads to a
 * GPS check, checkDevice checks Bluetooth and starts a scan, and agreeing in the connect-tip
 * dialog calls connect. Bluetooth, GPS and connection events on the main thread recheck Bluetooth,
 * rerun the permission check or swap in the success fragment.
 */
package com.dordeza.model_connect_ble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.blue.BlueStatus;
import com.allens.lib_base.mvp.BaseMvpActivity;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;
import com.dordeza.model_connect_ble.R;

import app.common.core.ui.BaseFragment;
import app.lib.base.log.Logger;
import app.base.lib.util.AgreementOpener;
import app.config.AppConfig;
import app.event.BlueStatusEvent;
import app.event.ConnectStatusEvent;
import app.module.common.event.GpsStatusEvent;
import app.module.connect.dialog.ConnectTipDialog;
import app.module.connect.dialog.GpsDialog;
import app.module.connect.dialog.PrivacyDialog;
import app.device.auth.ConnectSuccessFragment;
import app.module.connect.model.BleConnectModel;
import app.module.connect.presenter.BleConnectPresenter;
import app.module.connect.view.BleConnectView;
import app.sdk.language.LanguageConfigManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/connect/act")
public class BleConnectAct extends BaseMvpActivity<BleConnectPresenter, BleConnectView, BleConnectModel> implements BleConnectView {

    /**
     * 请求码
     */
    private static final int REQUEST_CODE = 0;

    @Override
    public BleConnectView createView() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_connect_ble;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        presenter.checkPermissions(this);
    }

    @Override
    public BleConnectPresenter createPresenter() {
        return new BleConnectPresenter();
    }

    @Override
    public BleConnectModel createModel() {
        return new BleConnectModel();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the three onMessageEvent handlers fire
        // only while the activity exists.
        EventBus.getDefault().register(this);
        // The path is the storage dir, then languageZip, then sdk, joined with the platform
        // separator.
        String languagePath = AppConfig.getInstance().getStorageDir() + File.separator + "languageZip" + File.separator + "sdk";
        LanguageConfigManager.getInstance().setLanguagePath(languagePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public GpsDialog gpsMissDialog;
    public ConnectTipDialog connectTipDialog;

    /**
     * 提示隐私政策
     */
    public PrivacyDialog privacyDialog;

    @Override
    public void showPrivacyDialog() {
        // Returns early while a privacy dialog is already showing, so repeated calls do not stack
        // dialogs; otherwise a new dialog replaces the old reference.
        if (privacyDialog != null && privacyDialog.isDialogShowing()) return;
        privacyDialog = new PrivacyDialog(this);
        privacyDialog.initView();
        privacyDialog.initListener();
        privacyDialog.showDialog();
        // The agree action opens the agreement for the language currently set in AppConfig.
        privacyDialog.setAgree(view -> AgreementOpener.open(this, AppConfig.getInstance().languageSettings.getLanguage()));
    }

    @Override
    public void onBackPressed() {
        // With no saved device address, back clears the saved version and routes to the version
        // picker, which then wires its choice buttons again because no version is stored. With an
        // address saved, back does nothing, and super is never called, so this activity is not
        // finished either way.
        String devAddress = getValue("devMacAddress", "");
        if (TextUtils.isEmpty(devAddress)) {
            removeValue("devVersion");
            ARouter.getInstance().build("/connect_ble/select_version").navigation();
        }
    }

    @Override
    public void showGpsDialog() {
        // Same one-at-a-time guard as the privacy dialog.
        if (gpsMissDialog != null && gpsMissDialog.isDialogShowing()) return;
        gpsMissDialog = new GpsDialog(this);
        gpsMissDialog.initView();
        gpsMissDialog.initListener();
        gpsMissDialog.showDialog();
        gpsMissDialog.setAgree(view -> {
            Logger.log("go to  gps setting");
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Opens the system location settings; the dialog is closed by dismissGpsDialog once a
            // GpsStatusEvent reports GPS on.
            startActivityForResult(intent, REQUEST_CODE);
        });
    }

    /**
     * 国际版拥有权限后，检查 gps 是否开启
     */
    @Override
    public void onPermissionGranted() {
        Logger.log("国际版 拥有权限，检查gps 是否开启");
        model.checkGps(this);
    }

    @Override
    public void checkDevice() {
        model.checkBluetooth(this);
        model.startScan(this);
    }

    @Override
    public void showConnectTipDialog() {
        if (connectTipDialog != null && connectTipDialog.isDialogShowing()) return;
        connectTipDialog = new ConnectTipDialog(this);
        connectTipDialog.initView();
        connectTipDialog.initListener();
        connectTipDialog.showDialog();
        connectTipDialog.setAgree(view -> {
            connectTipDialog.dismissDialog();
            model.connect(this);
        });
    }

    /**
     * 关闭GpsDialog
     */
    public void dismissGpsDialog() {
        if (gpsMissDialog != null && gpsMissDialog.isDialogShowing()) {
            gpsMissDialog.dismissDialog();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BlueStatusEvent event) {
        Logger.log("BleCloseFragment ble  状态 %s", event.getStatus());
        // Open and Close both lead to the same Bluetooth recheck, and any other status is ignored.
        if (event.getStatus() == BlueStatus.Open) {
            model.checkBluetooth(this);
        } else if (event.getStatus() == BlueStatus.Close) {
            model.checkBluetooth(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStatusEvent event) {
        // Only a Success status shows the success fragment; other connection statuses are ignored
        // here.
        if (event.getStatus() == ConnectStatusType.Success) {
            showFragment(ConnectSuccessFragment.newInstance());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GpsStatusEvent event) {
        // The dialog is closed only when GPS is on, but initData runs for every GPS event, so the
        // permission check restarts each time.
        if (event.isOpen()) {
            dismissGpsDialog();
        }
        initData();
    }

    @Override
    public void showFragment(BaseFragment f) {
        // Fragments go into the R.id.fragment container and replace the current one.
        replaceFragment(f, R.id.fragment);
    }
}
