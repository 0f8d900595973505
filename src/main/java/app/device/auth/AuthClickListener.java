/*
 * Arms the fragment's bind button once a device command reports success. A tap routes to the
 * authorization screen with the serial captured at construction, then closes the hosting activity.
 * A failed command leaves the button's click handler as it was.
 */
package app.device.auth;

import android.app.Activity;
import android.view.View;

import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_connect_ble.R;

import com.alibaba.android.arouter.launcher.ARouter;

public class AuthClickListener implements OnCmdListener<Boolean> {
    public final ConnectSuccessFragment fragment;
    public final String sn;

    public AuthClickListener(ConnectSuccessFragment fragment, String sn) {
        this.fragment = fragment;
        this.sn = sn;
    }

    @Override
    public void onSuccess(Boolean result) {
        View auth = fragment.findView(R.id.btn_config);
        auth.setOnClickListener(v -> {
            //开始激活绑定之旅
            ARouter.getInstance()
                    .build("/authorization/act")
                    .withString("sn", sn)
                    .navigation();
            // getActivity is null once the fragment is detached, so finishing is skipped then.
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }

    @Override
    public void onFailed(Throwable throwable) {
    }
}
