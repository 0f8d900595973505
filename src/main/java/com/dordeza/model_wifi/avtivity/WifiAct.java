/*
 * Hosts the Wi-Fi setup screen. Its data step requests ACCESS_WIFI_STATE through a
 * WifiPermissionCallback. While the activity lives it listens on the default EventBus for
 * WifiChangeEvent and then replaces the content of the bg_wifi container with a
 * WifiSendingFragment. The route fields kernel and rootfs are filled by ARouter injection in
 * onCreate.
 */
package com.dordeza.model_wifi.avtivity;

import android.Manifest;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_wifi.R;
import com.dordeza.model_wifi.fragment.WifiSendingFragment;

import app.event.WifiChangeEvent;
import app.module.util.log.LogUtil;
import app.module.wifi.activity.WifiPermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/wifi/act")
public class WifiAct extends BaseActivity {

    @Autowired(name = "kernel")
    public String kernel;


    @Autowired(name = "rootfs")
    public String rootfs;

    @Override
    public void initData() {
        requestWifiPermission();
    }

    /**
     * 申请 wifi 状态权限
     */
    public final void requestWifiPermission() {
        applyPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE},
                new WifiPermissionCallback(this));
    }


    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.act_wifi;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so kernel and rootfs are already set when anything
        // the base onCreate triggers (such as initView or initData) reads them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        //注册 EventBus
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it the bus keeps a reference to the
        // destroyed activity and still delivers events to it.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WifiChangeEvent wifi) {
        LogUtil.debug("切换到 send wifi 碎片");
        // ThreadMode.MAIN delivers this on the main thread, where the fragment replacement must
        // run.
        replaceFragment(WifiSendingFragment.newInstance(),R.id.bg_wifi);
    }
}
