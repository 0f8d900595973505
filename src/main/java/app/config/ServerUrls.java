package app.config;

import android.content.Context;

import com.zhytek.itranslator.R;

import java.util.Locale;

/**
 * The server setting and the app ids. baseUrl is read once at app start from the string resource
 * server_url; every URL the app uses derives from it.
 */
public class ServerUrls {
    public static String baseUrl;
    public static String privacyUrl;
    public static String agreementUrl;

    /** App id sent as appId/app_id with the app's requests. */
    public static String primaryKey = "tr-app-0001";
    /** Key the speech SDK is initialised with. */
    public static String secondaryKey = "tr-ovs-0001";

    /** The app's UI language: the system language, "zh-tw" for traditional Chinese. */
    public static String languageCode = languageOf(Locale.getDefault());

    public static void load(Context context) {
        baseUrl = context.getString(R.string.server_url);
        privacyUrl = baseUrl + "policies/privacy";
        agreementUrl = baseUrl + "policies/agreement";
    }

    private static String languageOf(Locale locale) {
        String language = locale.getLanguage();
        if ("zh".equals(language) && ("TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()))) {
            return "zh-tw";
        }
        return language;
    }
}
