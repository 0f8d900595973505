/*
 * Launch screen that starts the Ovs SDK and, on success, hands the returned JSON to
 * LanguageManager and moves on to AdvertAct. onCreate logs app and device details, or finishes at
 * once when the activity was only brought to front from the background. initData starts SDK init
 * with this activity as the callback and sets the bottom image for the build region.
 * onOvsSdkSuccess sets the SDK's offline and log directories before parsing and leaving, while
 * onFailed just closes the screen.
 */
package com.dordeza.model_splash.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.allens.lib_base.app.BaseApplication;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_splash.R;

import app.config.AppConfig;
import app.config.ServerUrls;
import app.language.LanguageManager;
import com.app.common.ovs.OvsSdkManager;
import com.app.sdk.callback.OvsSdkCallback;

import app.lib.base.log.Logger;

import java.io.File;

public class SplashAct extends BaseActivity implements OvsSdkCallback {

    @Override
    public int getLayoutId() {
        // Returns 0 rather than a layout id; the content view is set directly in initView.
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    /**
     * Starts from the external storage root and switches to the app's own external files directory
     * when getExternalFilesDir returns non-null, which it does not when shared storage is
     * unavailable.
     */
    public String getStoragePath() {
        String path = Environment.getExternalStorageDirectory().getPath();
        File cacheDir = this.getExternalFilesDir(null);
        if (cacheDir != null) {
            path = cacheDir.getAbsolutePath();
        }
        return path;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //防止从后台跑到前台时不重新创建Activity
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            Logger.warn("\u26a0\ufe0f\u26a0\ufe0f\u26a0从后台跑到前台\ufe0f");
            finish();
            return;
        }
        Logger.info("====================================================================================");
        Logger.info("app version %s", AppConfig.getInstance().getLanguageSettings().getAppVersion());
        Logger.info("git version %s", AppConfig.getInstance().getLanguageSettings().getGitVersion());
        Logger.info("手机品牌 %s", Build.BRAND);
        Logger.info("手机型号 %s", Build.MODEL);
        Logger.info("android version %s", Build.VERSION.RELEASE);
        Logger.info("android sdk version %s", Build.VERSION.SDK_INT);
        Logger.info("====================================================================================");
    }

    @Override
    public void initData() {
        Logger.info("准备init ovs sdk");
        //初始化Ovs模块
        final String version = AppConfig.getInstance().getLanguageSettings().getAppVersion();
        final String key = ServerUrls.secondaryKey;
        // Init takes the app version and the ServerUrls key and reports back through this
        // activity's onOvsSdkSuccess or onFailed.
        OvsSdkManager.getInstance().init(BaseApplication.instance, version, key, this);

        final ImageView bottomImage = (ImageView) findView(R.id.act_splash_img_bottom);
        //国内版本加载国内的图片，国际版本加载国际的图片
        if (AppConfig.getInstance().getLanguageSettings().isInter()) {
            bottomImage.setImageResource(R.mipmap.act_splash_bottom_inter);
        } else {
            bottomImage.setImageResource(R.mipmap.act_splash_bottom);
        }

    }

    @Override
    public void onOvsSdkSuccess(String json) {

        Logger.info("ovs sdk success ");
        // Path is relative to AppConfig getStorageDir(), for example "<storage dir>/offline/file".
        final String offlineDir = AppConfig.getInstance().getStorageDir() + "/offline/file";
        OvsSdkManager.getInstance().setOfflineDir(this, offlineDir);
        // The log directory sits under getStoragePath, for example "<app external files dir>/log".
        OvsSdkManager.getInstance().setLogDir(getStoragePath() + File.separator + "log", this);

        LanguageManager.getInstance().parseLanguageJson(json);
        startAct(AdvertAct.class);
        // Finishing after startAct takes the splash out of the back stack, so AdvertAct is the
        // only screen left.
        finish();
        // From API 27 on, the empty animation resource is used for both directions; below it, 0
        // and 0 turn the transition animation off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            overridePendingTransition(R.anim.empty, R.anim.empty);
        } else {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
        // Back is disabled here, so the splash closes rather than stay with nothing to go on to.
        Logger.info("ovs sdk failed %s", throwable.getMessage());
        finish();
    }

}
