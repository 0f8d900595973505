/*
 * After the device acknowledges the finish notice, routes by the region fields of the SDK init
 * bean captured when the listener was built, then closes the hosting activity. A failed command
 * does nothing, so there is no navigation and no finish.
 */
package app.device.auth;

import android.app.Activity;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_base.bean.SdkInitSnBean;

import app.lib.base.log.Logger;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 鉴权后, 跳转页面
 */
public class AuthRouteListener implements OnCmdListener<Boolean> {
    public final ConnectSuccessFragment fragment;
    public final SdkInitSnBean bean;

    public AuthRouteListener(ConnectSuccessFragment fragment, SdkInitSnBean data) {
        this.fragment = fragment;
        this.bean = data;
    }

    /**
     * A global value of "1" wins before the SKU is looked at. Global and Taiwan-SKU devices both
     * go to the group screen, and everything else goes to the mainland auth screen with type 1.
     */
    @Override
    public void onSuccess(Boolean result) {
        //判断是否 为 国际版
        if (bean.getGlobal().equals("1")) {
            Logger.info("鉴权 为 国际版设备");
            ARouter.getInstance()
                    .build("/main/group")
                    .navigation();
        }else {
            //判断 是否为 台湾版  台湾版 的代码是  taiwan
            if (bean.getSku() != null && bean.getSku().equals("taiwan")) {
                Logger.info("鉴权 为 台湾版设备");
                ARouter.getInstance()
                        .build("/main/group")
                        .navigation();
            } else {
                Logger.info("鉴权 为 大陆版设备");
                ARouter.getInstance().build("/auth_inter/act")
                        .withInt("type", 1).navigation();
            }
        }

        // Runs after every branch, so the page closes whichever screen was opened.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {
    }
}
