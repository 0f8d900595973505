package app.data;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.allens.lib_base.blue.BlueStatus;
import com.allens.lib_base.utils.SpStore;
import com.dordeza.model_base.bean.AppUpdateBean;
import com.dordeza.model_base.bean.UpdateInfoBean;
import com.dordeza.model_main.R;
import com.dordeza.model_main.activity.MainAct;
import com.dordeza.model_main.fragment.MeFragment;
import com.dordeza.model_main.fragment.TranslatorFragment;
import com.dordeza.model_main.fragment.study.StudyVPFragment;

import app.callback.DataCallback;
import app.config.AppConfig;
import app.event.SwitchFragmentEvent;
import app.lib.base.log.Logger;
import app.translate.ConnectPresenter;
import app.view.MainView;
import base.mvp.BasePresenter;

/**
 * The main screen: the tab pages (translator, look up, study, me — by index, as the tab bar lists
 * them; a tab without a page shows nothing new), back, and the app's and the device's update checks.
 */
public class MainPresenter extends BasePresenter<ConnectPresenter, MainView> {

    /** The tab bar's buttons; a tab's index is its place here. */
    public static final int[] TABS = {R.id.rb_translator, R.id.rb_search, R.id.rb_study, R.id.rb_me};

    public MainAct act;
    public RadioGroup radioGroup;
    public final Fragment[] pages = new Fragment[TABS.length];
    /** The tab a switch asked for while the screen was away. */
    public int updateId;
    public long lastBack;
    public AppUpdateBean appUpdate;

    /** One page per tab left in the bar (simple mode and Version1 take some out); the first is shown. */
    public void initTabs(MainAct act) {
        this.act = act;
        radioGroup = (RadioGroup) act.findView(R.id.main_radio_group);
        if (radioGroup.findViewById(R.id.rb_translator) != null) {
            pages[0] = new TranslatorFragment();
        }
        if (radioGroup.findViewById(R.id.rb_study) != null) {
            pages[2] = StudyVPFragment.newInstance();
        }
        if (radioGroup.findViewById(R.id.rb_me) != null) {
            pages[3] = new MeFragment();
        }
        FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page != null) {
                transaction.add(R.id.main_container, page).hide(page);
            }
        }
        transaction.commitNow();
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < TABS.length; i++) {
                if (TABS[i] == checkedId) {
                    showTab(i);
                }
            }
        });
        showTab(0);
    }

    public void showTab(int index) {
        if (pages[index] == null) {
            Logger.d("tab %s has no page", index);
            return;
        }
        FragmentTransaction transaction = act.getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page == pages[index]) {
                transaction.show(page);
            } else if (page != null) {
                transaction.hide(page);
            }
        }
        transaction.commitNowAllowingStateLoss();
        AppConfig.getInstance().getRunInfo().setCurrentShowIndex(index);
    }

    /** fromUser: the tab bar was tapped (its button is already checked). */
    public void onTabChanged(SwitchFragmentEvent event, boolean fromUser) {
        if (!fromUser) {
            radioGroup.check(TABS[event.getIndex()]);
        }
        showTab(event.getIndex());
    }

    public void setUpdateId(int updateId) {
        this.updateId = updateId;
    }

    public void selectCurrentTab() {
        onTabChanged(SwitchFragmentEvent.builder().setIndex(updateId).build(), false);
    }

    /** Back twice within two seconds leaves the app. */
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - lastBack < 2000) {
            act.finish();
        } else {
            lastBack = now;
            getView().showMessage(act.getString(R.string.main_press_again_exit));
        }
    }

    public void onBlueStatusChanged(BlueStatus status, MainAct act) {
        Logger.d("main act bluetooth %s", status);
        if (status == BlueStatus.Close) {
            getView().showMessage(act.getString(R.string.main_ble_closed));
        }
    }

    /** An optional update the user ignored is not offered again; a forced one always is. */
    public void checkAppUpdate(MainAct act) {
        model.requestAppUpdate(act, new DataCallback<AppUpdateBean>() {
            @Override
            public void onSuccess(AppUpdateBean bean) {
                Logger.d("app update %s", bean);
                if (!bean.isUpdate()) {
                    return;
                }
                appUpdate = bean;
                if (!bean.isForce() && bean.getName().equals(SpStore.get("ignoreAppUpdate", ""))) {
                    return;
                }
                getView().showDownloadDialog(String.join("\n", bean.getWsnew()), bean.getDefaultInfo(), bean.isForce());
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.d("app update check failed %s", throwable.getMessage());
            }
        });
    }

    public void ignoreAppUpdate() {
        SpStore.put("ignoreAppUpdate", appUpdate.getName());
    }

    public void requestFirmVersion() {
        model.requestFirmVersion(new DataCallback<UpdateInfoBean>() {
            @Override
            public void onSuccess(UpdateInfoBean info) {
                if (info != null && (info.isUpdate() || info.isResUpdate())) {
                    getView().showUpdateDialog(info);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.d("firm version failed %s", throwable.getMessage());
            }
        });
    }

    /** Version1 updates over Bluetooth, the others over Wi-Fi: the my-translator page's update page. */
    public void navigateToUpdate(UpdateInfoBean infoBean, MainAct act) {
        new app.connect.presenter.ConnectPresenter().openUpdatePage(infoBean, null);
    }
}
