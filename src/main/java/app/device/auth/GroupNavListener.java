/*
 * Once the device acknowledges the finish notice, opens the group screen and closes the hosting
 * activity. A failure does nothing.
 */
package app.device.auth;

import android.app.Activity;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;

import com.alibaba.android.arouter.launcher.ARouter;

public class GroupNavListener implements OnCmdListener<Boolean> {
    public final ConnectSuccessFragment fragment;

    public GroupNavListener(ConnectSuccessFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Boolean result) {
        ARouter.getInstance()
                .build("/main/group")
                .navigation();
        // Skipped when the fragment is detached and getActivity returns null.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onFailed(Throwable throwable) {

    }
}
