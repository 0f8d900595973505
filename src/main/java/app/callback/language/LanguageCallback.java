package app.callback.language;

/** Result of the device language config: the JSON, and whether it came from the server (else the built-in default). */
public interface LanguageCallback {
    void onLanguageResult(String json, boolean ok);
}
