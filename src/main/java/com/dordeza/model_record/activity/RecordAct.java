/*
 * Runs the recording screen as the view half of an MVP trio: the presenter drives the record
 * button, timer, waveform, warning bar and stop dialogs through the RecordView methods, and the
 * activity forwards back presses and bus events to it. initView binds the views, registers on
 * EventBus and switches SparkSDK into record mode. initData then attaches the presenter and lets
 * it set up each control, so the bound fields must already be filled. Connection, Bluetooth,
 * network and device-state events arrive on the main thread and re-run the presenter's icon,
 * warning or state refresh. onDestroy closes any open dialog, unregisters from the bus and turns
 * record mode off again.
 */
package com.dordeza.model_record.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.blue.BlueStatus;
import com.allens.lib_base.mvp.BaseMvpActivity;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_record.R;
import com.dordeza.model_record.R2;
import com.dordeza.model_record.view.WaveView;

import app.lib.base.log.Logger;
import app.config.AppConfig;
import app.event.BlueStatusEvent;
import app.event.ConnectStatusEvent;
import app.event.NetworkStatusEvent;
import app.event.SparkStateEvent;
import app.event.UserManager;
import lib.app.util.timer.DelayTask;
import app.module.record.contract.RecordView;
import app.module.record.dialog.ConnectDialog;
import app.module.record.dialog.CountdownDialog;
import app.module.record.dialog.StopDialog;
import app.module.record.model.RecordModel;
import app.module.record.presenter.RecordPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Other screens open this activity by building this ARouter path, as the warning click does with
 * "/connect/act".
 */
@Route(path = "/record/act")
public class RecordAct extends BaseMvpActivity<RecordPresenter, RecordView, RecordModel> implements RecordView {
    /**
     * For version 2 devices this also shows the version 2 placeholder text set in initData.
     */
    @BindView(R2.id.record_ing)
    public TextView textViewIng;
    @BindView(R2.id.record_time)
    public TextView textViewRecordTime;
    @BindView(R2.id.record_start)
    public ImageView imgRecord;
    @BindView(R2.id.wave_view)
    public WaveView waveView;
    /**
     * Warning bar that the presenter shows, hides and makes clickable; a click leaves record mode
     * and returns to the connect screen.
     */
    @BindView(R2.id.waring)
    public View waring;
    /**
     * Receives status text from showRecordStatus and, on devices other than version 2, the version
     * 1 placeholder.
     */
    @BindView(R2.id.fragment_title_waring)
    public TextView textViewWarning;
    @BindView(R2.id.record_file_size_tv)
    public TextView tvSize;
    @BindView(R2.id.record_bg_version)
    public ImageView imgBgVersion;
    @BindView(R2.id.record_file)
    public ImageView fileRecord;

