/*
 * Hosts the translator device screen and swaps one fragment container between a connected view and
 * a disconnected view. Which one it shows is decided from SparkSDK.isConnect() each time the
 * screen is shown. The same check runs whenever a Bluetooth-status or connection-status event
 * arrives on the default EventBus. Registration in onCreate and unregistration in onDestroy limit
 * event delivery to the activity's lifetime.
 */
package com.dordeza.model_my_translator.activity;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.model_my_translator.R;
import com.dordeza.model_my_translator.fragment.ConnectFragment;

import app.lib.base.log.Logger;
import app.event.BlueStatusEvent;
import app.event.ConnectStatusEvent;
import app.connect.disconnect.DisconnectFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//我的翻译棒
@Route(path = "/mytranslator/act")
public class MyTranslatorAct extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.act_my_translator;
    }

    /**
     * Reads the connection state fresh on every call and passes a fragment from newInstance to
     * loadFragment for R.id.my_translator. It does not check which fragment is already shown.
     */
    public final void showTranslatorFragment() {
        // 判断是否已连接   显示连接设备fragment  否则 显示未连接Fragment
        if (SparkSDK.isConnect()) {

            loadFragment(ConnectFragment.newInstance(), R.id.my_translator);
        } else {
            loadFragment(DisconnectFragment.newInstance(), R.id.my_translator);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the fragment change has to
     * happen. The event's state is only logged, and the decision reads SparkSDK again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BlueStatusEvent event) {
        Logger.log("蓝牙连接状态 in MyTranslatorAct %s", event.getState());
        showTranslatorFragment();
    }

    @Override
    public void onShow() {
        Logger.log("我的翻译棒界面");
        showTranslatorFragment();
    }

    /**
     * Performs the same refresh as the Bluetooth event; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectStatusEvent event) {
        // 这里判断设备是否连接  如果连接 则显示连接的内容界面,如果没有连接 则显示没有连接正在连接的界面
        showTranslatorFragment();
    }

}
