/*
 * Shows the wrong-region result on the shared auth result layout. The type extra that ARouter
 * injects is logged before the text is set, and the bottom button only closes the screen.
 */
package com.dordeza.model_authorization.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_authorization.R;

import app.lib.base.log.Logger;

/**
 * The device belongs to another region (type 1: a mainland device on the international app);
 * back closes.
 */
@Route(path = "/auth_inter/act")
public class AuthInterAct extends BaseActivity {

    @Autowired(name = "type")
    public int type;

    @Override
    public int getLayoutId() {
        return R.layout.act_auth_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // inject runs before the rest of creation so type already holds the routed extra when it
        // is later read and logged.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        Logger.info("设备区域不符 type %s", type);
        ((TextView) findView(R.id.tv_auth_info)).setText(R.string.auth_inter);
        setOnClick(findView(R.id.act_tv_register_new_user), v -> finish());
    }
}
