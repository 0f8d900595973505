package com.app.common.core;

import app.config.DefaultLanguages;

/** The language pair used until the user picks one: the same pair as {@link DefaultLanguages}. */
public class LanguageDefaults {
    public static final String DEFAULT_FROM = DefaultLanguages.fromLanguage;
    public static final String DEFAULT_TO = DefaultLanguages.toLanguage;
}
