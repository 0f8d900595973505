package com.app.main.contract;

/** What the translator page asks of its presenter. */
public interface ITranslatorPresenter {

    /** Runs the last result again (translation and speech). */
    void retryTranslation();

    void onViewReady();
}
