/*
 * Lists offline language packages in a RecyclerEmptyView filled by OfflinePresenter, and shows the
 * loading and download dialogs the presenter asks for through OfflineView. showDownloadDialog
 * waits for the user to confirm before calling handleFile, while showConfigDialog calls it at once
 * with a configuring status. Both share the downloadDialog field, so neither opens while the
 * other's dialog is displaying. onDestroy closes whatever dialogs remain.
 */
package com.dordeza.model_offline.activity;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allens.lib_base.mvp.BaseMvpActivity;
import com.allens.lib_base.view.RecyclerEmptyView;
import com.dordeza.lib_base_command.bean.FileInfoBean;
import com.dordeza.model_offline.R;
import com.dordeza.model_offline.R2;

import app.module.offline.contract.OfflineView;
import app.module.offline.dialog.DownloadDialog;
import app.module.offline.dialog.LoadingDialog;
import app.module.offline.model.OfflineModel;
import app.module.offline.presenter.OfflinePresenter;

//离线语言包
@Route(path = "/offline/act")
public class OfflineAct extends BaseMvpActivity<OfflinePresenter, OfflineView, OfflineModel> implements OfflineView {

    @BindView(R2.id.offline_ry)
    public RecyclerEmptyView offlineRy;
    @BindView(R2.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;

    public LoadingDialog loadingDialog;
    public DownloadDialog downloadDialog;


    @Override
    public int getLayoutId() {
        return R.layout.activity_offline;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Binds the R2-annotated fields against this activity's layout.
        ButterKnife.bind(this);
    }

    @Override
    public void setupPresenter() {
        // The header button gets this activity and the back image. The recycler is handed over
        // after the view is attached.
        super.presenter.bindHeaderButton(this, actTvRegisterNewUser);
        super.presenter.attachView(this);
        super.presenter.bindRecycler(offlineRy);
    }

    @Override
    public void showLoadingDialog() {
        // Returns early while a loading dialog is already displaying, so calls do not stack
        // dialogs.
        if (loadingDialog != null && loadingDialog.isDisplaying()) {
            return;
        }
        loadingDialog = new LoadingDialog(this);
        loadingDialog.init();
        loadingDialog.build();
        loadingDialog.display();
    }

    //开始下载
    @Override
    public void showDownloadDialog(FileInfoBean bean, int max) {
        if (downloadDialog != null && downloadDialog.isDisplaying()) {
            return;
        }
        downloadDialog = new DownloadDialog(this);
        downloadDialog.init().build().display();
        downloadDialog.setFileName(bean.getFileName());
        // Formatter.formatFileSize turns the byte length into a short localized size text, which
        // is then placed into the size string resource.
        downloadDialog.setSize(String.format(getResString(R.string.size), Formatter.formatFileSize(this, bean.getLength())));
        // The progress view and the bean's stored progress appear only after the user confirms.
        // The presenter then receives the dialog along with the file.
        downloadDialog.setOnClickSureListener(v -> {
            downloadDialog.showProgressView();
            downloadDialog.setProgress(bean.getProgress());
            super.presenter.handleFile(bean, downloadDialog);
        });
        // The stop button only closes the dialog; it does not notify the presenter.
        downloadDialog.stopDownLoad(v -> downloadDialog.close());
    }

    @Override
    public void showConfigDialog(FileInfoBean bean, int max) {
        if (downloadDialog != null && downloadDialog.isDisplaying()) {
            return;
        }
        downloadDialog = new DownloadDialog(this);
        downloadDialog.init().build().display();
        downloadDialog.setFileName(bean.getFileName());
        downloadDialog.setSize(String.format(getResString(R.string.size), Formatter.formatFileSize(this, bean.getLength())));
        downloadDialog.setStatus(getResString(R.string.config_ing));
        downloadDialog.showProgressView();
        super.presenter.handleFile(bean, downloadDialog);
    }

    @Override
    public void onDestroy() {
        // The loading dialog is dismissed through its inner dialog only while displaying, and the
        // download dialog is closed whenever one exists. Both happen before the base onDestroy
        // runs.
        if (loadingDialog != null && loadingDialog.isDisplaying()) {
            loadingDialog.dialog.dismiss();
        }
        if (downloadDialog != null) {
            downloadDialog.close();
        }
        super.onDestroy();
    }

    @Override
    public OfflineView getView() {
        return this;
    }

    @Override
    public OfflinePresenter createPresenter() {
        return new OfflinePresenter();
    }

    @Override
    public OfflineModel createModel() {
        return new OfflineModel();
    }

}
