package app.splash.contract;

import base.mvp.BaseView;

/**
 * MVP的V层，广告页的界面展示
 */
public interface AdvertView extends BaseView {

    /**
     * 直接跳转到首页
     */
    void navigateToHome();

    /**
     * 展示广告界面
     */
    void showAdvert();

    /**
     * 跳转到欢迎页
     */
    void navigateToWelcome();

    /**
     * 更新当前的倒计时秒数
     * @param value 当前倒计时的秒数
     */
    void showCountdown(String value);

    /**
     * 清空可能的页面状态
     */
    void clearAdvertState();

    /**
     * 展示广告页的图片
     * @param path 图片的绝对路径
     */
    void showAdvertImage(String path);

}
