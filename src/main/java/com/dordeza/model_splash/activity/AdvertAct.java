/*
 * Advert screen shown after the splash, built on the MVP base with the activity as its own view.
 * startAdvert binds the timer control, requests the advert and checks whether to show it. The
 * remaining AdvertView methods update the timer visibility, the countdown text and the background
 * image, and pick the next destination. Each navigate method finishes this screen after routing
 * away.
 */
package com.dordeza.model_splash.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.mvp.BaseMvpActivity;
import com.dordeza.model_splash.R;

import app.config.AppConfig;
import app.translator.core.image.ImageLoader;
import app.splash.contract.AdvertView;
import app.splash.model.AdvertModelImpl;
import app.splash.presenter.AdvertPresenter;

import app.lib.base.log.Logger;

public class AdvertAct extends BaseMvpActivity<AdvertPresenter, AdvertView, AdvertModelImpl> implements AdvertView {

    @Override
    public int getLayoutId() {
        return R.layout.activity_advaer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        final ImageView bottomImage = (ImageView) findView(R.id.act_splash_img_bottom);
        //国内版本加载国内的图片，国际版本加载国际的图片
        if (AppConfig.getInstance().getLanguageSettings().isInter()) {
            bottomImage.setImageResource(R.mipmap.act_splash_bottom_inter);
        } else {
            bottomImage.setImageResource(R.mipmap.act_splash_bottom);
        }

    }

    @Override
    public void startAdvert() {
        // Logs whether the presenter exists, because the next lines dereference it.
        Logger.info("presenter is null ?  %s", presenter == null);
        // Binds the skip control before the request, so it is wired up before any advert can be
        // shown.
        presenter.bindSkipButton(this, findView(R.id.act_advert_timer));
        presenter.requestAdvert(this);

        presenter.checkAndShow(this);
    }

    @Override
    public void clearAdvertState() {
        // Hides the whole timer container, the same view that showAdvert makes visible again.
        findView(R.id.act_advert_timer).setVisibility(View.GONE);
    }

    @Override
    public void showCountdown(String text) {
        ((TextView) findView(R.id.act_advert_tv_time)).setText(text);
    }

    @Override
    public void showAdvertImage(String path) {
        final ImageView backgroundImage = (ImageView) findView(R.id.img_bg);
        // Loads the given path into the background image through the shared ImageLoader.
        ImageLoader.getInstance().load(this, path, backgroundImage);
    }

    @Override
    public void showAdvert() {
        findView(R.id.act_advert_timer).setVisibility(View.VISIBLE);
    }

    @Override
    public AdvertModelImpl createModel() {
        return new AdvertModelImpl();
    }

    @Override
    public AdvertView createView() {
        // Returns this, so the presenter's view is this activity.
        return this;
    }

    @Override
    public AdvertPresenter createPresenter() {
        return new AdvertPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("广告页 onDestroy");
        // Cancels the presenter's countdown when the activity goes away, after the base class
        // teardown.
        presenter.cancelCountdown();
    }

    @Override
    public void onBackPressed() {
        //禁用返回键
    }

    @Override
    public void navigateToHome() {
        // Opens the login route and finishes, so this screen is not left under it in the back
        // stack.
        ARouter.getInstance().build("/model/login").navigation();
        finish();
    }

    @Override
    public void navigateToWelcome() {
        Logger.info("国际版 选择了 一代设备");
        // Stores fixed values under the user id, token, phone and isLogIn keys before opening the
        // device version selection route.
        putSpValue("User_Id", "spark_inter");
        putSpValue("User_Token", "spark_inter");
        putSpValue("User_Phone", "10000000000");
        putSpValue("isLogIn", true);
        ARouter.getInstance().build("/connect_ble/select_version").navigation();
        finish();
    }
}
