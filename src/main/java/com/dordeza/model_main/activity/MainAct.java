/*
 * Runs the main tabbed screen. On create it registers with EventBus and marks the SDK ready. When
 * views are set up it trims the bottom radio tabs by mode and device version, has the presenter
 * build the tabs and check for app updates, and registers a keep-online callback. Each resume asks
 * again for the serial number and firmware version, and replays any tab switch that arrived while
 * paused; the paused field and the run-info fragment-change flag carry that shared state. Bus
 * events for connection, network, Bluetooth, device change, login and logout either call the
 * presenter or route to another screen and finish this one.
 */
package com.dordeza.model_main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.mvp.BaseMvpActivity;
import app.lib.base.log.Logger;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_base.bean.UpdateInfoBean;
import com.dordeza.model_main.R;

import app.callback.KeepOnlineCallback;
import app.callback.SnCallback;
import app.config.AppConfig;
import app.data.MainPresenter;
import app.dialog.TipDialog;
import app.dialog.UpdateDialog;
import app.event.BlueStatusEvent;
import app.event.ConnectFinishEvent;
import app.event.ConnectStatusEvent;
import app.event.DeviceChangeEvent;
import app.event.NeedLoginEvent;
import app.event.NetworkStatusEvent;
import app.event.SwitchFragmentEvent;
import app.event.UserManager;
import app.translate.ConnectPresenter;
import app.view.MainView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import lib.app.common.event.LogoutEvent;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter resolves navigation to this screen through this path.
 */
@Route(path = "/main/group")
public class MainAct extends BaseMvpActivity<MainPresenter, MainView, ConnectPresenter> implements MainView {

    /**
     * True from onPause until onResume. A SwitchFragmentEvent that arrives while it is true is
     * deferred through the fragment-change flag instead of switching tabs at once.
     */
    public boolean paused;
    /**
     * Kept between calls so a second update prompt is not stacked on one that is still showing.
     */
    public UpdateDialog updateDialog;
    public TipDialog tipDialog;

    @Override public int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    @Override
    public void initViews() {
        // Falls back to Version1's code when nothing is saved; it is only checked when simple mode
        // is off.
        final int devVersion = getSpValue("devVersion", BleDeviceVersion.Version1.code);
        if (AppConfig.getInstance().getLanguageSettings().isSimpleMode()) {
            findView(R.id.rb_search).setVisibility(View.GONE);
            findView(R.id.rb_study).setVisibility(View.GONE);
            final RadioGroup groupView = (RadioGroup) findView(R.id.main_radio_group);
            // Removing index 1 twice drops the two children that started at positions 1 and 2,
            // because the first removal shifts the later children down by one.
            groupView.removeViewAt(1);
            groupView.removeViewAt(1);
        } else if (devVersion == BleDeviceVersion.Version1.code) {
            // Outside simple mode, a Version1 device loses only the study tab, the child at
            // position 2.
            findView(R.id.rb_study).setVisibility(View.GONE);
            ((RadioGroup)findView(R.id.main_radio_group)).removeViewAt(2);
        }
        //初始化fragment
        presenter.initTabs(this);
        //请求升级
        presenter.checkAppUpdate(this);
        //设置回调
        SparkSDK.registerKeepOnline(new KeepOnlineCallback(this));
    }

