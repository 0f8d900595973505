/*
 * Shows a prompt page for disconnecting from the device. One button only closes the host activity;
 * the other ends the connection by calling removeKey for the MAC address, version and serial keys,
 * calling SparkSDK.clear(), closing the activity and posting a ConnectFinishEvent on the default
 * EventBus.
 */
package app.connect.disconnect;

import android.app.Activity;
import android.view.View;

import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.model_my_translator.R;

import org.greenrobot.eventbus.EventBus;

import app.lib.base.log.Logger;
import app.common.core.ui.BaseFragment;
import app.event.ConnectFinishEvent;

/**
 * 断开连接提示页
 */
public class DisconnectFragment extends BaseFragment {

    public static DisconnectFragment newInstance() {
        return new DisconnectFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_disconnect;
    }

    @Override
    public void initView(View view) {
        View tvNewUser = view.findViewById(R.id.act_tv_register_new_user);
        tvNewUser.setOnClickListener(v -> {
            finishActivity();
        });

        View nextButton = view.findViewById(R.id.act_register_next);
        nextButton.setOnClickListener(v -> {
            Logger.log("点击立即连接");
            //强制终止连接
            removeKey("devMacAddress");
            removeKey("devVersion");
            removeKey("devSn");

            SparkSDK.clear();
            finishActivity();
            EventBus.getDefault().post(new ConnectFinishEvent());
        });
    }

    /**
     * Null-checks getActivity() because the fragment may be detached when a click arrives; in that
     * case nothing happens.
     */
    public final void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
