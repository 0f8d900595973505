package com.dordeza.lib_asr_ovs.language;

/**
 * The translator generation and market the language config is asked for.
 */
public enum DeviceType {
    InterVersion1,
    DomesticVersion1,
    DomesticVersion2
}
