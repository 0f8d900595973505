/*
 * Runnable that gives a callback a fixed default language config without asking the SDK.
 * LanguageConfigManager posts it to the main thread when the serial number is empty.
 */
package app.sdk.language;

import app.callback.language.LanguageCallback;

public class DefaultLanguageTask implements Runnable{

    public final LanguageCallback callback;
    public final LanguageConfigManager manager;

    public DefaultLanguageTask(LanguageConfigManager manager,LanguageCallback callback){
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        String json = "{" +
                "\"sdk_disabled\":false," +
                "\"edition\":\"2\"," +
                "\"active\":\"0\"," +
                "\"global\":\"\"," +
                "\"type\":\"default\"," +
                "\"service_email\":\"service@vendor.example\"," +
                "\"service_phone\":\"400-000-0000\"," +
                "\"record\":false," +
                "\"name\":\"Demo Translator\"," +
                "\"disabled\":false," +
                "\"sku\":\"D03A\"" +
                "}";
        // The JSON matches the failure fallback's, but this path passes true where the fallback
        // passes false.
        callback.onLanguageResult(json,true);
    }
}
