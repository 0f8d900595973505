/*
 * Shows the connection-success page, then drives a chain of device callbacks that ends in an
 * activation check. initView requests the serial through a version-specific listener, which loads
 * the language config with this fragment as callback. onLanguageResult then either checks auth
 * directly or compares the device's language MD5, which may push a language file first;
 * onSendDataFinish resumes the check after that push. checkActivation reads the newest local SN
 * record, and the overseas flag chooses between direct navigation and a bind button.
 */
package app.device.auth;

import android.app.Activity;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.dordeza.lib_asr_ovs.language.DeviceType;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.bean.RecordTime;
import com.dordeza.lib_spark_sdk.model_ble.version.impl.OnBleDataStatusListener;
import com.dordeza.model_base.bean.SdkInitSnBean;
import com.dordeza.model_base.db.SNDbModel;
import com.dordeza.model_connect_ble.R;

import app.callback.language.LanguageCallback;
import app.config.AppConfig;
import app.config.ServerUrls;
import app.language.LanguageManager;
import app.sdk.language.LanguageConfigManager;
import app.lib.base.log.Logger;
import app.common.core.ui.BaseFragment;
import base.util.DelayHelper;
import com.alibaba.android.arouter.launcher.ARouter;

import org.litepal.LitePal;

//连接成功 碎片页
public class ConnectSuccessFragment extends BaseFragment implements OnBleDataStatusListener, LanguageCallback {

    /**
     * Set only just before a language file is sent. onSendDataFinish clears it and runs checkAuth,
     * so a send completion with no pending language push does not re-run the check.
     */
    public boolean pendingSend;

    public static ConnectSuccessFragment newInstance() {
        return new ConnectSuccessFragment();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_success;
    }

    @Override
    public void initView(View view) {
        LottieAnimationView anim = view.findViewById(R.id.lottie_success);
        anim.setAnimation("anim_connect_success.json");
        anim.playAnimation();
        //隐藏 激活 设备 按钮
        findView(R.id.btn_config).setVisibility(View.GONE);
        // The SDK-reported version picks the serial listener, and so the DeviceType the language
        // config is loaded for.
        if (isVersion1()) {
            requestSnForVersion1();
        } else {
            requestSnForVersion2();
        }
        SparkSDK.getFirmVersion(new FirmVersionListener(this));
    }

    public final boolean isVersion1() {
        return SparkSDK.getVersion() == BleDeviceVersion.Version1;
    }

    public final void requestSnForVersion1() {
        getDevSn(new Version1SnListener(this));
    }

    public final void requestSnForVersion2() {
        getDevSn(new Version2SnListener(this));
    }

    private void getDevSn(OnCmdListener<String> listener) {
        SparkSDK.getSn(new DevSnListener(this, listener));
    }

    /**
     * DevMd5Listener logs the device MD5 and passes success or failure straight to the given
     * listener.
     */
    private void getDevJsonMd5(OnCmdListener<String> listener) {
        SparkSDK.getMd5(new DevMd5Listener(this, listener));
    }

    @Override
    public boolean onVersion2Init(String version, String sn, String bleName, int battery, String mac, String token) {
        return true;
    }

    @Override
    public boolean onBeforeStart(String action) {
        return true;
    }

    @Override
    public void onBleListenIng(Long endTime, String txt) {

    }

    @Override
    public void onASRData(int index, byte[] asrData, boolean end) {

    }

    @Override
    public void onParsePointPush(BleDeviceVersion version, String pointContent) {
    }

    @Override
    public void onSaveG722Data(int index, byte[] g722data, boolean end, long timeStamp) {
    }

    @Override
    public void onTranslationIng() {
    }

    @Override
    public void onSendDataIng() {
    }

    @Override
    public void onSendDataFinish() {
        // Clears the loading indicator that LanguageMd5Listener shows before the language send.
        hideLoading();
        if (pendingSend) {
            pendingSend = false;
            checkAuth();
        }
    }

    /**
     * Overseas builds use the international check and all others the domestic one. Both rely on
     * checkActivation to decide whether the device is registered.
     */
    public final void checkAuth() {
        if (AppConfig.getInstance().getLanguageSettings().isOverseas()) {
            checkInternationalAuth();
        } else {
            checkDomesticAuth();
        }
    }

    public final void checkDomesticAuth() {
        Logger.info("国内版检验设备鉴权 ");
        // When the device is not registered, checkActivation has already shown the bind button and
        // sent its own start notice before returning false.
        Boolean execute = checkActivation();
        if (execute) {
            Logger.info("国内版检验设备鉴权 当前设备已完成绑定注册");
            // On the registered path this clears the stored isCardsCheck flag and waits 2000
            // through DelayHelper. It then tells the device the flow is finished, and
            // GroupNavListener opens the group screen.
            putValue("isCardsCheck", false);
            new DelayHelper().runDelayed(this, 2000, it -> {
                SparkSDK.notifyFinish(new GroupNavListener(this));
            });
            return;
        }
        //显示 选 绑定设备 按钮
        findView(R.id.btn_config).setVisibility(View.VISIBLE);
        // On the unregistered path a second start notice goes out. Only when it succeeds does
        // AuthClickListener attach the button's click handler.
        String sn = AppConfig.getInstance().getTtsSettings().getSn();
        SparkSDK.notifyStart(getStringRes(R.string.dev_notify_start), new AuthClickListener(this, sn));
    }

