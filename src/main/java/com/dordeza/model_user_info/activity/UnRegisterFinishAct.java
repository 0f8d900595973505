/*
 * Last step of cancelling an account: it shows a confirm button that counts down from 60 and
 * closes the screen at zero or on tap. All cleanup is in onDestroy, so it runs however the screen
 * closes: it disconnects the device, removes the stored login, language and device settings, posts
 * a LogoutEvent and cancels the timer.
 */
package com.dordeza.model_user_info.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.allens.lib_base.base.BaseActivity;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.model_user_info.R;

import lib.app.util.timer.DelayTask;
import lib.app.common.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 注销成功
 */
public class UnRegisterFinishAct extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_finish;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SparkSDK.disconnect();
        removeSetting("isLogIn");
        removeSetting("fromLanguage");
        removeSetting("toLanguage");
        removeSetting("v1Look");
        removeSetting("devVersion");
        removeSetting("devMacAddress");//设备地址
        removeSetting("devSn");//设备sn
        EventBus.getDefault().post(new LogoutEvent());

        // The timer is null if onDestroy comes before initListeners has created it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    public DelayTask countDownTimer;

    @Override
    public void initListeners() {
        // Looked up directly, as this screen binds no fields.
        TextView finish = findViewById(R.id.finish);

        //读秒倒计时
        countDownTimer = new DelayTask();
        // The button shows 60 - value, so for example value 15 reads 确认(45); when it reaches 0 the
        // screen finishes and onDestroy does the cleanup.
        countDownTimer.start(61, 1000L, value -> {
            finish.setText(String.format("确认(%s)", 60 - value));
            if (60 - value == 0) {
                finish();
            }
        });

        //点击确认
        finish.setOnClickListener(v -> finish());
    }
}
