package com.allens.lib_base.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

import org.litepal.LitePal;

import app.config.ServerUrls;

/**
 * The app's Application: keeps the instance, reads the server setting and starts the libraries
 * the app uses (LitePal database, ARouter navigation).
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ServerUrls.load(this);
        LitePal.initialize(this);
        ARouter.init(this);
    }
}
