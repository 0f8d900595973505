package app;

import lombok.Data;

/**
 * Parameters of the Bing (Azure) TTS: subscription key and token url, synthesis url, voice name,
 * language code and gender, and the app key sent as the user agent.
 */
@Data
public class BingTtsParams {
    public String key;
    public String tokenUrl;
    public String url;
    public String name;
    public String code;
    public String gender;
    public String appKey;
}
