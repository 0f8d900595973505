/*
 * Shows the activation result on the shared auth result layout and turns its next button into a
 * visible start button.
 */
package com.dordeza.model_authorization.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_authorization.R;

/** The device was activated: start opens the main screen; back closes. */
public class AuthSuccessAct extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.act_auth_result;
    }

    @Override
    public void initData() {
        ((TextView) findView(R.id.tv_auth_info)).setText(R.string.auth_success);
        TextView next = (TextView) findView(R.id.btn_auth_next);
        next.setText(R.string.auth_start);
        next.setVisibility(View.VISIBLE);
        // Start routes to /main/group and then finishes, so pressing back on the main screen does
        // not return here.
        setOnClick(next, v -> {
            ARouter.getInstance().build("/main/group").navigation();
            finish();
        });
        setOnClick(findView(R.id.act_tv_register_new_user), v -> finish());
    }
}
