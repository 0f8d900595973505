package app.device.authorization.callback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_authorization.activity.AuthorizationAct;

/**
 * A device allowed without (or after an international) registration acknowledged the finish
 * notice: opens the main screen and closes authorization.
 */
public class RouteFinishCallback implements OnCmdListener<Boolean> {
    public final AuthorizationAct activity;

    public RouteFinishCallback(AuthorizationAct activity) {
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
