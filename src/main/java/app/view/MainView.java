package app.view;

import com.dordeza.model_base.bean.UpdateInfoBean;

import base.mvp.BaseView;

/** The main screen as its presenter sees it. */
public interface MainView extends BaseView {

    void showMessage(String message);

    /** The device has a firmware or resource update. */
    void showUpdateDialog(UpdateInfoBean infoBean);

    /** The app has an update: its notes, where to get it, and whether it is a must. */
    void showDownloadDialog(String tip, String url, boolean isForce);
}
