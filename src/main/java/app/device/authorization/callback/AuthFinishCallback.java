package app.device.authorization.callback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_authorization.activity.AuthorizationAct;

/**
 * After a domestic registration (status 1 activated, 2 trial period) the device acknowledged the
 * finish notice: opens the main screen and closes authorization.
 */
public class AuthFinishCallback implements OnCmdListener<Boolean> {
    public final AuthorizationAct activity;

    public AuthFinishCallback(AuthorizationAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean result) {
        ARouter.getInstance()
                .build("/main/group")
                .navigation();
        activity.finish();
    }

    @Override
    public void onFailed(Throwable throwable) {
    }
}
