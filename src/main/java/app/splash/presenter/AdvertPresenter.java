/*
 * Drives the splash advert screen: checkAndShow decides from the cached "Advert" record whether to
 * show the advert image, and in every case starts a countdown that ends by opening the welcome or
 * home page. requestAdvert fetches advert data whose handler refreshes that cache and image file,
 * so checkAndShow only uses what earlier requests and downloads left there. The skip button
 * cancels the running countdown and takes the same welcome-or-home route.
 */
package app.splash.presenter;

import android.view.View;

import app.config.AppConfig;
import app.splash.contract.AdvertPresenterContract;
import app.splash.contract.AdvertView;
import app.splash.model.AdvertModelImpl;
import app.lib.base.log.Logger;
import base.mvp.BasePresenter;
import base.util.IntervalTimer;
import com.dordeza.model_splash.activity.AdvertAct;
import com.dordeza.model_splash.bean.AdvertDto;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * MVP的P层，广告页的行为分发
 */
public class AdvertPresenter extends BasePresenter<AdvertModelImpl, AdvertView> implements AdvertPresenterContract {

    public AdvertAct activity;
    public IntervalTimer countdownTimer;
    /**
     * Countdown length in seconds; stays 1 unless a shown advert supplies a readable timer.
     */
    public int countdownSeconds = 1;

    /**
     * 检查是否展示广告页
     * 如果启用广告，将显示广告界面，并开始倒计时
     * 否则只开始倒计时，结束后跳转到下一个页面
     */
    public void checkAndShow(AdvertAct act) {
        // Each fallback below returns right after starting the plain countdown, so only a record
        // that passes every check reaches showAdvert.
        getView().clearAdvertState();

        AdvertDto advertDto = (AdvertDto) act.getCache("Advert");
        if (advertDto == null) {
            Logger.log("广告页的地址 advertDto %s", "is null");
            startCountdown(act);
            return;
        }

        String path = advertDto.getPath();
        Logger.log("广告页的地址 path %s", path);
        if (path == null || path.isEmpty()) {
            startCountdown(act);
            return;
        }

        File file = new File(path);
        if (!file.exists()) {
            Logger.log("广告页的地址 文件不存在了");
            startCountdown(act);
            return;
        }

        advertDto = (AdvertDto) act.getCache("Advert");
        int count = Integer.parseInt(advertDto.getCount());
        // A count of zero or less means the advert has used up its allowed showings.
        if (count <= 0) {
            Logger.log("广告页 次数用完了");
            startCountdown(act);
            return;
        }

        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Start and end are epoch milliseconds; the advert shows only when start < now <= end,
            // and any parse failure falls back to the plain countdown.
            long startTime = Long.parseLong(advertDto.getStartime());
            Logger.log("广告页 开始时间 %s", format.format(new Date(startTime)));

            long endTime = Long.parseLong(advertDto.getEndtime());
            Logger.log("广告页 结束时间 %s", format.format(new Date(endTime)));

            long curTime = System.currentTimeMillis();
            Logger.log("广告页 当前时间 %s", format.format(new Date(curTime)));

            if (startTime >= curTime) {
                Logger.log("广告页 显示时间还未到");
                startCountdown(act);
                return;
            }

            if (endTime < curTime) {
                Logger.log("广告页 显示时间过期了");
                startCountdown(act);
                return;
            }
        }catch (Throwable e) {
            Logger.log("广告页 时间判断出现异常 %s", e.getMessage());
            startCountdown(act);
            return;
        }

        // 展示广告页
        getView().showAdvert();

        // 设置倒计时
        String timer = advertDto.getTimer();
        try {
            // Timer is in milliseconds and uses integer division, e.g. "5000" gives 5 and "1500"
            // gives 1; an unreadable value keeps the previous countdownSeconds.
            countdownSeconds = Integer.parseInt(timer) / 1000;
        }catch (Throwable e) {
            Logger.log("广告页倒计时 timer 有问题 %s", timer);
        }
        startCountdown(act);

        // 显示广告图片
        getView().showAdvertImage(path);

        // 更新可以展示的次数
        try {
            // Each showing lowers the stored count by one and writes it back, e.g. "3" becomes
            // "2"; once it reaches "0" the count check above skips the advert.
            int remainingCount = Integer.parseInt(advertDto.getCount());
            advertDto.setCount(String.valueOf(remainingCount -1));
            act.putCache("Advert", advertDto);
        }catch (Throwable e) {
            Logger.log("广告页  count 次数 -1 失败 %s", e.getMessage());
        }
    }

    /**
     * 开始倒计时
     */
    public void startCountdown(AdvertAct act) {
        // Replaces countdownTimer with a new timer, so cancelCountdown only stops the most recent
        // one.
        countdownTimer = new IntervalTimer();
        countdownTimer.start(act, countdownSeconds + 1, 1000L, l -> {
            Logger.log("广告页 倒计时 %s", l);
            getView().showCountdown(String.valueOf(countdownSeconds - l));

            // The label shows countdownSeconds - l, and navigation fires only on the tick where l
            // equals countdownSeconds, e.g. with 3 seconds it opens the next page when l is 3.
            if (countdownSeconds - l == 0L) {
                if (AppConfig.getInstance().getLanguageSettings().shouldShowWelcome()) {
                    getView().navigateToWelcome();
                } else {
                    getView().navigateToHome();
                }
            }
        });
    }

    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 为跳过按钮绑定事件
     */
    public void bindSkipButton(AdvertAct act, View skip) {
        activity = act;
        activity.setOnClick(skip, view -> {
            cancelCountdown();
            Logger.log("广告页 点击跳过");
            if (AppConfig.getInstance().getLanguageSettings().shouldShowWelcome()) {
                getView().navigateToWelcome();
            } else {
                getView().navigateToHome();
            }
        });
    }

    /**
     * 请求服务器数据中心的广告页信息
     * 如果未发生变更，将直接使用本地
     */
    public void requestAdvert(AdvertAct act) {
        model.loadAdvert(act, new AdvertResultHandler(this, act));
    }

    @Override
    public void release() {

    }
}
