/*
 * Drives a device's authorization screen: it loads a language configuration for the device, checks
 * the SDK-reported state of the serial, and then registers the serial, finishes directly, or opens
 * a timeout, failure, success or region screen. The steps are chained by callbacks.
 * startDeviceConnect requests the config, and onLanguageResult stores it through LanguageManager
 * and calls startAuthorization. After a delay, startAuthorization may call regSn, whose reply
 * arrives in onRegComplete or onRegError. deviceSn, injected by ARouter, is the serial each step
 * forwards to the next screen and uses as the key of the stored database record.
 */
package com.dordeza.model_authorization.activity;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.google.gson.Gson;
import com.dordeza.lib_asr_ovs.language.DeviceType;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_authorization.R;
import com.dordeza.model_base.bean.RegisterSnBean;
import com.dordeza.model_base.bean.SdkInitSnBean;
import com.dordeza.model_base.db.SNDbModel;

import app.lib.base.log.Logger;
import app.common.base.timer.DelayTimer;
import app.device.authorization.callback.AuthFinishCallback;
import app.device.authorization.callback.RouteFinishCallback;
import app.callback.language.LanguageCallback;
import app.callback.register.RegCallback;
import app.config.AppConfig;
import app.config.ServerUrls;
import app.language.LanguageManager;
import app.sdk.language.LanguageConfigManager;
import app.sdk.register.RegSnManager;

import org.litepal.LitePal;

@Route(path = "/authorization/act")
public class AuthorizationAct extends BaseActivity implements RegCallback, LanguageCallback {

    /**
     * Filled by ARouter from the "sn" extra during inject in onCreate; it stays null if the caller
     * passed none.
     */
    @Autowired(name = "sn")
    public String deviceSn;   //认证SN

