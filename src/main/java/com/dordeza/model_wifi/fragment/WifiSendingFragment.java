/*
 * Closing screen shown after credentials are sent. A DelayTask ticks a countdown shown on the
 * button. At the last tick, or when the button is clicked, confirmAndClose records wifiConnected
 * in the AppConfig run info and finishes the activity. onDestroy cancels the timer.
 */
package com.dordeza.model_wifi.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.model_wifi.R;
import com.dordeza.model_wifi.R2;

import app.common.core.ui.BaseFragment;
import app.config.AppConfig;
import app.module.util.log.LogUtil;
import lib.app.util.timer.DelayTask;

public class WifiSendingFragment extends BaseFragment {
    @BindView(R2.id.go_setting)
    public Button goSetting;
    //倒计时
    public DelayTask countdown;
    public static WifiSendingFragment newInstance() {
        return new WifiSendingFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi_send;
    }

    @Override
    public void initView(View inflated) {
        ButterKnife.bind(this, inflated);

        // 倒计时
        countdown = new DelayTask();
        // The label shows 5 - it, so tick 2 reads 3. The tick where it reaches 5 reads 0 and
        // closes the screen.
        countdown.start(6,1000, it -> {
            LogUtil.debug("wifi 发送密码 倒计时 %s", it);
            goSetting.setText(String.format(getString(R.string.wifi_back), 5 - it));
            if (it == 5) {
                confirmAndClose();
            }
        });
        // 按钮点击事件
        this.goSetting.setOnClickListener(v -> {
            // Cancelling first keeps a pending tick from calling confirmAndClose a second time.
            countdown.cancel();
            confirmAndClose();
        });

    }

    public final void confirmAndClose() {
        // 本地保存标识
        AppConfig.getInstance().getRunInfo().setWifiConnected(true);
        // The flag is saved even when the activity is already gone and there is nothing left to
        // finish.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countdown is null if initView never ran. Nulling it drops the reference after cancel.
        if(null!=countdown){
            countdown.cancel();
            countdown=null;
        }

    }
}
