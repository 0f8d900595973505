// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.cmd.helper;

/** The answer to one command sent to the device; called on the main looper. */
public interface OnCmdListener<T> {
    void onSuccess(T t);

    void onFailed(Throwable throwable);
}