    public final void checkInternationalAuth() {
        Logger.info("国际版检验设备鉴权 ");
        Boolean execute = checkActivation();
        // When the device is not registered, checkActivation has already opened the authorization
        // screen and finished the activity, so nothing more happens here.
        if (!execute) return;
        // The init bean is read now, before the delay, and handed to AuthRouteListener for region
        // routing.
        SdkInitSnBean bean = LanguageManager.getInstance().getSdkInitBean();
        new DelayHelper().runLater(2000, it -> {
            SparkSDK.notifyFinish(new AuthRouteListener(this, bean));
        });
    }

    //检查是否 已经激活
    public final Boolean checkActivation() {
        // Copies the bean's recording-device flag into the TTS settings. The device counts as
        // activated only if the newest SNDbModel row for the current serial has register equal to
        // 1. With no row or any other value, the unregistered branch runs and false is returned.
        SdkInitSnBean bean = LanguageManager.getInstance().getSdkInitBean();
        Logger.info("检查 鉴权 等信息 %s", bean);
        boolean record = bean.isRecord();//是否 是 录音笔
        Logger.info("检查 是否是录音设备 %s", record);
        AppConfig.getInstance().getTtsSettings().setRecord(record);
        String sn = AppConfig.getInstance().getTtsSettings().getSn();
        //检查 设备是否 已经注册过
        SNDbModel last = LitePal.where("sn = ?", sn).findLast(SNDbModel.class);
        Logger.info("检查 sn [%s] 是否已经激活 sql %s", sn, last);
        if (last != null && last.getRegister() == 1) {
            Logger.info("检查 鉴权 已经register过了");
            return true;
        } else {
            Logger.info("设备没有激活,通知设备 连接成功 请在app 中配置设备");
            //通知 设备  配置 设备  配置成功 退出当前页
            if (AppConfig.getInstance().getLanguageSettings().isOverseas()) {
                // Overseas devices skip the bind button and go straight to authorization with the
                // serial.
                Logger.log("国际版不需要按钮 直接进入");
                ARouter.getInstance()
                        .build("/authorization/act")
                        .withString("sn", sn)
                        .navigation();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else {
                //显示 选 绑定设备 按钮
                findView(R.id.btn_config).setVisibility(View.VISIBLE);
                //开始激活绑定之旅
                String stringRes = getStringRes(R.string.dev_notify_start);
                SparkSDK.notifyStart(stringRes, new NotifyStartListener(this, sn));
            }
        }
        return false;
    }

    /**
     * LanguageMd5Listener decides whether to push a new language file or to go on to checkAuth.
     */
    public final void checkLanguageMd5() {
        getDevJsonMd5(new LanguageMd5Listener(this));
    }

    @Override
    public void onLanguageResult(String sn, boolean result) {
        // The result flag is not consulted, and the init bean is rebuilt from the serial either
        // way. After 2000, version 1 devices skip the MD5 comparison.
        LanguageManager.getInstance().initFromSdk(sn);
        new DelayHelper().runLater(2000, it -> {
            if (isVersion1()) {
                checkAuth();
            } else {
                checkLanguageMd5();
            }
        });
    }

    // 按设备类型加载语言配置
    public final void uploadLanguage(String sn, DeviceType deviceType) {
        // Overseas builds pass empty strings for token and user id. Domestic builds read the
        // stored User_Token and User_Id, defaulting to empty. This fragment receives
        // onLanguageResult.
        LanguageConfigManager.getInstance().loadLanguageConfig(getContext(), deviceType,
                sn,
                ServerUrls.primaryKey,
                AppConfig.getInstance().getLanguageSettings().isOverseas() ? "" : getStoredString("User_Token", ""),
                AppConfig.getInstance().getLanguageSettings().isOverseas() ? "" : getStoredString("User_Id", ""), this);
    }

    @Override
    public void onSetCompleteTime(RecordTime recordTime) {

    }


    /**
     * Static entry points the listener classes use to drive the fragment.
     */
    public static void applyLanguage(ConnectSuccessFragment fragment, String sn, DeviceType type) {
        fragment.uploadLanguage(sn, type);
    }

    public static void resumeAuth(ConnectSuccessFragment fragment) {
        fragment.checkAuth();
    }

    public static boolean setPendingSend(ConnectSuccessFragment fragment, boolean pendingSend) {
        return fragment.pendingSend = pendingSend;
    }
}
