/*
 * Fills the about screen with a back button, the app name and version from AppConfig, and a
 * rounded app icon. It also adds a tappable line that opens the privacy policy and user agreement
 * web pages through the router.
 */
package com.dordeza.model_setting.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_setting.R;

import app.base.lib.widget.SpannableTextBuilder;
import app.config.AppConfig;
import app.config.ServerUrls;
import app.translator.core.image.ImageLoader;
import app.translator.setting.listener.AppLogoLongClickListener;

public class AboutAct extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.act_about;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {
        findView(com.dordeza.model_setting.R.id.act_tv_register_new_user).setOnClickListener(view -> finish());
        findView(R.id.app_logo).setOnLongClickListener(new AppLogoLongClickListener(this));
        ((TextView) findView(R.id.app_name)).setText(AppConfig.getInstance().getLanguageSettings().getAppName());
        ((TextView) findView(R.id.app_version)).setText(String.format(getLanguageString(com.dordeza.model_setting.R.string.app_version), AppConfig.getInstance().getLanguageSettings().getVersionName(), AppConfig.getInstance().getLanguageSettings().getVersionCode()));
        ImageLoader.getInstance().loadRounded(this, R.mipmap.icon, 14, (ImageView) findView(R.id.app_logo));
        // The click callback below treats position as the index of the appended segment: 0 opens
        // the privacy page, 2 the agreement page, and 1, the connector, does nothing. Overseas
        // builds show English texts and page titles, other builds Chinese.
        SpannableTextBuilder.SpannableTextBuilderResult spannableTextBuilderResult = new SpannableTextBuilder().create();
        spannableTextBuilderResult.append(AppConfig.getInstance().getLanguageSettings().isOverseas() ? "Privacy Policy" : "《隐私政策》", Color.parseColor("#77BBFF"));
        spannableTextBuilderResult.append(AppConfig.getInstance().getLanguageSettings().isOverseas() ? "and" :  "与", Color.parseColor("#888888"));
        spannableTextBuilderResult.append(AppConfig.getInstance().getLanguageSettings().isOverseas() ? "User Agreement" : "《用户协议》", Color.parseColor("#77BBFF"));
        spannableTextBuilderResult.into((TextView) findView(R.id.user_privacy_policy_and_user_agreement), (textView, position) -> {
            if (position == 0) {
                ARouter.getInstance().build("/web/act").withString("url", ServerUrls.privacyUrl).withString("title", AppConfig.getInstance().getLanguageSettings().isOverseas() ? "Privacy Policy" : "隐私政策").navigation();
            } else if (position == 2){
                ARouter.getInstance().build("/web/act").withString("url", ServerUrls.agreementUrl).withString("title", AppConfig.getInstance().getLanguageSettings().isOverseas() ? "User Agreement" : "用户协议").navigation();
            }
        });
    }

}
