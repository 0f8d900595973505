package app.module.record.contract;

import base.mvp.BaseView;

/**
 * What the record screen shows: the record button state, elapsed time, file size, the
 * not-connected warning, the status line, and the dialogs that stop a recording.
 */
public interface RecordView extends BaseView {

    void setRecordState(boolean recording);

    void setRecordTime(String time);

    /** Size of the recording so far, in KB. */
    void setFileSize(int fileSize);

    void showFileSize();

    void hideFileSize();

    void showWarning();

    void hideWarning();

    void setWarningClickable(boolean clickable);

    void showToast(String s);

    void showRecordStatus(String status);

    void showConnectDialog();

    void stopRecordByBack();

    void stopRecordByClickFile();

    void stopRecordByMaxTime();

    void stopRecordByMemoryOver();

    void stopRecordByPower();

    void stopRecordByDisconnect();

    void showRecordTip();

    void closePage();
}
