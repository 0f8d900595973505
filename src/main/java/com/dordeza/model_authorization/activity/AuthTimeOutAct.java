/*
 * Shows the authorization timeout on the shared auth result layout. The visible retry button
 * reopens /authorization/act with the same sn extra, and the bottom button closes the screen.
 */
package com.dordeza.model_authorization.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_authorization.R;

/** Authorization got no answer: try again reopens it for the same SN; back closes. */
public class AuthTimeOutAct extends BaseActivity {

    @Autowired(name = "sn")
    public String deviceSn;

    @Override
    public int getLayoutId() {
        return R.layout.act_auth_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // inject fills deviceSn from the sn extra before creation continues. Without it, retry
        // would pass a null SN.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        ((TextView) findView(R.id.tv_auth_info)).setText(R.string.auth_time_out);
        TextView retry = (TextView) findView(R.id.btn_auth_next);
        retry.setText(R.string.auth_retry);
        retry.setVisibility(View.VISIBLE);
        setOnClick(retry, v -> {
            // Finishing after routing lets the new authorization attempt replace this screen
            // rather than stack on top of it.
            ARouter.getInstance().build("/authorization/act").withString("sn", deviceSn).navigation();
            finish();
        });
        setOnClick(findView(R.id.act_tv_register_new_user), v -> finish());
    }
}
