/*
 * Decides which device generation to connect and opens the connection screen. initData adjusts the
 * international layout, requests location and storage permissions, and stops at a GPS prompt while
 * GPS is off. A GpsStatusEvent then closes the prompt when GPS is on and reruns initData. Once GPS
 * is on, a saved device address or a saved version skips the choice and launches BleConnectAct
 * with that version set in the TTS settings; with neither saved, the two device items and the
 * account switch are wired as click handlers. Every path here that launches another screen also
 * finishes this one.
 */
package com.dordeza.model_connect_ble.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_connect_ble.R;

import app.lib.base.log.Logger;
import app.base.lib.util.LocationUtils;
import app.base.lib.widget.SpannableTextBuilder;
import app.config.AppConfig;
import app.module.common.event.GpsStatusEvent;
import app.module.connect.dialog.GpsDialog;
import app.module.connect.listener.PermissionCallback;
import app.module.connect.listener.PrivacySpan;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/// <summary>
/// 选择设备版本模块
/// </summary>
@Route(path = "/connect_ble/select_version")
public class SelectVersionAct extends BaseActivity {

    /*=================================================用来记录 gps 状态 start =============================================================*/

    public GpsDialog gpsDialog;

    /**
     * 请求码
     */
    private static final int REQUEST_CODE = 0;

    /*=================================================用来记录 gps 状态 end =============================================================*/


    @Override
    public int getLayoutId() {
        return R.layout.act_select_version;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration happens here and is undone in onDestroy, so GPS events can rerun initData
        // while the activity is alive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // International builds swap in another image, rename both devices, hide the info text and
        // show a privacy line whose two bracketed parts are colored and passed with a PrivacySpan.
        if (AppConfig.getInstance().getLanguageSettings().isInternational()) {
            ImageView img_v1 = findViewById(R.id.img_v1);
            img_v1.setImageResource(R.mipmap.img_dev_v1_inter);

            TextView tv1 = findViewById(R.id.name_translator);
            tv1.setText("LinguaMate");

            TextView tv2 = findViewById(R.id.name_translator_v2);
            tv2.setText("LinguaMate Plus");

            TextView tv3 = findViewById(R.id.name_translator_info);
            tv3.setVisibility(View.INVISIBLE);

            TextView tv_privacy = findViewById(R.id.tv_privacy);
            tv_privacy.setVisibility(View.VISIBLE);
            SpannableTextBuilder builder = new SpannableTextBuilder();
            SpannableTextBuilder.SpannableTextBuilderResult result = builder.create();
            result.append("by proceeding, you agree to the\n", Color.parseColor("#888888"));
            result.append("《Privacy Policy》", Color.parseColor("#0088FF"));
            result.append(" and ", Color.parseColor("#888888"));
            result.append("《User Agreement》", Color.parseColor("#0088FF"));
            result.into(tv_privacy, new PrivacySpan(this));

        }

        // The permission request runs on every initData call, including reruns from GPS events;
        // permissions holds two location and two storage permissions.
        checkPermissions(permissions, new PermissionCallback(this));

        if (AppConfig.getInstance().getLanguageSettings().isInternational()) {
            getView(R.id.select_login).setVisibility(View.GONE);
        }


        // While GPS is off, the dialog is shown and everything below is skipped until a
        // GpsStatusEvent reruns initData.
        if (!LocationUtils.isGpsEnabled(SelectVersionAct.this)) {
            showGpsDialog();
            return;
        }

        String devAddress = (String) readValue("devMacAddress");
        Logger.log("判断是否保存的有复联的设备 onStart %s count %s, isHas %s ", devAddress, getValueCount(), containsKey("devMacAddress"));
        // A non-empty saved address bypasses the version choice.
        if (!TextUtils.isEmpty(devAddress)) {
            // The saved version defaults to Version1's code when missing. A code matching neither
            // version still launches BleConnectAct but leaves the device version in the TTS
            // settings unchanged.
            int version = getValue("devVersion", BleDeviceVersion.Version1.code);
            Logger.log("判断保存复联的设备 version %s", version);
            if (version == BleDeviceVersion.Version1.code) {
                AppConfig.getInstance().getTtsSettings().setDeviceVersion(BleDeviceVersion.Version1);
                launch(BleConnectAct.class);
            } else if (version == BleDeviceVersion.Version2.code) {
                AppConfig.getInstance().getTtsSettings().setDeviceVersion(BleDeviceVersion.Version2);
                launch(BleConnectAct.class);
            } else {
                launch(BleConnectAct.class);
            }
            // Finishing right after the launch removes this screen, which otherwise ignores back.
            finish();
        } else {
            // Here -1 marks no stored choice; BleConnectAct's back handler removes devVersion,
            // which leads back to this branch.
            int versionLocal = getValue("devVersion", -1);
            Logger.log("本地保存的有用户选择的version %s", versionLocal);
            if (versionLocal < 0) {

                // Each choice stores its version code for later visits, sets it in the TTS
                // settings, then launches and finishes.
                setOnClick(getView(R.id.item_v1), view -> {
                    Logger.log("选择了 一代设备");
                    putValue("devVersion", BleDeviceVersion.Version1.code);

                    AppConfig.getInstance().getTtsSettings().setDeviceVersion(BleDeviceVersion.Version1);

                    launch(BleConnectAct.class);

                    finish();
                });

                setOnClick(getView(R.id.item_v2), view -> {
                    Logger.log("选择了 二代设备");

                    AppConfig.getInstance().getTtsSettings().setDeviceVersion(BleDeviceVersion.Version2);
                    putValue("devVersion", BleDeviceVersion.Version2.code);

                    launch(BleConnectAct.class);

                    finish();
                });

                // 点击 切换账号
                setOnClick(getView(R.id.select_login), v -> {
                    // Only the login flag, the two language keys and v1Look are removed; the saved
                    // device address is kept.
                    Logger.log("点击切换账号");
                    removeValue("isLogIn");
                    removeValue("fromLanguage");
                    removeValue("toLanguage");
                    removeValue("v1Look");

                    ARouter.getInstance().build("/model/login").navigation();

                    finish();
                });

            } else {
                // convert maps the stored code back to a BleDeviceVersion for the TTS settings.
                BleDeviceVersion version = BleDeviceVersion.convert(versionLocal);
                AppConfig.getInstance().getTtsSettings().setDeviceVersion(version);

                launch(BleConnectAct.class);
                finish();
            }
        }
    }


    /**
     * 隐私权限
     */
    public String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * 关闭GpsDialog
     */
    public final void dismissGpsDialog() {
        if (gpsDialog != null && gpsDialog.isDialogShowing()) {
            gpsDialog.dismissDialog();
        }
    }

    public final void showGpsDialog() {
        // The guard matters because every GPS event that leaves GPS off reruns initData, which
        // would otherwise open another dialog.
        if (gpsDialog != null && gpsDialog.isDialogShowing()) return;
        gpsDialog = new GpsDialog(this);
        gpsDialog.initView();
        gpsDialog.initListener();
        gpsDialog.showDialog();
        gpsDialog.setAgree(view -> {
            Logger.log("go to  gps setting");
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, REQUEST_CODE);
        });
    }

    /**
     * Because super is not called, this screen can only be left through the launch-and-finish or
     * login paths.
     */
    @Override
    public void onBackPressed() {
        // 该页面不响应返回键
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GpsStatusEvent event) {

        // initData runs after every GPS event, whether or not GPS turned on, so the layout setup
        // and the permission request repeat and the click handlers are set again.
        if (event.isOpen()) {
            dismissGpsDialog();
        }

        initData();
    }
}