    @Override
    public int getLayoutId() {
        return R.layout.act_authorization;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        boolean internationalBuild = AppConfig.getInstance().getLanguageSettings().isInternational();
        // INVISIBLE rather than GONE keeps the text's space in the layout, so nothing shifts on
        // international builds.
        if (internationalBuild) {
            getViewById(R.id.tv_connect_success).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so deviceSn is already set while the base class's
        // creation steps run.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onRegError(Throwable error) {
        // After three seconds, opens the timeout screen with the serial and closes this one.
        new DelayTimer().start(3000, (Long p)->{
            Bundle payResultBundle = new Bundle();
            payResultBundle.putString("sn", deviceSn);
            startActWithBundle(AuthTimeOutAct.class, payResultBundle);
            finish();
        });
    }


    @Override
    public void startDeviceConnect() {
        Logger.info("AuthorizationAct 检查 sn %s", deviceSn);


        showLoadingAnimation();
        // Stored device version, defaulting to Version1's code; only the domestic branch reads it.
        int devVersion = getSpValue("devVersion", BleDeviceVersion.Version1.code);   //设备版本


        boolean internationalBuild = AppConfig.getInstance().getLanguageSettings().isInternational();
        // International devices always use InterVersion1, and inside this branch the ternaries
        // always take the empty-string side, so no user token or id is sent.
        if (internationalBuild) {
            LanguageConfigManager.getInstance()
                      .loadLanguageConfig(
                                getActivityContext(),  DeviceType.InterVersion1,
                                getSpValue("devSn", ""), ServerUrls.primaryKey,
                                AppConfig.getInstance().getLanguageSettings().isInternational() ? "" : getSpValue("User_Token", ""),
                                AppConfig.getInstance().getLanguageSettings().isInternational() ? "" : getSpValue("User_Id", ""), this);

        } else {
            // Domestic devices get DomesticVersion1 only when the stored version equals Version1's
            // code, DomesticVersion2 for any other value, and the stored token and id are sent.
            LanguageConfigManager.getInstance()
                      .loadLanguageConfig(
                                getActivityContext(), devVersion == BleDeviceVersion.Version1.code ? DeviceType.DomesticVersion1 : DeviceType.DomesticVersion2,
                                getSpValue("devSn", ""), ServerUrls.primaryKey,
                                AppConfig.getInstance().getLanguageSettings().isInternational() ? "" : getSpValue("User_Token", ""),
                                AppConfig.getInstance().getLanguageSettings().isInternational() ? "" : getSpValue("User_Id", ""), this);
        }

    }


    /**
     * Must run after initFromSdk has stored the bean, which onLanguageResult ensures by calling it
     * first.
     */
    public final void startAuthorization() {
        Logger.info("[AuthorizationAct] 开始鉴权");
        SparkSDK.notifyIng(getStringRes(R.string.dev_notify_ing));

        // Waits 2 s, then reads the bean that initFromSdk filled in onLanguageResult.
        new DelayTimer().start(2000, (Long p)->{
            SdkInitSnBean authInter = LanguageManager.getInstance().getSdkInitBean();
            Logger.info("检查 鉴权 等信息 authInter %s", authInter);
            // Keeps the text before the first underscore, e.g. "0_xx" gives "0"; a type with no
            // underscore is kept whole.
            String interFlag = authInter.getType().split("_")[0];
            boolean internationalBuild = AppConfig.getInstance().getLanguageSettings().isInternational();
            // International: flag "0" opens the region screen with type 1; otherwise a disabled
            // device goes to failure and an enabled one falls through to registration.
            if (internationalBuild) {
                Logger.debug("国际版判断只要不是0 就给激活");
                if (interFlag.equals("0")) {
                    Logger.info("国际版 发现 是国内设备 提示 需要在国内");
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    startActWithBundle(AuthInterAct.class, bundle);
                    finish();
                    return;

                } else {
                    Logger.info("如果是国际版设备 判断是否禁用");
                    if (authInter.isDisabled()) {
                        Logger.debug("设备不可用 被锁定");
                        startAct(AuthFailedAct.class);
                        finish();
                        return;
                    }
                }
            } else {
                // Domestic: a disabled device fails, an enabled one with a flag other than "0"
                // finishes without registering, and "0" falls through to registration.
                Logger.info("如果是国内版设备 判断是否禁用");
                if (authInter.isDisabled()) {
                    Logger.debug("设备不可用 被锁定");
                    startAct(AuthFailedAct.class);
                    finish();
                    return;

                } else {
                    Logger.debug("国内版本 是0的话，就要调用 regSN  不是0的话，就直接可以用");
                    if (!interFlag.equals("0")) {
                        Logger.debug("不是哦 直接用");
                        notifyFinishRoute();
                        return;
                    }
                }
            }

            Logger.debug("开始 执行 registerSN");
            // Reached only by an international device with a non-"0" flag or a domestic one with
            // "0", neither disabled; the reply arrives in onRegComplete.
            RegSnManager.getInstance().regSn("", "", deviceSn, "", ServerUrls.primaryKey, this);
        });
    }


    /**
     * 显示Lottie加载动画
     */
    public final void showLoadingAnimation() {
        LottieAnimationView lottieView = (LottieAnimationView) this.findViewById(R.id.lottie_config_ing);
        lottieView.setAnimation("authorization_ing.json");
        lottieView.loop(true);
        lottieView.playAnimation();
    }


    /**
     * 配置 发出鉴权完成
     */
    public final void notifyAuthFinish() {
        // Ends the SDK flow with AuthFinishCallback; notifyFinishRoute differs only by passing
        // RouteFinishCallback.
        SparkSDK.notifyFinish(new AuthFinishCallback(this));
    }


    @Override
    public void onLanguageResult(String info, boolean isSpare) {
        // When isSpare is false the config is dropped, and after two seconds the timeout screen
        // opens with the serial; this screen is not finished here.
        if (!isSpare) {
            new DelayTimer().start(2000, (Long p)->{
                Bundle payResultBundle = new Bundle();
                payResultBundle.putString("sn", deviceSn);
                startActWithBundle(AuthTimeOutAct.class, payResultBundle);
            });
            return;
        }

        // Stored first, because startAuthorization reads it back through getSdkInitBean.
        LanguageManager.getInstance().initFromSdk(info);
        startAuthorization();  //2 调用 sdk 服务器检查鉴权接口

    }


    @Override
    public void onRegComplete(String info) {

        boolean internationalBuild = AppConfig.getInstance().getLanguageSettings().isInternational();
        // International replies are not parsed; the decision reads the bean stored earlier by
        // initFromSdk.
        if (internationalBuild) {
            Logger.info("国际版 registerSN 等待2S 之后  跳转界面");
            new DelayTimer().start(2000, (Long p)->{
                SdkInitSnBean sdkBean = LanguageManager.getInstance().getSdkInitBean();
                Logger.debug("国际版 config %s", sdkBean.toString());
                AppConfig.getInstance().getTtsSettings().setRecord(sdkBean.isRecord());

                // Global "1" saves and finishes; sku "taiwan" does the same and also sets sku type
                // 1; otherwise a null or empty global opens the timeout screen and any other value
                // opens the region screen.
                if ("1".equals(sdkBean.getGlobal())) {
                    saveSnRecord(sdkBean);
                    notifyFinishRoute();

                } else if (sdkBean.getSku() != null && sdkBean.getSku().equals("taiwan")) {
                    saveSnRecord(sdkBean);
                    AppConfig.getInstance().getTtsSettings().setSkuType(1);
                    notifyFinishRoute();
                } else {
                    if (sdkBean.getGlobal() == null || sdkBean.getGlobal().isEmpty()) {
                        Bundle timeOutBundle = new Bundle();
                        timeOutBundle.putString("sn", deviceSn);
                        startActWithBundle(AuthTimeOutAct.class, timeOutBundle);

                    } else {
                        Bundle internationalBundle = new Bundle();
                        internationalBundle.putInt("type", 1);
                        startActWithBundle(AuthInterAct.class, internationalBundle);
                    }

                }

            });


        } else {
            Logger.info("国内版 registerSN 等待2S 之后  跳转界面");
            // The record flag is applied at once; only the screen change waits two seconds.
            RegisterSnBean regSnBean = new Gson().fromJson(info, RegisterSnBean.class);
            AppConfig.getInstance().getTtsSettings().setRecord(regSnBean.isRecord());
            new DelayTimer().start(2000, (Long p)->{
                // Status 0 saves and opens success, 1 saves and finishes through the SDK, 2
                // enables card checking and stores remaining days without saving, 3 opens failure;
                // any other status changes nothing.
                if (regSnBean.getStatus() == 0) {
                    saveSnRecord(LanguageManager.getInstance().getSdkInitBean());
                    putSpValue("isCardsCheck", false);
                    startAct(AuthSuccessAct.class);
                    finish();

                } else if (regSnBean.getStatus() == 1) {
                    saveSnRecord(LanguageManager.getInstance().getSdkInitBean());
                    putSpValue("isCardsCheck", false);
                    notifyAuthFinish();

                } else if (regSnBean.getStatus() == 2) {
                    // remain_time is in seconds and the division truncates, e.g. 200000 gives 2
                    // days, while anything under a day, or negative, becomes 1.
                    int dayDiff = regSnBean.getRemain_time() / (24 * 60 * 60);
                    int day = dayDiff <= 0 ? 1 : dayDiff;
                    Bundle bundle = new Bundle();
                    bundle.putInt("day", day);
                    putSpValue("isCardsCheck", true);

                    AppConfig.getInstance().getRunInfo().setRemainDays(day);
                    notifyAuthFinish();

                } else if (regSnBean.getStatus() == 3) {
                    putSpValue("isCardsCheck", false);
                    startAct(AuthFailedAct.class);
                    finish();
                }

            });
        }
    }

    /**
     * 保存 sn 的数据库记录
     */
    public final void saveSnRecord(SdkInitSnBean sdkInitSnBean) {

        // Reuses the newest row for this serial, so repeated activations update it rather than
        // adding duplicates; a new row is made only when none exists.
        SNDbModel sql = LitePal.where("sn = ?", this.deviceSn).findLast(SNDbModel.class);
        Logger.info("保存 sn [%s] 是否已经激活 sql %s", deviceSn, sql);

        if (sql == null) {
            sql = new SNDbModel();
        }

        sql.setSn(deviceSn);
        sql.setRecord(sdkInitSnBean.isRecord() ? 1 : 0);
        sql.setRegister(1);
        sql.save();

    }

    public final void notifyFinishRoute() {
        SparkSDK.notifyFinish(new RouteFinishCallback(this));
    }

}
