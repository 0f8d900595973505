package app.tts.token;

import lombok.Data;

/**
 * Parameters of the OVS cloud TTS: the token request (tokenUrl, clientId, secret, key) and the
 * synthesis request (url, per, eper, aue, pdt).
 */
@Data
public class TtsParams {
    public String clientId;
    public String key;
    public String aue;
    public int eper;
    public String pdt;
    public String url;
    public String tokenUrl;
    public String ttsType;
    public int per;
    public String secret;
}
