/*
 * Shows the locked-device result on the shared auth result layout: the info text says
 * authorization failed, and the bottom button only closes the screen.
 */
package com.dordeza.model_authorization.activity;

import android.widget.TextView;

import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_authorization.R;

/** The device is locked and cannot be activated; back closes. */
public class AuthFailedAct extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.act_auth_result;
    }

    @Override
    public void initData() {
        ((TextView) findView(R.id.tv_auth_info)).setText(R.string.auth_failed);
        setOnClick(findView(R.id.act_tv_register_new_user), v -> finish());
    }
}
