package com.app.main.contract;

import android.view.View;

import com.dordeza.model_base.db.TranslatorDBModel;

import base.mvp.BaseView;

/** The translator page as its presenter and list adapter see it. */
public interface ITranslatorView extends BaseView {

    // ---- status line
    void showNoDevice();

    void resetStatus();

    void setDeviceDisconnected(boolean disconnected);

    void showOnline();

    void showOfflineUnsupported();

    void showOfflineReady();

    void showOfflineNotDownloaded();

    void showOfflineNotInstalled();

    void showNetworkUnavailable();

    void showDisconnected();

    void showListening();

    // ---- dialogs and menus
    void hideDialog();

    void dismissPopup();

    void showToast(String msg);

    void showDeleteDialog(TranslatorDBModel model, int position);

    void showErrorCorrection(TranslatorDBModel model, int position);

    void share(TranslatorDBModel model);

    void showConnectDevice();

    void showDeviceInfo();

    /** The long-press menu of a row, shown at anchor. */
    void showMenu(TranslatorDBModel model, View anchor, int position);

    // ---- list and titles
    void initList();

    void initListStyle();

    void setFromTitle(String title);

    void setToTitle(String title);
}
