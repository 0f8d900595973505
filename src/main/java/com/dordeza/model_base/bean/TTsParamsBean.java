package com.dordeza.model_base.bean;

import lombok.Data;

/**
 * TTS parameters of one language, read from the ttsParam JSON; Bing uses key, tokenUrl, url, name,
 * code and gender, OVS uses clientId, secret, key, tokenUrl, url and the ovsTTS* values.
 */
@Data
public class TTsParamsBean {
    public String key;
    public String tokenUrl;
    public String url;
    public String name;
    public String code;
    public String gender;
    public String clientId;
    public String secret;
    public String ttsType;
    public String ovsTTSAue;
    public String ovsTTSPdt;
    public int ovsTTSEper;
    public int ovsTTSPer;
}
