// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.version.bean;

/** A recording's total time in milliseconds, reported by the device in record mode. */
public class RecordTime {
    public final long time;

    public RecordTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
