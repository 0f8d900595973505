/*
 * Shows details and controls for a connected device as the view side of an MVP triple, with
 * ConnectPresenter doing the work and calling back through the ConnectView methods here. Once the
 * layout is bound, setupPresenter wires the buttons, requests device info, charging state and
 * volume, attaches this view and subscribes to connection changes. The presenter then pushes SN,
 * versions, power, charging and status text into the widgets, and seek bar movement goes back to
 * it. Each dialog method refuses to open a second copy while its dialog is displaying. The update
 * dialogs block confirming when power is at or below a version-dependent threshold.
 */
package com.dordeza.model_my_translator.fragment;

import android.app.Activity;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_base.bean.UpdateInfoBean;
import com.dordeza.model_my_translator.R;
import com.dordeza.model_my_translator.R2;
import com.dordeza.model_my_translator.view.ItemSettingImgView;
import com.dordeza.model_my_translator.view.ItemSettingView;

import app.base.core.mvp.BaseMvpFragment;
import app.connect.view.ConnectView;
import app.module.translator.dialog.DisconnectDialog;
import app.module.translator.dialog.FirmwareUpdateDialog;
import app.connect.stub.EmptyConnectModel;
import app.connect.presenter.ConnectPresenter;
import app.module.util.log.LogUtil;

/**
 * 已连接Fragment
 */
public class ConnectFragment extends BaseMvpFragment<EmptyConnectModel, ConnectView, ConnectPresenter> implements ConnectView, SeekBar.OnSeekBarChangeListener {

