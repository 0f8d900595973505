/*
 * Device update screen reached through the "/dev_update/act" route, with firm, res and isInter
 * injected from the route extras. In the international case it keeps the two names and shows the
 * progress fragment straight away. Otherwise it clears "<storage dir>/dev" and downloads both
 * files there. EventBus events then switch between the done, default and progress fragments, and
 * UpdateStatusEvent is forwarded as a page switch with the same code.
 */
package com.dordeza.model_update_dev.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_update_dev.R;
import com.dordeza.model_update_dev.fragment.DevUpdateIngFragment;

import app.config.AppConfig;
import com.app.common.event.FragmentSwitchEvent;
import app.http.HttpManager;
import com.app.update.download.DevUpdateDownloadListener;
import com.app.update.fragment.DevUpdateDefaultFragment;
import com.app.update.fragment.DevUpdateDoneFragment;
import lib.app.common.event.UpdateStatusEvent;

import com.tools.base.file.FileUtils;
import app.lib.base.log.Logger;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/dev_update/act")
public class DevUpdateAct extends BaseActivity {
    @Autowired(name = "firm")
    public String firmName;

    /**
     * Copied from firmName only on the international path; otherwise this class leaves it null.
     */
    public String interFirm;
    @Autowired(name = "res")
    public String resName;

    public String interRes;

    @Autowired(name = "isInter")
    public boolean isInter = false;

    public boolean firmLoaded;
    public boolean resLoaded;

    @Override
    public int getLayoutId() {
        return R.layout.act_dev_update;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Clicking this view finishes the activity; the page-switch handler keeps it visible only
        // on the default page.
        findView(R.id.act_tv_register_new_user).setOnClickListener(view -> finish());
    }

    @Override
    public void initData() {
        Logger.info("固件更新 firm %s res %s ; isInter %s", firmName, resName, isInter);

        if (isInter) {
            interRes = resName;
            interFirm = firmName;
            showIngFragment();
        } else {
            //之前下载过的固件的需要清除
            final File dir = new File(AppConfig.getInstance().getStorageDir() + "/dev");
            FileUtils.deleteDir(dir);

            // Firmware and resource are requested as two separate downloads, each reporting
            // through its own DevUpdateDownloadListener.
            downloadFirm(firmName);
            downloadFirm(resName);
        }

    }

    public final void downloadFirm(final String fileName) {

        String path = AppConfig.getInstance().getStorageDir() + "/dev";

        // The file name doubles as the download key, so firmware and resource are saved side by
        // side in "<storage dir>/dev".
        HttpManager.getInstance().getDownloader().download(fileName, fileName, path, new DevUpdateDownloadListener(this));
    }

    /*************************************************************************************************/
    //EventBus DevUpdateAct

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so the @Autowired fields are filled before the
        // base class setup.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; without it the bus would keep delivering events to
        // a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FragmentSwitchEvent event) {
        Logger.info("DevUpdateAct 切换碎片 %s", event);

        // Type 0 shows the done page, 1 the default page, and any other value the progress page;
        // for example, type 2 hides the close view and calls showIngFragment.
        if (event.getType() == 0) {
            findView(R.id.act_tv_register_new_user).setVisibility(View.INVISIBLE);
            replaceFragment(DevUpdateDoneFragment.newInstance(), R.id.fg_view);
        } else if (event.getType() == 1) {
            findView(R.id.act_tv_register_new_user).setVisibility(View.VISIBLE);
            showDefaultFragment();
        } else {
            findView(R.id.act_tv_register_new_user).setVisibility(View.INVISIBLE);
            showIngFragment();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateStatusEvent event) {
        // The progress fragment reports 0 done / 1 failed: the same codes as the page switch.
        onMessageEvent(new FragmentSwitchEvent(event.getStatus()));
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    public final void showIngFragment() {
        // On the non-international path interFirm and interRes stay null until the download
        // listener sets them.
        replaceFragment(DevUpdateIngFragment.newInstance(interFirm, interRes), R.id.fg_view);
    }

    public final void showDefaultFragment() {
        // Shown for page type 1, the only page where the close view is visible.
        replaceFragment(DevUpdateDefaultFragment.newInstance(), R.id.fg_view);
    }
}
