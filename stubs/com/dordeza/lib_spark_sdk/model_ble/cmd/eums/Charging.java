// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.cmd.eums;

/** The device's charging state, as answered by SparkSDK.getChargingStatus. */
public enum Charging {
    Chargin, UnCharging
}
