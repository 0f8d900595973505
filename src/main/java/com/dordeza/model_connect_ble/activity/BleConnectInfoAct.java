/*
 * Shows the connection-info layout, where tapping the register-new-user view closes this screen
 * with finish.
 */
package com.dordeza.model_connect_ble.activity;

import android.os.Bundle;

import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_connect_ble.R;

public class BleConnectInfoAct extends BaseActivity{

    @Override
    public int getLayoutId() {
        return R.layout.act_connect_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {

        setOnClick(getView(R.id.act_tv_register_new_user), view -> finish());

    }

}
