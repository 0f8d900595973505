/*
 * Runs the settings screen as the view half of an MVP trio. createPresenter and createModel supply
 * SettingPresenter and SettingModel, getView hands the presenter this activity, and the presenter
 * drives the screen back through the SettingView methods here. initView wires each row to a
 * presenter call or a dialog, and the presenter answers through calls such as setSeekProgress,
 * showUpdateDialog or the cache dialog methods. The activity is on the default EventBus from
 * onCreate to onDestroy so it can tell the presenter when the network goes away.
 */
package com.dordeza.model_setting.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.mvp.BaseMvpActivity;
import com.allens.lib_ios_dialog.IosSheetDialog;
import com.dordeza.model_base.bean.AppUpdateBean;
import com.dordeza.model_setting.view.ItemSettingView;
import com.zhytek.itranslator.R;

import app.lib.base.log.Logger;
import app.config.AppConfig;
import app.event.NetworkStatusEvent;
import app.translator.setting.contract.SettingView;
import app.translator.setting.dialog.CacheDialog;
import app.translator.setting.dialog.ClearCacheDialog;
import app.translator.setting.dialog.UpdateDialog;
import app.translator.setting.model.SettingModel;
import app.translator.setting.presenter.SettingPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/setting/act")
public class SettingAct extends BaseMvpActivity<SettingPresenter, SettingView, SettingModel> implements SettingView, SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.item_about)
    public ItemSettingView itemAbout;
    @BindView(R.id.item_clear)
    public ItemSettingView itemClear;
    @BindView(R.id.item_customer)
    public ItemSettingView itemCustomer;
    @BindView(R.id.item_diagnosis)
    public ItemSettingView itemDiagnosis;
    @BindView(R.id.tv_login_out)
    public TextView tvLoginOut;
    @BindView(R.id.act_tv_register_new_user)
    public ImageView imgBack;
    @BindView(R.id.item_update)
    public ItemSettingView itemUpdate;
    @BindView(R.id.item_language_setting)
    public ItemSettingView itemLanguageSetting;
    @BindView(com.dordeza.model_setting.R.id.seek_bar)
    public SeekBar seek_bar;
    @BindView(R.id.card_view)
    public CardView cardView;
    public UpdateDialog updateDialog;
    public CacheDialog cacheDialog;

    @Override
    public int getLayoutId() {
        return com.dordeza.model_setting.R.layout.act_setting;
    }

    @Override
    public void showLogoutDialog() {
        IosSheetDialog dialog = new IosSheetDialog(this);
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getLanguageString(com.dordeza.model_setting.R.string.is_login_out));
        dialog.setTitleTextColor(Color.parseColor("#888888"));
        dialog.setTitleTextSize(14);
        dialog.setCancelText(getLanguageString(com.dordeza.model_setting.R.string.cancel));
        dialog.setCancelTextColor(Color.parseColor("#333333"));
        dialog.setCancelTextSize(17);
        dialog.setItemSize(17);
        // Only the confirm item acts; cancelling or touching outside just closes the sheet without
        // logging out.
        dialog.addSheetItem(getLanguageString(com.dordeza.model_setting.R.string.ok), Color.parseColor("#0088FF"), 17, which -> super.presenter.logout());
        dialog.show();
    }

    @Override
    public void initView() {
        //适配语言选择
        if (AppConfig.getInstance().getLanguageSettings().isOverseas()) {
            itemLanguageSetting.setVisibility(View.VISIBLE);
            itemLanguageSetting.setTitle(getLanguageString(com.dordeza.model_setting.R.string.language_setting));
            itemCustomer.setVisibility(View.GONE);
        } else {
            itemLanguageSetting.setVisibility(View.GONE);
        }

        // The presenter is handed the activity and the logout and back views so it can fill rows
        // and manage those views itself.
        super.presenter.initCacheInfo(this);
        super.presenter.initDeviceInfo(this);
        super.presenter.bindLogoutView(tvLoginOut);
        super.presenter.bindBackView(imgBack);
        super.presenter.initDiagnosisInfo(this);
        itemAbout.setOnClickListener(view -> openActivity(AboutAct.class));
        itemClear.setOnClickListener(view -> showClearCacheDialog());
        itemCustomer.setOnClickListener(view -> super.presenter.callCustomer(this));
        itemUpdate.setOnClickListener(view -> {
            Logger.info("检查更新");
            super.presenter.checkUpdate(this);
        });
        // The listener is attached before `loadVolume`. A progress set through `setSeekProgress` then
        // reaches `onProgressChanged` with `fromUser` false, so the presenter can tell it from a
        // user drag.
        seek_bar.setOnSeekBarChangeListener(this);
        super.presenter.loadVolume();
        super.presenter.bindDiagnosisView(itemDiagnosis);
        itemLanguageSetting.setOnClickListener((View view) -> {
            //语言设置
            Logger.info("点击 语言设置");
            ARouter.getInstance().build("/change_language/act").navigation();
        });
    }

    public void showClearCacheDialog() {
        // A new dialog is built on each tap; confirming dismisses it first and then asks the
        // presenter to clear the cache.
        ClearCacheDialog clearCacheDialog = new ClearCacheDialog(this);
        clearCacheDialog.create().initWindow().initLayout();
        clearCacheDialog.cancel(view -> clearCacheDialog.dismiss()).clearCache(view -> {
            clearCacheDialog.dismiss();
            super.presenter.clearCache();
        });
        clearCacheDialog.show();
    }

    @Override
    public void setSeekProgress(int value) {
        seek_bar.setProgress(value);
    }

    @Override
    public void showUpdateDialog(AppUpdateBean appUpdateBean) {
        // Returns early while an earlier update dialog is still showing, so repeated checks do not
        // stack dialogs; only the most recent dialog is kept in updateDialog.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        updateDialog = new UpdateDialog(this);
        updateDialog.create().initWindow().initLayout();

        // There are three cases. If isUpdate is false, the dialog shows the current version with a
        // single confirm button that just closes it. If isUpdate is true and isForce false, the
        // cancel button stays and confirm opens getDefaultInfo as a URI with ACTION_VIEW. If both
        // are true, the cancel button is hidden and confirm does the same.
        if (!appUpdateBean.isUpdate()) {
            String format = getLanguageString(com.dordeza.model_setting.R.string.current_version_is_new);
            String currentAppVersion = AppConfig.getInstance().getLanguageSettings().getVersionName();
            String message = String.format(format, currentAppVersion);
            updateDialog.setMessage(message);
            updateDialog.hideCancelButton();
            updateDialog.setConfirmText(getLanguageString(com.dordeza.model_setting.R.string.sure));
            updateDialog.clearCache(view -> updateDialog.dismiss());
        } else {
            if (!appUpdateBean.isForce()) {
                updateDialog.setMessage(getLanguageString(com.dordeza.model_setting.R.string.find_new_app_version_please_update));
                updateDialog.clearCache(view -> {
                    updateDialog.dismiss();
                    Uri uri = Uri.parse(appUpdateBean.getDefaultInfo()); // 地址
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                });
            } else {
                updateDialog.setMessage(getLanguageString(com.dordeza.model_setting.R.string.find_new_app_version_please_update));
                updateDialog.hideCancelButton();
                updateDialog.clearCache(view -> {
                    updateDialog.dismiss();
                    Uri uri = Uri.parse(appUpdateBean.getDefaultInfo()); // 地址
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    this.startActivity(intent);
                });
            }
        }
        updateDialog.show();
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public void dismissCacheDialog() {
        // Does nothing when no cache dialog has been created or it is already closed.
        if (cacheDialog != null && cacheDialog.isShowing()) {
            cacheDialog.dismiss();
        }
    }

    @Override
    public void setClearCacheInfo(String size) {
        itemClear.setRightInfo(size);
    }

    @Override
    public void setDiagnosisInfo(int value) {
        // The presenter's count is shown as plain decimal text on the diagnosis row.
        itemDiagnosis.setRightInfo(String.valueOf(value));
    }

    @Override
    public void hideCardView() {
        // Hides the card and the device volume label, the same effect as hideCardViewAndVolume.
        cardView.setVisibility(View.GONE);
        findView(com.dordeza.model_setting.R.id.tv_dev_volume).setVisibility(View.GONE);
    }

    @Override
    public void hideCardViewAndVolume() {
        cardView.setVisibility(View.GONE);
        findView(com.dordeza.model_setting.R.id.tv_dev_volume).setVisibility(View.GONE);
    }

    @Override
    public void showCacheDialog() {
        if (cacheDialog != null && cacheDialog.isShowing()) {
            return;
        }
        // The confirm button only forwards to the presenter and leaves the dialog open. Closing it
        // is left to dismissCacheDialog or hideCacheDialog, and its text can change meanwhile
        // through updateCacheDialogMessage.
        cacheDialog = new CacheDialog(this);
        cacheDialog.create().initWindow().initLayout();
        cacheDialog.clearCache(view -> super.presenter.confirmCacheDialog());
        cacheDialog.cancel(view -> cacheDialog.dismiss());
        cacheDialog.show();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Forwards every progress change unfiltered; the start and stop touch callbacks above stay
        // empty, so a drag reaches the presenter as a series of these calls.
        super.presenter.changeVolume(seekBar, progress, fromUser);
    }

    @Override
    public SettingModel createModel() {
        return new SettingModel();
    }

    @Override
    public SettingView getView() {
        return this;
    }

    @Override
    public void updateCacheDialogMessage(String message) {
        // A message sent while no cache dialog is showing is dropped, not kept for the next
        // dialog.
        if (cacheDialog != null && cacheDialog.isShowing()) {
            cacheDialog.setMessage(message);
        }
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate and unregistered after super.onDestroy, so
        // onMessageEvent only runs between those two points.
        EventBus.getDefault().register(this);
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkStatusEvent event) {
        // The event's content is ignored: the activity checks the connection itself and reports
        // only a loss, doing nothing while the network is available.
        if (!isNetworkAvailable()) {
            super.presenter.onNetworkLost();
        }
    }

    @Override
    public void refreshTexts() {
        // Each label is read from getLanguageString on every call, so the rows follow whatever
        // language that returns at the time; the update row also shows the current versionName.
        itemClear.setTitle(getLanguageString(com.dordeza.model_setting.R.string.clear));
        itemUpdate.setTitle(getLanguageString(com.dordeza.model_setting.R.string.check_update));
        itemUpdate.setRightInfo(String.format(getLanguageString(com.dordeza.model_setting.R.string.current_version), AppConfig.getInstance().getLanguageSettings().getVersionName()));
        itemDiagnosis.setTitle(getLanguageString(com.dordeza.model_setting.R.string.diagnosis));
        itemCustomer.setTitle(getLanguageString(com.dordeza.model_setting.R.string.customer));
        itemCustomer.setRightInfo(getLanguageString(com.dordeza.model_setting.R.string.number));
        itemAbout.setTitle(getLanguageString(com.dordeza.model_setting.R.string.about_our));
    }

    @Override
    public void hideCacheDialog() {
        if (cacheDialog != null && cacheDialog.isShowing()) {
            cacheDialog.dismiss();
        }
    }
}
