package app.module.offline.contract;

import com.dordeza.lib_base_command.bean.FileInfoBean;

import base.mvp.BaseView;

/** The offline packs screen: the busy notice, a pack's download dialog and its install dialog. */
public interface OfflineView extends BaseView {

    void showLoadingDialog();

    void showDownloadDialog(FileInfoBean bean, int max);

    void showConfigDialog(FileInfoBean bean, int max);
}