    /**
     * 请求sn
     */
    public final void requestSn() {
        // The serial number comes back through an SnCallback bound to this activity; onResume
        // calls this every time.
        SparkSDK.getSn(new SnCallback(this));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the presenter alone decides what a back press does, including
        // whether the activity closes.
        presenter.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        // SDK readiness follows this activity's lifetime: true here, false in onDestroy.
        SparkSDK.ready(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SparkSDK.ready(false);
        Logger.d("main act onDestroy");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectFinishEvent event) {
        // A finished connection sends the flow back to version selection and removes this screen.
        ARouter.getInstance().build("/connect_ble/select_version").navigation();
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        Logger.d("main act onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground queries the serial number and firmware version again.
        requestSn();
        presenter.requestFirmVersion();
        paused = false;
        // A flag of 1 means a tab switch arrived while paused. It is reset to 0 before selecting,
        // so the switch is replayed only once.
        int need = AppConfig.getInstance().getRunInfo().getFragmentChangeFlag();
        Logger.d("main act onResume mainActNeedChangeFragment " + need);
        if (need == 1) {
            AppConfig.getInstance().getRunInfo().setFragmentChangeFlag(0);
            presenter.selectCurrentTab();
        }
        // For devices other than Version2, the saved index is posted again as a
        // SwitchFragmentEvent, which this activity also receives. Because paused is already false,
        // that handler switches tabs at once, unless the device is Version1, where it returns
        // early.
        if (SparkSDK.getVersion() != BleDeviceVersion.Version2) {
            int index = AppConfig.getInstance().getRunInfo().getCurrentShowIndex();
            Logger.d("main act onResume currentShowIndex " + index);
            EventBus.getDefault().post(SwitchFragmentEvent.builder().setIndex(index).build());
        }
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    public MainView getMvpView() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public ConnectPresenter createModel() {
        return new ConnectPresenter();
    }

    @Override
    public void showUpdateDialog(UpdateInfoBean infoBean) {
        // A new dialog is built only when there is none or the last one is hidden, so repeated
        // update checks do not stack dialogs.
        if (updateDialog == null || !updateDialog.isShowing()) {
            updateDialog = new UpdateDialog(this);
            updateDialog.getBuilder().build().create();
            // Starts with the server-provided notes; if either force flag is set, the text is
            // replaced with the must-update string.
            updateDialog.setText(infoBean.getVal().getRes().getWsnew());
            updateDialog.show();
            updateDialog.setAgree(v -> {
                updateDialog.dismiss();
                presenter.navigateToUpdate(infoBean, this);
            });
            updateDialog.setCancel(v -> updateDialog.dismiss());
            if (infoBean.isForce() || infoBean.isResForce()) {
                updateDialog.setMustUpdate();
                updateDialog.setText(getResString(R.string.dev_update_must));
            }
            updateDialog.show();
        }
    }

    @Override
    public void showDownloadDialog(String tip, String url, boolean isForce) {
        // Uses the same guard as the update dialog, so only one download prompt shows at a time.
        if (tipDialog == null || !tipDialog.isShowing()) {
            tipDialog = new TipDialog(this);
            tipDialog.getBuilder().build().create();
            // Confirm opens the download url in whatever app handles ACTION_VIEW for that Uri.
            tipDialog.sure(v -> {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            });
            // An optional update can be cancelled, and cancelling calls ignoreAppUpdate on the
            // presenter. A forced update gets no cancel handler.
            if (!isForce) {
                tipDialog.setCancelable(true);
                tipDialog.setText(tip);
                tipDialog.cancel(v -> {
                    tipDialog.dismiss();
                    presenter.ignoreAppUpdate();
                });
            } else {
                tipDialog.setText(tip);
                // Under the force-update or offline-mode setting, a test handler is added that
                // dismisses the dialog and returns false.
                if (AppConfig.getInstance().getLanguageSettings().isForceUpdate() || AppConfig.getInstance().getLanguageSettings().isOfflineMode()) {
                    tipDialog.test(v -> {
                        tipDialog.dismiss();
                        return false;
                    });
                }
            }
            tipDialog.show();
        }
    }

    /**
     * 设备连接状态事件
     * @param event 连接状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStatusEvent event) {
        // Only a successful connection triggers a firmware-version request; other statuses are
        // ignored.
        if (event.getStatus() == ConnectStatusType.Success) {
            presenter.requestFirmVersion();
        }
    }

    /**
     * 退出主界面事件
     * @param event 退出事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserManager event) {
        Logger.d("收到 退出主要界面 事件");
        finish();
    }

    /**
     * 网络变化事件
     * @param event 网络是否可用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkStatusEvent event) {
        // Either flag being true is enough to request the firmware version again.
        if (event.isConnected() || event.isAvailable()) {
            presenter.requestFirmVersion();
        }
    }

    /**
     * 切换fragment
     * @param event 需要切换的fragment信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SwitchFragmentEvent event) {
        Logger.d("收到需要切换碎片的事件 isBack %s", paused);
        // Version1 devices ignore tab switches completely, before any index is recorded.
        if (SparkSDK.getVersion() == BleDeviceVersion.Version1) {
            Logger.d("收到需要切换碎片的事件 version %s", "一代");
            return;
        }
        // The target index is recorded even when the switch itself is deferred.
        presenter.setUpdateId(event.getIndex());

        // While paused, the switch is deferred by setting flag 1, which onResume later consumes by
        // calling selectCurrentTab.
        if (paused) {
            AppConfig.getInstance().getRunInfo().setFragmentChangeFlag(1);
        } else {
            presenter.onTabChanged(event, false);
        }
    }

    /**
     * 蓝牙开关监听
     * @param event 蓝牙打开 关闭主动触发事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BlueStatusEvent event) {
        // The presenter receives the new Bluetooth state along with this activity as context.
        presenter.onBlueStatusChanged(event.getStatus(), this);
    }

    /**
     * 设备切换事件
     * @param event 选择设备后 切换成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceChangeEvent event) {
        // With or without a saved MAC address, the handler opens version selection and finishes
        // this activity.
        String mac = (String) getSpObject("devMacAddress");
        if (mac != null && !mac.isEmpty()) {
            ARouter.getInstance().build("/connect_ble/select_version").navigation();
            finish();
            return;
        }
        ARouter.getInstance().build("/connect_ble/select_version").navigation();
        finish();
    }

    /**
     * 切换登录界面
     * @param event 需要登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NeedLoginEvent event) {
        // Finishing after navigation takes this screen off the back stack, so going back from
        // login does not return here.
        ARouter.getInstance().build("/model/login").navigation();
        finish();
    }

    /**
     * 退出登录 / 注销账号: the same way as NeedLoginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        ARouter.getInstance().build("/model/login").navigation();
        finish();
    }
}
