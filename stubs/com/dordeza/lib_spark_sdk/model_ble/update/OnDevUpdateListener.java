// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.update;

/** Progress of a firmware or resource file sent by SparkSDK.updateDev. */
public interface OnDevUpdateListener {
    void onProgress(int progress);

    void onFinish();

    void onFailed(String msg);
}
