/*
 * Shows the SSID of the current Wi-Fi network next to a password field, and sends both with the
 * kernel and rootfs values to the device through SparkSDK.updateDevByVersion2. refreshWifiInfo
 * runs on every resume and every NetworkStatusEvent. It fills ssid and the SSID label only while
 * Wi-Fi is the active network, then re-checks the submit button. The button is clickable only when
 * the label and the password are both non-empty. After sending, the fragment posts a
 * WifiChangeEvent, which WifiAct answers by switching to WifiSendingFragment. kernel and rootfs
 * are static and set by newInstance, so every instance shares them.
 */
package com.dordeza.model_wifi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.model_wifi.R;
import com.dordeza.model_wifi.R2;

import app.lib.base.log.Logger;
import app.common.core.net.WifiUtils;
import app.common.core.ui.BaseFragment;
import app.event.NetworkStatusEvent;
import app.event.WifiChangeEvent;
import app.module.wifi.fragment.PasswordTextWatcher;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiConnectFragment extends BaseFragment {
    @BindView(R2.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    @BindView(R2.id.et_phone)
    public TextView tvSsid;
    @BindView(R2.id.et_pwd)
    public EditText pwd;
    @BindView(R2.id.go_setting)
    public Button goSetting;
    @BindView(R2.id.tv_wifi_info_no_connect)
    public TextView tvNoConnect;
    @BindView(R2.id.login_img_show)
    public ImageView showPwd;
    /**
     * Starts false, meaning the password is masked; only the toggle in setupPasswordToggle flips
     * it.
     */
    public boolean passwordVisible = false;



    //wifi的账号
    public  String  ssid;
    //内核
    public  static  String   kernel;
    //根文件系统
    public static  String rootfs;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi_connect;
    }

    @Override
    public void initView(View inflated) {
        // Must come first: every bound view field used below stays null until this call fills it.
        ButterKnife.bind(this,inflated);
        // 返回箭头
        actTvRegisterNewUser.setOnClickListener(v -> {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
        // 根据输入框是否为空 修改显示状态
        updateSubmitButton();

        // 密码输入监听
        addPasswordWatcher();

        //设置按钮事件
        setupSettingButton();

        //密码可视化
        setupPasswordToggle();

        //初始化控件
        goSetting.setClickable(false);

        onViewsReady();

    }

    //注册 EventBus
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so NetworkStatusEvent reaches this fragment only
        // between create and destroy.
        EventBus.getDefault().register(this);
    }

    //---------------------------------点击事件----------------------------------
    //设置按钮事件
    public final void setupSettingButton() {
        // The click sends the stripped SSID, the raw password and the two update flags to the
        // device, then moves the host to the sending screen.
        goSetting.setOnClickListener(v-> {
            Logger.info("点击设置wifi 给二代");
            // ssid is only set by refreshWifiInfo while Wi-Fi is the active network, and cleared when it is not.
            String ssidStrip = stripQuotes(ssid);
            String   pwdStr = pwd.getText().toString();
            //判断是否需要更新内核
            String kernelFlag = kernel!=null&&!kernel.isEmpty()?Boolean.toString(true):Boolean.toString(false);
            String rootfsFlag = rootfs!=null&&!rootfs.isEmpty()?Boolean.toString(true):Boolean.toString(false);
            SparkSDK.updateDevByVersion2(ssidStrip,pwdStr,kernelFlag,rootfsFlag,kernel,rootfs);
            // WifiAct receives this event and swaps in WifiSendingFragment.
            EventBus.getDefault().post(WifiChangeEvent.builder().build());
        });
    }

    //密码输入监听
    public final void addPasswordWatcher() {
        pwd.addTextChangedListener(new PasswordTextWatcher(this));
    }

    //刷新当前连接的 wifi 信息
    public final void refreshWifiInfo() {
        // requireNonNull throws if the fragment is no longer attached to a context.
        WifiInfo wifiInfo = WifiUtils.getWifiInfo(Objects.requireNonNull(getContext()));
        Logger.info("当前连接的wifi  %s", (wifiInfo == null )? "null" : wifiInfo.toString());
        // When getWifiInfo returns null, ssid and the label keep their previous values.
        if (wifiInfo != null ) {
            if (isWifiConnected())
            {
                ssid=wifiInfo.getSSID();
               tvSsid.setText(ssid);
            }
            else
            {
                ssid = "";
                tvSsid.setText("");
            }
        }
        // Re-checked after the label changes, because the button state depends on the label text.
        updateSubmitButton();
        // The no-connection hint is hidden on every refresh; its listener, which opens the system
        // Wi-Fi settings, is still attached each time.
        tvNoConnect.setVisibility(View.GONE);
        tvNoConnect.setOnClickListener(v->   startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }

    //设置密码可视化
    public final void setupPasswordToggle() {
        showPwd.setOnClickListener(v -> {
            Logger.info("点击 隐藏或显示密码 type %s", pwd.getInputType());
            if (!passwordVisible) {
                showPwd.setImageResource(R.mipmap.login_pwd_show);
                pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            } else {
                showPwd.setImageResource(R.mipmap.login_pwd_hint);
                pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
            }
            //定位光标的位置
            pwd.setSelection(pwd.getText().toString().trim().length());
        });
    }

    public final void updateSubmitButton() {
        // Reads the SSID label, not the ssid field. For example, label "Home" and password "" give
        // false, so the button is greyed and not clickable.
        boolean enable =  !tvSsid.getText().toString().isEmpty()&&!pwd.getText().toString().isEmpty();

        if (enable) {
            goSetting.setBackgroundResource(R.drawable.bg_login_btn_true);
            goSetting.setClickable(true);
        } else {
            goSetting.setBackgroundResource(R.drawable.bg_dialog_cancel);
            goSetting.setClickable(false);
        }
    }
   //判断是否连接wifi
    public final Boolean isWifiConnected() {
        // requireNonNull throws if the fragment is not attached to an activity.
        ConnectivityManager connectivityManager = (ConnectivityManager) Objects.requireNonNull(getActivity()).getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts. The result is true only when its type is TYPE_WIFI, and
        // false when there is no active network.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if(networkInfo!=null)
            return   networkInfo.getType()==ConnectivityManager.TYPE_WIFI;
            else
            return   false;
    }




    //去掉字符串首尾的 "
    public final String stripQuotes(String str) {
        // WifiInfo.getSSID reports names in double quotes. For "Home" with its quotes, the leading
        // quote is cut first, giving Home", and then the trailing one, giving Home.
        if (str.indexOf("\"") == 0) {
            str = str.substring(1,str.length());
        }
        if (str.lastIndexOf("\"") == str.length() - 1) {
            str = str.substring(0,str.length()-1);
        }
        return str;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }


    //---------------------------------eventbus----------------------------------

    /**
     * 收到网络变化 更新wifi信息栏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NetworkStatusEvent event) {
        Logger.debug("wifi  升级界面  网络变化 %s", event);
        // Runs on the main thread, so refreshWifiInfo can touch the views directly.
        refreshWifiInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume updates the label after the user returns from the system Wi-Fi
        // settings.
        refreshWifiInfo();
    }

    /**
     * The values go into static fields, so a later call overwrites kernel and rootfs for every
     * existing instance too.
     */
    public static WifiConnectFragment newInstance(String kernel,String rootfs) {
        //内核
            WifiConnectFragment.kernel = kernel;
        //根文件系统
        WifiConnectFragment.rootfs = rootfs;
        return new WifiConnectFragment();
    }

    public final void onViewsReady() {
    }


}
