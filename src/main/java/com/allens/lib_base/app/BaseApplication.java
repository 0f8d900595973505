package com.allens.lib_base.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import app.config.ServerUrls;
import app.event.NetworkStatusEvent;

/**
 * The app's Application: keeps the instance, reads the server setting and starts the libraries
 * the app uses (LitePal database, ARouter navigation); the phone's network changes reach the
 * screens as NetworkStatusEvent.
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
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                EventBus.getDefault().post(new NetworkStatusEvent(info != null && info.isConnected(), info != null && info.isAvailable()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
