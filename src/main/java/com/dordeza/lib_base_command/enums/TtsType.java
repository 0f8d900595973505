package com.dordeza.lib_base_command.enums;

/**
 * The engine that produced a TTS callback; getInfo() is the text written to the logs.
 */
public enum TtsType {
    ovs("ovs cloud tts"),
    sdk_new("ovs sdk tts"),
    bing("bing tts"),
    local("local audio"),
    offline("offline tts");

    public String info;

    TtsType(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
