// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.connect;

/** A connection state change of the device. */
public enum ConnectStatusType {
    Success, Failed, Disconnect
}
