// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.version.enums;

/** What a text or error sent to the device belongs to: a translation or a word lookup. */
public enum DevUseType {
    TRANSLATOR, LOOK
}
