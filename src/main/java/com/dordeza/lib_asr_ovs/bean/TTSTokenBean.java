package com.dordeza.lib_asr_ovs.bean;

import lombok.Data;

/**
 * Reply of the OVS TTS token endpoint, e.g. {"code":"success","token":"..."}.
 */
@Data
public class TTSTokenBean {
    public String code;
    public String token;
}
