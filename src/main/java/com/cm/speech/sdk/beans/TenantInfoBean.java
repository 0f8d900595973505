package com.cm.speech.sdk.beans;

import lombok.Data;

/**
 * Which services serve a session (gateway, asr per side, mt, tts) and their parameters, built by
 * TenantConfigHelper from the base config and sent as Params.tenant_info.
 */
@Data
public class TenantInfoBean {
    public String gateway;
    public String requstNum;
    public String ld;
    public String a_asr;
    public String b_asr;
    public String mt;
    public String tts;
    public String ttsParam;
    public String mtParam;
}