    /**
     * Acts as the back button: initData hands it to the presenter's initBackButton.
     */
    @BindView(R2.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    /**
     * Shared by every stopRecordBy method; each returns early while it is showing, so at most one
     * stop dialog is up at a time.
     */
    public StopDialog stopDialog;
    public ConnectDialog connectDialog;

    /**
     * Set to null by the delay task once the tip closes, so the next showRecordTip builds a new
     * one.
     */
    public CountdownDialog countdownDialog;
    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public RecordPresenter createPresenter() {
        return new RecordPresenter();
    }

    @Override
    public RecordView getView() {
        return this;
    }

    @Override
    public RecordModel createModel() {
        return new RecordModel();
    }



    @Override
    public void initView(Bundle view) {
        // Must run first, because every later step reads the bound view fields.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; without it none of the onMessageEvent handlers
        // receive events.
        EventBus.getDefault().register(this);
        // Record mode stays on until the warning click or onDestroy turns it off.
        SparkSDK.setRecordModel(true);

    }

    @Override
    public void initData() {
        // Attaching comes before the init calls so the presenter already holds this view when it
        // sets up the controls.
        mPresenter.attach(this);
        mPresenter.updateConnectIcon();
        mPresenter.initRecordButton();
        mPresenter.checkWarning();
        mPresenter.initBackButton(actTvRegisterNewUser,this);
        mPresenter.initFileButton();
        mPresenter.initWaveView();
        mPresenter.initRecordTime();
        mPresenter.refreshSparkState();
        //回到连接页面
        waring.setOnClickListener(v -> {
            Logger.log("录音界面 点击红色的title");
            SparkSDK.setRecordModel(false);
            ARouter.getInstance().build("/connect/act").navigation();
            EventBus.getDefault().post(UserManager.getInstance().getEvent());
            finish();
        });
        //版本显示
        if (AppConfig.getInstance().getTtsSettings().getDeviceVersion() == BleDeviceVersion.Version2) {
            imgBgVersion.setImageResource(R.mipmap.record_bg_v2);
            textViewIng.setText(getResString(R.string.record_v2_none));
        } else {
            imgBgVersion.setImageResource(R.mipmap.record_bg_v1);
            textViewWarning.setText(getResString(R.string.record_v1_none));
        }
    }

    public ImageView getFileRecord() {
        return fileRecord;
    }

    public ImageView getImgRecord() {
        return imgRecord;
    }

    public TextView getTextViewIng() {
        return textViewIng;
    }

    public WaveView getWaveView() {
        return waveView;
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is replaced; the activity closes here only if the presenter
        // calls closePage.
        mPresenter.onBack();
    }

    @Override
    public void setRecordState(boolean recording) {
        // The mapping looks inverted but is deliberate in the code: recording true shows
        // record_start, false shows record_stop.
        imgRecord.setImageResource(!recording ? R.mipmap.record_stop : R.mipmap.record_start);
    }

    @Override
    public void setRecordTime(String time) {
        textViewRecordTime.setText(time);
    }

    @Override
    public void setFileSize(int fileSize) {
        // Shows the bare integer with no unit or formatting, e.g. 2048 becomes "2048".
        tvSize.setText(String.valueOf(fileSize));
    }

    @Override
    public void showFileSize() {
        tvSize.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFileSize() {
        tvSize.setVisibility(View.GONE);
    }

    @Override
    public void showWarning() {
        waring.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWarning() {
        waring.setVisibility(View.GONE);
    }

    @Override
    public void setWarningClickable(boolean clickable) {
        waring.setClickable(clickable);
    }

    @Override
    public void showToast(String s) {
        toast(s);
    }

    @Override
    public void showRecordStatus(String status) {
        textViewWarning.setText(status);
    }

    @Override
    public void showConnectDialog() {
        // An already visible connect dialog is kept instead of stacking a second one.
        if (connectDialog != null && connectDialog.isShowing()) {
            return;
        }
        connectDialog = new ConnectDialog(this);
        connectDialog.builder().create().show();

        connectDialog.sure(v -> {
            connectDialog.dismiss();
        });
    }

    /**
     * Only asks for confirmation; recording stops when the user confirms, after the presenter has
     * been flagged with setExit(true).
     */
    @Override
    public void stopRecordByBack() {
        if (stopDialog != null && stopDialog.isShowing()) {
            return;
        }
        Logger.log("stop record by stopRecordByBack");
        stopDialog = new StopDialog(this);
        stopDialog.builder().create().show();
        stopDialog.setMessage(getResString(R.string.are_you_exit_record));
        stopDialog.sure(v -> {
            mPresenter.setExit(true);
            mPresenter.stopRecord();
            stopDialog.dismiss();
        });
    }

    /**
     * On confirm the recording is stopped and finalised through onRecordStop before the file list
     * is opened.
     */
    @Override
    public void stopRecordByClickFile() {
        if (stopDialog != null && stopDialog.isShowing()) {
            return;
        }
        Logger.log("stop record by stopRecordByClickFile");
        stopDialog = new StopDialog(this);
        stopDialog.builder().create().show();
        stopDialog.setMessage(getResString(R.string.save_auto));
        stopDialog.sure(v -> {
            stopDialog.dismiss();
            mPresenter.stopRecord();
            mPresenter.onRecordStop();
            openActivity(RecordFileAct.class);
        });
    }
    /**
     * Unlike the back and file cases, the recording stops at once and the dialog only informs the
     * user.
     */
    @Override
    public void stopRecordByMaxTime() {
        if (stopDialog != null && stopDialog.isShowing()) {
            return;
        }
        Logger.log("stop record by stopRecordByMaxTime");
        mPresenter.stopRecord();
        mPresenter.onRecordStop();
        stopDialog = new StopDialog(this);
        stopDialog.builder().create().show();
        stopDialog.setMessage(getResString(R.string.save_time_over));
        stopDialog.sure(v -> {
            stopDialog.dismiss();
        });

    }

    /**
     * Same order as the max-time case: stop, finalise, then show the memory message.
     */
    @Override
    public void stopRecordByMemoryOver() {
        if (stopDialog != null && stopDialog.isShowing()) {
            return;
        }
        Logger.log("stop record by stopRecordByMemoryOver");
        mPresenter.stopRecord();
        mPresenter.onRecordStop();
        stopDialog = new StopDialog(this);
        stopDialog.builder().create().show();
        stopDialog.setMessage(getResString(R.string.save_by_memory));
        stopDialog.sure(v -> {
            stopDialog.dismiss();
        });
    }

    /**
     * Same order again, with the low-power message.
     */
    @Override
    public void stopRecordByPower() {
        if (stopDialog != null && stopDialog.isShowing()) {
            return;
        }
        Logger.log("stop record by stopRecordByPower");
        mPresenter.stopRecord();
        mPresenter.onRecordStop();
        stopDialog = new StopDialog(this);
        stopDialog.builder().create().show();
        stopDialog.setMessage(getResString(R.string.save_by_power));
        stopDialog.sure(v -> {
            stopDialog.dismiss();
        });
    }

    /**
     * Only onRecordStop runs here, not stopRecord; the dialog adds a title about the lost
     * connection above the saved-file message.
     */
    @Override
    public void stopRecordByDisconnect() {
        if (stopDialog != null && stopDialog.isShowing()) {
            return;
        }
        Logger.log("stop record by stopRecordByDisConnect");
        mPresenter.onRecordStop();
        stopDialog = new StopDialog(this);
        stopDialog.builder().create().show();
        stopDialog.showTitle();
        stopDialog.setTitle(getResString(R.string.dev_connect_dismiss));
        stopDialog.setMessage(getResString(R.string.file_save));
        stopDialog.sure(v -> {
            stopDialog.dismiss();
        });
    }

    /**
     * A second call while the tip is showing does nothing.
     */
    @Override
    public void showRecordTip() {
        if (countdownDialog != null && countdownDialog.isShowing()) {
            return;
        }
        countdownDialog = new CountdownDialog(this);
        countdownDialog.builder().create().show();
        // close the tip automatically after one second
        new DelayTask().start(1000, value -> {
            countdownDialog.dismiss();
            countdownDialog = null;
        });

    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open dialogs are closed here so none of their windows outlive the activity.
        if (stopDialog != null && stopDialog.isShowing()) {
            stopDialog.dismiss();
        }
        if (connectDialog != null && connectDialog.isShowing()) {
            connectDialog.dismiss();
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        // Undoes the register in initView and the record mode set there.
        EventBus.getDefault().unregister(this);
        SparkSDK.setRecordModel(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStatusEvent event) {
        Logger.log("record 蓝牙连接状态 %s", event.toString());
        // Success only refreshes the connect icon; every other status re-runs the warning check.
        if (event.getStatus() == ConnectStatusType.Success) {
            mPresenter.updateConnectIcon();
        } else {
            mPresenter.checkWarning();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BlueStatusEvent event) {
        Logger.log("record 蓝牙状态变化 %s", event.toString());
        // Same split as the connect event: Connect refreshes the icon, anything else re-checks the
        // warning.
        if (event.getStatus() == BlueStatus.Connect) {
            mPresenter.updateConnectIcon();
        } else {
            mPresenter.checkWarning();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkStatusEvent event) {
        Logger.log("record 网络状态变化 %s", event.toString());
        // Any network change may show or hide the warning bar, so the check runs on every event.
        mPresenter.checkWarning();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SparkStateEvent event) {
        // Every device-state event triggers the same refresh that initData ran once.
        mPresenter.refreshSparkState();
    }
}
