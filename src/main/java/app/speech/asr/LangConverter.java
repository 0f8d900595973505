package app.speech.asr;

/**
 * Pack language names (ZH, EN, JP, KO) to the offline engine's language codes.
 */
public class LangConverter {

    public static String convert(String lang) {
        switch (lang.toUpperCase()) {
            case "ZH":
                return "zh-CHS";
            case "JP":
                return "ja";
            default:
                return lang.toLowerCase();
        }
    }
}
