/*
 * Runnable posted to the main-thread handler when the SDK's language lookup fails. It hands the
 * owner's callback a fixed default config (sdk_disabled false, type default) with the flag false.
 */
package app.sdk.language;

public class DefaultLanguageFallbackTask implements Runnable{

    public final InitSnCallback owner;

    public DefaultLanguageFallbackTask(InitSnCallback owner){
        this.owner = owner;
    }

    @Override
    public void run() {
        // Reaches the callback through the owner, so it uses whichever callback that
        // InitSnCallback was built with.
        owner.callback.onLanguageResult("{" +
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
                "}",false);
    }
}
