/*
 * Screen for the case with no Wi-Fi connection. Its button asks WifiUtils to switch Wi-Fi on, and
 * its back arrow finishes the host activity. Views are bound in initView before any listener is
 * attached.
 */
package com.dordeza.model_wifi.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dordeza.model_wifi.R;
import com.dordeza.model_wifi.R2;

import app.common.core.net.WifiUtils;
import app.common.core.ui.BaseFragment;

import java.util.Objects;

public class WifiNoConnectFragment extends BaseFragment {


    @BindView(R2.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    @BindView(R2.id.go_setting)
    public Button goSetting;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wifi_no_connect;
    }

    @Override
    public void initView(View inflated) {
        ButterKnife.bind(this, inflated);

        // 设置按钮事件
        goSetting.setOnClickListener(v -> {
            // requireNonNull throws if the button is clicked after the fragment has detached from
            // its context.
            WifiUtils.setWifiEnabled(true, Objects.requireNonNull(getContext()));
        });

        //退出按钮
        actTvRegisterNewUser.setOnClickListener(v -> {
            final Activity activity = getActivity();
            // The null check covers a click that arrives after the fragment has detached from its
            // activity.
            if (activity != null) {
                activity.finish();
            }
        });
    }
}
