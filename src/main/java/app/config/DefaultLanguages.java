package app.config;

/** The language pair used until the user picks one. */
public class DefaultLanguages {
    public static String fromLanguage = "zh-cn";
    public static String toLanguage = "en-us";
}
