package app.common.core.language;

import android.content.Context;

import java.util.Locale;

/** The language the app runs in. */
public class LanguageUtil {
    public static Locale getLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
