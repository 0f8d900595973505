// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator: see SparkSDK.
package com.dordeza.lib_spark_sdk.model_ble.cmd.eums;

/** The device's volume: eleven steps, size 0 to 100 (the slider position). */
public enum VoiceSize {
    Voice0(0), Voice10(10), Voice20(20), Voice30(30), Voice40(40), Voice50(50),
    Voice60(60), Voice70(70), Voice80(80), Voice90(90), Voice100(100);

    private final int size;

    VoiceSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    /** The step nearest to a slider position; positions outside 0..100 take the end steps. */
    public static VoiceSize getVoice(int progress) {
        int step = Math.round(Math.max(0, Math.min(100, progress)) / 10f);
        return values()[step];
    }
}
