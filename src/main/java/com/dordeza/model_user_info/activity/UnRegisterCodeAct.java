/*
 * Second step of cancelling an account: it sends an SMS code to the stored phone number, collects
 * six digits and submits the cancel request. initListeners sends the first code request at once,
 * wires resend on the timer label, attaches CodeInputWatcher to the hidden EditText, raises the
 * keyboard and arms the next button. Both network calls use the current user's token and hand
 * their results to callback objects built with this activity and the phone. startCountdown drives
 * the resend label, and onDestroy cancels its timer.
 */
package com.dordeza.model_user_info.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_user_info.bean.GetCodeBean;
import com.zhytek.itranslator.R;

import base.net.RequestClient;
import lib.app.util.timer.DelayTask;
import app.config.AppConfig;
import app.http.HttpManager;
import lib.app.util.log.DebugLog;
import app.user.unregister.CodeInputWatcher;
import app.user.unregister.UnRegisterSubmitCallback;
import app.user.unregister.UnRegisterSendCodeCallback;

import java.util.ArrayList;

/**
 * 说明: 注销验证码页面
 */
public class UnRegisterCodeAct extends BaseActivity {

    @BindView(R.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    @BindView(2131427674)
    public TextView unregister_tv_phone;
    @BindView(2131427676)
    public TextView unregister_tv_timer;
    @BindView(2131427648)
    public TextView tv_code_1;
    @BindView(2131427649)
    public TextView tv_code_2;
    @BindView(2131427650)
    public TextView tv_code_3;
    @BindView(2131427651)
    public TextView tv_code_4;
    @BindView(2131427652)
    public TextView tv_code_5;
    @BindView(2131427653)
    public TextView tv_code_6;
    @BindView(2131427672)
    public TextView unregister_tv_code;
    @BindView(2131427668)
    public TextView unregister_next;
    @BindView(2131427669)
    public EditText unregister_next_et;//验证码

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    /**
     * 发送验证码
     */
    public final void requestCode() {
        // Runs on the first send and on each resend; it hides the resend label and
        // unregister_tv_code before the request goes out.
        unregister_tv_timer.setVisibility(View.INVISIBLE);
        unregister_tv_code.setVisibility(View.GONE);
        // Falls back to an empty string when no phone is stored; the phone goes only to the
        // callback, not into the request here.
        final String phone = getSetting("User_Phone", "");//手机号 查询
        DebugLog.log("获取注销的验证码 手机号 %s", phone);

        final RequestClient builder = HttpManager
                .getInstance()
                .newRequest();
        builder.setToken(AppConfig.getInstance().getUserInfo().getToken());
        builder.request(this, GetCodeBean.class, "account/2/api/sms/code", new UnRegisterSendCodeCallback(this, phone));
    }

    @Override
    public void initListeners() {
        //返回上一页
        actTvRegisterNewUser.setOnClickListener(v -> finish());

        //获取验证码
        requestCode();

        //重新获取验证码
        unregister_tv_timer.setClickable(false);
        // The label starts unclickable; only the final countdown tick makes it clickable, so
        // resend becomes possible once the countdown has run out.
        unregister_tv_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        //验证码输入
        setupCodeInput();

        //点击就弹出键盘
        showKeyboard();

        //下一步
        setupNextButton();
    }

    /**
     * 验证码输入
     */
    public final void setupCodeInput() {
        // List order matches digit position, so the first typed digit goes to tv_code_1 and the
        // sixth to tv_code_6.
        final ArrayList<TextView> views = new ArrayList<>();
        views.add(tv_code_1);
        views.add(tv_code_2);
        views.add(tv_code_3);
        views.add(tv_code_4);
        views.add(tv_code_5);
        views.add(tv_code_6);
        unregister_next_et.addTextChangedListener(new CodeInputWatcher(this, views));
    }

    /**
     * 下一步确认注销
     */
    public final void setupNextButton() {
        // The phone is read once, when the button is wired, not on each click, and code is logged
        // as it is at that moment.
        final String phone = getSetting("User_Phone", "");//手机号 查询
        DebugLog.log("验证 手机号 %s  注销的验证码 %s ", phone, code);

        // Each click sends a new request to the logoff endpoint; the callback gets the activity
        // and the phone.
        unregister_next.setOnClickListener(view -> {
            final RequestClient builder = HttpManager
                    .getInstance()
                    .newRequest();
            builder.setToken(AppConfig.getInstance().getUserInfo().getToken());
            builder.request(this, GetCodeBean.class, "account/2/api/app/logoff", new UnRegisterSubmitCallback(this, phone));
        });
    }

    /**
     * 提示 获取验证码失败
     */
    public final void showSendFailed() {
        Toast.makeText(this, "验证码获取失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 弹出键盘
     */
    public final void showKeyboard() {
        // The field must be focusable and hold focus before showSoftInput, which acts on the
        // focused view.
        unregister_next_et.setFocusable(true);
        unregister_next_et.setFocusableInTouchMode(true);
        unregister_next_et.requestFocus();
        final InputMethodManager imm = (InputMethodManager) unregister_next_et
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(unregister_next_et, 0);
    }

    /**
     * Replaced on each startCountdown call; onDestroy cancels whichever one is stored.
     */
    public DelayTask countDownTimer;//倒计时
    /**
     * 开启读秒50s
     */
    public final void startCountdown() {
        // The label shows 50 - value, so for example value 20 reads 30s; when value reaches 50 it
        // switches to the resend text.
        countDownTimer = new DelayTask();
        countDownTimer.start(51, 1000L, value -> {
            unregister_tv_timer.setText(String.format("重发验证码 (%ss)", 50 - value));
            // Every tick greys out and disables the label; the zero tick then overrides this with
            // the blue, clickable resend state.
            unregister_tv_timer.setTextColor(Color.parseColor("#ffbbbbbb"));
            unregister_tv_timer.setClickable(false);
            if (50 - value == 0) {
                unregister_tv_timer.setText("重新发验证码");
                unregister_tv_timer.setTextColor(Color.parseColor("#0088FF"));
                unregister_tv_timer.setClickable(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if startCountdown never ran on this screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Set by CodeInputWatcher once six digits are entered; sent as smscode by UnRegisterSubmitCallback.
     */
    public String code;//验证码
}