    /**
     * Returns a new, argument-less instance; MyTranslatorAct asks for one on every refresh.
     */
    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }


    @BindView(R2.id.disconnect_dev)
    public TextView disconnect_dev;
    @BindView(R2.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    @BindView(R2.id.item_dev)
    public ItemSettingImgView itemDev;
    @BindView(R2.id.item_res)
    public ItemSettingView itemRes;
    @BindView(R2.id.seek_bar)
    public SeekBar seek_bar;
    @BindView(R2.id.item_sn)
    public ItemSettingView itemSn;
    @BindView(R2.id.layout_2)
    public ConstraintLayout powerLayout;
    @BindView(R2.id.info)
    public TextView info;
    @BindView(R2.id.tv_power)
    public TextView tvPower;
    @BindView(R2.id.img_charging)
    public ImageView imgCharging;
    @BindView(R2.id.card_view)
    public CardView cardView;

    public DisconnectDialog disconnectDialog;
    public FirmwareUpdateDialog updateDialog;
    /**
     * updateDialog belongs to showUpdateInfo and firmwareDialog to showFirmUpdate. Each "already
     * displaying" check therefore only looks at its own dialog.
     */
    public FirmwareUpdateDialog firmwareDialog;


    @Override
    public ConnectView getMvpView() {
        return this;
    }

    @Override
    public ConnectPresenter createPresenter() {
        return new ConnectPresenter();
    }

    @Override
    public EmptyConnectModel createEmptyView() {
        return new EmptyConnectModel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dev_connect;
    }

    @Override
    public void setResVersion(String res) {
        itemRes.setRightInfo(res);
    }

    @Override
    public void onViewCreated(View view) {
        // Binding has to come before setupPresenter, which hands the bound back image, help text,
        // device row and seek bar to the presenter. Before binding those fields are still null.
        ButterKnife.bind(this, view);
        setupPresenter();
    }

    @Override
    public void onBackClick() {
        Activity activity = getHostActivity();
        // Finishing is skipped when no host activity is returned.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showHelp() {
        // Returns early while a previous disconnect dialog is still showing, so repeated taps do
        // not stack dialogs. Confirming closes the dialog and then calls SparkSDK.disconnect();
        // cancelling only closes it.
        if (disconnectDialog != null && disconnectDialog.isDisplaying()) {
            return;
        }
        disconnectDialog = new DisconnectDialog(getHostActivity());
        disconnectDialog.init().build().display();
        disconnectDialog
                .setAgree(v -> {
                    disconnectDialog.close();
                    SparkSDK.disconnect();
                })
                .setCancel(v -> {
                    disconnectDialog.close();
                });
    }

    @Override
    public void showUpdateError() {
        showToast(getResString(R.string.check_error));
    }

    @Override
    public void setPowerText(SpannableString text) {
        tvPower.setText(text);
    }

    @Override
    public void setPowerColor(int color) {
        powerLayout.setBackgroundColor(color);
    }

    @Override
    public void showConnected() {
        cardView.setVisibility(View.VISIBLE);
        // The volume label is looked up by id on each call, not held in a bound field.
        // showDisconnected hides the same two views again.
        findView(R.id.tv_dev_volume).setVisibility(View.VISIBLE);
    }

    @Override
    public void setStatusText(String text) {
        info.setText(text);
    }


    @Override
    public void showDisconnected() {
        cardView.setVisibility(View.GONE);
        findView(R.id.tv_dev_volume).setVisibility(View.GONE);
    }

    @Override
    public void setFirmVersion(String firm) {
        itemDev.setRightInfo(firm);
    }


    @Override
    public void setVoiceSize(int size) {
        // SeekBar reports programmatic changes to onProgressChanged with fromUser false, so this
        // update also reaches the presenter.
        seek_bar.setProgress(size);
    }

    @Override
    public void setCharging(boolean isCharging) {
        imgCharging.setVisibility(isCharging ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        // Only resets the three row titles from string resources; the right-side values are left
        // as they are.
        itemSn.setTitle(getResString(R.string.item_sn));
        itemDev.setTitle(getResString(R.string.item_dev));
        itemRes.setTitle(getResString(R.string.item_res));
    }

    /**
     * Runs once from onViewCreated after binding. The presenter receives the widgets it wires
     * itself and then starts its three requests. This fragment is then registered as the seek bar
     * listener and attached as the view. Subscribing to connection state changes comes last.
     */
    public final void setupPresenter() {
        super.presenter.bindBackButton(this, actTvRegisterNewUser);
        super.presenter.loadDeviceInfo();
        super.presenter.fetchChargingStatus();
        super.presenter.fetchVoiceSize();
        super.presenter.bindHelpButton(disconnect_dev);
        super.presenter.bindUpdateButton(itemDev);
        seek_bar.setOnSeekBarChangeListener(this);
        super.presenter.attachView(this);
        super.presenter.onConnectStateChanged(this);
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change is forwarded, including programmatic ones from setVoiceSize; the fromUser
        // flag lets the presenter tell them apart.
        super.presenter.onVoiceChanged(seekBar, progress, fromUser);
    }

    @Override
    public void setSn(String sn) {
        itemSn.setRightInfo(sn);
    }

    @Override
    public void showFirmUpdate(String firm, UpdateInfoBean updateInfo, int power) {
        if (firmwareDialog != null && firmwareDialog.isDisplaying()) {
            return;
        }
        firmwareDialog = new FirmwareUpdateDialog(getHostActivity());
        firmwareDialog.init().build().display();
        // updateInfo and its nested val and res objects must be non-null here, since the content
        // is read straight from them.
        firmwareDialog.setContent(updateInfo.getVal().getRes().getWsnew());
        // This enable is settled again by the power check below.
        firmwareDialog.enableConfirm();
        firmwareDialog.setConfirmButton(getResString(R.string.sure_update),
                v -> {
                    firmwareDialog.close();
                    super.presenter.openUpdatePage(updateInfo, this);
                });
        firmwareDialog.setCancelButton(getResString(R.string.cancel),
                v -> firmwareDialog.close());
        // Threshold is 5 by default and 30 for Version2 devices. A Version2 device at power 30
        // gives 30 <= 30, so the tip is set and confirm is disabled, while power 31 enables it. On
        // other versions power 5 is blocked and power 6 is allowed.
        int minPower = 5;
        if (SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            minPower = 30;
        }
        LogUtil.log("固件更新 当前是最新固件 power %s", power);
        if (power <= minPower) {
            // The tip shows the threshold formatted into the dev_power_not_full_1 string.
            firmwareDialog.setTip(String.format(getResString(R.string.dev_power_not_full_1), minPower));
            firmwareDialog.disableConfirm();
        } else {
            firmwareDialog.enableConfirm();
        }
    }

    @Override
    public void showUpdateInfo(UpdateInfoBean bean, int power) {
        if (updateDialog != null && updateDialog.isDisplaying()) {
            return;
        }
        updateDialog = new FirmwareUpdateDialog(getHostActivity());
        updateDialog.init().build().display();
        updateDialog.setContent(bean.getVal().getRes().getWsnew());
        // This dialog uses the agree/cancel listeners, unlike the confirm/cancel buttons in
        // showFirmUpdate. Agreeing closes it and opens the update page for the same bean.
        updateDialog.setAgree(v -> {
            updateDialog.close();
            super.presenter.openUpdatePage(bean, this);
        })
                .setCancel(v -> updateDialog.close());
        // When either force flag is set, the cancel button is hidden so the user can only agree.
        if (bean.isForce() || bean.isResForce()) {  // 强制更新
            // 隐藏 取消 取消更新按钮
            updateDialog.hideCancel();
            updateDialog.setContent(bean.getVal().getRes().getWsnew());

        }
        // Same thresholds as showFirmUpdate.
        int minPower = 5;
        if (SparkSDK.getVersion() == BleDeviceVersion.Version2) {
            minPower = 30;
        }
        // On a forced update with low power, cancel is hidden and confirm is disabled together.
        if (power <= minPower) {
            // 重置文案
            updateDialog.setTip(String.format(getResString(R.string.dev_power_not_full_1), minPower));
            // 确认按钮不可点
            updateDialog.disableConfirm();
        } else {
            updateDialog.enableConfirm();
        }
    }

}
