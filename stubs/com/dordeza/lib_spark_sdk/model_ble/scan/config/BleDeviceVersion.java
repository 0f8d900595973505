// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.scan.config;

/** The device generation; the app stores `code` (4 or 5) in its preferences. */
public enum BleDeviceVersion {
    Version1(4), Version2(5);

    public final int code;

    BleDeviceVersion(int code) {
        this.code = code;
    }

    /** The generation with this code, or null for any other value. */
    public static BleDeviceVersion convert(int code) {
        for (BleDeviceVersion version : values()) {
            if (version.code == code) return version;
        }
        return null;
    }
}
