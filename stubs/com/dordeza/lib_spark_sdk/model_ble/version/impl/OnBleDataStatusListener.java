// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.version.impl;

import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.bean.RecordTime;

/**
 * What the device reports while the user talks to it (see SimulatedDevice.talk for the order), and
 * while it receives data from the app (onSendDataIng / onSendDataFinish). Called on the main looper.
 */
public interface OnBleDataStatusListener {
    /** Version2 only, first: the session id, the spoken pair, type (0 translate, 1 lookup), key code; false stops the session. */
    boolean onVersion2Init(String session, String from, String to, int modelType, String customCode, String msKey);

    /** The key is pressed; false stops the session. */
    boolean onBeforeStart(String uuid);

    /** The device listens: session start time (ms) and the utterance id. */
    void onBleListenIng(Long session, String uuid);

    /** One chunk of the spoken audio; end is true on the last one. */
    void onASRData(int index, byte[] data, boolean end);

    /** The same chunk, to be saved with its session. */
    void onSaveG722Data(int index, byte[] data, boolean end, long session);

    /** The key is released: the utterance is complete. */
    void onTranslationIng();

    /** A tap on the device asking to replay a record. */
    void onParsePointPush(BleDeviceVersion version, String args);

    void onSendDataIng();

    void onSendDataFinish();

    void onSetCompleteTime(RecordTime recordTime);

    default void onRecordReceived(Long session, Long seq, Long dataLen, int packNumber) {
    }
}
