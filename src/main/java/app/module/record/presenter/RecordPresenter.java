package app.module.record.presenter;

import android.widget.ImageView;

import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.bean.RecordTime;
import com.dordeza.lib_spark_sdk.model_ble.version.impl.OnBleDataStatusListener;
import com.dordeza.model_base.db.RecordDbModel;
import com.dordeza.model_base.enums.TTSEnum;
import com.dordeza.model_record.R;
import com.dordeza.model_record.activity.RecordAct;
import com.dordeza.model_record.activity.RecordFileAct;

import app.lib.base.log.Logger;
import app.module.record.contract.RecordView;
import app.module.record.model.RecordModel;
import base.mvp.BasePresenter;
import lib.app.util.timer.DelayTask;

/**
 * Records what the device hears while it is in record mode: the device's audio comes through the
 * SDK's data listener (onSaveG722Data) and goes into the recording's file while recording is on.
 * A one-second timer shows the elapsed time and stops the recording at the time limit, when the
 * phone's storage runs short or the device's battery runs low; a lost connection stops it too.
 */
public class RecordPresenter extends BasePresenter<RecordModel, RecordView> implements OnBleDataStatusListener {
    public static final int MAX_RECORD_SECONDS = 2 * 60 * 60;
    public static final long MIN_FREE_SPACE = 20L * 1024 * 1024;
    public static final int LOW_POWER = 10;
    /** The device's battery is read at the start and then once a minute. */
    public static final int POWER_CHECK_SECONDS = 60;

    public RecordAct act;
    public boolean recording;
    /** Set by the back confirm: the screen closes once the device has stopped. */
    public boolean exit;
    public RecordDbModel record;
    public int seconds;
    public final DelayTask timer = new DelayTask();

    public void attach(RecordAct act) {
        this.act = act;
        // The SDK has one data listener: this screen takes it while it is up.
        SparkSDK.registerBleDataListener(this);
    }

    /** Connected: the device is put (back) in record mode and the warning goes. */
    public void updateConnectIcon() {
        if (!SparkSDK.isConnect()) {
            checkWarning();
            return;
        }
        SparkSDK.setRecordModel(true);
        getView().hideWarning();
        getView().setWarningClickable(false);
    }

    /** Not connected: the warning shows (a tap leads to the connect screen) and a recording stops. */
    public void checkWarning() {
        if (SparkSDK.isConnect()) {
            getView().hideWarning();
            return;
        }
        getView().showWarning();
        getView().setWarningClickable(true);
        if (recording) {
            getView().stopRecordByDisconnect();
        }
    }

    public void initRecordButton() {
        act.getImgRecord().setOnClickListener(v -> {
            if (!SparkSDK.isConnect()) {
                getView().showConnectDialog();
            } else if (recording) {
                stopRecord();
                onRecordStop();
            } else {
                startRecord();
            }
        });
    }

    public void initBackButton(ImageView back, RecordAct act) {
        back.setOnClickListener(v -> onBack());
    }

    public void initFileButton() {
        act.getFileRecord().setOnClickListener(v -> {
            if (recording) {
                getView().stopRecordByClickFile();
            } else {
                act.openActivity(RecordFileAct.class);
            }
        });
    }

    public void initWaveView() {
        act.getWaveView().clear();
    }

    public void initRecordTime() {
        getView().setRecordTime(formatTime(0));
        getView().hideFileSize();
    }

    public void refreshSparkState() {
        getView().setRecordState(recording);
    }

    public void startRecord() {
        record = model.createRecord();
        recording = true;
        exit = false;
        seconds = 0;
        act.getWaveView().clear();
        getView().setRecordState(true);
        getView().setFileSize(0);
        getView().showFileSize();
        getView().showRecordStatus(act.getResString(R.string.record_status_ing));
        getView().showRecordTip();
        timer.start(Integer.MAX_VALUE, 1000, tick -> onTick(tick.intValue()));
        Logger.log("录音开始 %s", record.getPath());
    }

    public void onTick(int tick) {
        seconds = tick;
        getView().setRecordTime(formatTime(tick));
        if (tick >= MAX_RECORD_SECONDS) {
            getView().stopRecordByMaxTime();
        } else if (model.getFreeSpace() < MIN_FREE_SPACE) {
            playPrompt(TTSEnum.RECORD_MEMORY_OUT);
            getView().stopRecordByMemoryOver();
        } else if (tick % POWER_CHECK_SECONDS == 0) {
            SparkSDK.getPower(new OnCmdListener<Integer>() {
                @Override
                public void onSuccess(Integer power) {
                    if (recording && power < LOW_POWER) {
                        playPrompt(TTSEnum.RECORD_POWER_NOT_GOOD);
                        getView().stopRecordByPower();
                    }
                }

                @Override
                public void onFailed(Throwable throwable) {
                    Logger.warn("record power read failed %s", throwable.getMessage());
                }
            });
        }
    }

    public void onBack() {
        if (recording) {
            getView().stopRecordByBack();
        } else {
            getView().closePage();
        }
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    /**
     * The device stops sending; the audio it still held goes into the recording. After the back
     * confirm the recording is then finished and the screen closes.
     */
    public void stopRecord() {
        recording = false;
        timer.cancel();
        RecordDbModel stopped = record;
        SparkSDK.stopComeData(new OnCmdListener<byte[]>() {
            @Override
            public void onSuccess(byte[] rest) {
                if (stopped != null && rest != null && rest.length > 0) {
                    model.append(stopped, rest);
                    if (!stopped.isLoading()) {
                        stopped.save();
                    }
                }
                closeIfExit();
            }

            @Override
            public void onFailed(Throwable throwable) {
                closeIfExit();
            }
        });
    }

    public void closeIfExit() {
        if (exit) {
            onRecordStop();
            getView().closePage();
        }
    }

    /** The recording is finished: its row is saved with its length and size. */
    public void onRecordStop() {
        recording = false;
        timer.cancel();
        if (record != null) {
            model.finish(record, seconds);
            Logger.log("录音保存 %s %s s %s bytes", record.getPath(), seconds, record.getSize());
            record = null;
        }
        getView().setRecordState(false);
        getView().showRecordStatus(act.getResString(R.string.file_save));
    }

    public void playPrompt(TTSEnum prompt) {
        SparkSDK.playG722ToDev(act.getResources().openRawResource(prompt.getTtsId()));
    }

    public static String formatTime(int seconds) {
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    public void release() {
        timer.cancel();
    }

    // ---- the device's data while this screen holds the listener

    @Override
    public void onSaveG722Data(int index, byte[] data, boolean end, long session) {
        if (!recording || record == null) {
            return;
        }
        long size = model.append(record, data);
        getView().setFileSize((int) (size / 1024));
        act.getWaveView().addData(data);
    }

    /** No translation starts while the device records. */
    @Override
    public boolean onVersion2Init(String session, String from, String to, int modelType, String customCode, String msKey) {
        return false;
    }

    @Override
    public boolean onBeforeStart(String uuid) {
        return false;
    }

    @Override
    public void onBleListenIng(Long session, String uuid) {
    }

    @Override
    public void onASRData(int index, byte[] data, boolean end) {
    }

    @Override
    public void onTranslationIng() {
    }

    @Override
    public void onParsePointPush(BleDeviceVersion version, String args) {
    }

    @Override
    public void onSendDataIng() {
    }

    @Override
    public void onSendDataFinish() {
    }

    @Override
    public void onSetCompleteTime(RecordTime recordTime) {
    }
}
