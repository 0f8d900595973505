/*
 * First step of cancelling an account. The user must tick the agreement, either by its text or by
 * its icon, before the confirm button goes on. Confirming shows a ConfirmDialog, and accepting it
 * opens UnRegisterCodeAct and closes this screen. Another link opens the cancellation agreement as
 * a web page through an ARouter route.
 */
package com.dordeza.model_user_info.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.base.BaseActivity;
import com.zhytek.itranslator.R;

import app.config.ServerUrls;
import lib.app.util.log.DebugLog;
import lib.app.user.dialog.ConfirmDialog;

/**
 * 说明: 注销页面
 */
public class UnRegisterAct extends BaseActivity {
    @BindView(R.id.act_tv_register_new_user)
    public ImageView actTvRegisterNewUser;
    @BindView(2131427671)
    public TextView unregister_tv_agree_second;
    @BindView(2131427675)
    public TextView unregister_tv_sure;
    @BindView(2131427670)
    public TextView unregister_tv_agree_first;
    @BindView(2131427673)
    public TextView unregister_tv_no;
    @BindView(2131427666)
    public ImageView unregister_img;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reegister;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
    }

    @Override
    public void initListeners() {
        //返回上一页
        actTvRegisterNewUser.setOnClickListener(v -> finish());
        //不注销了 返回上一页
        unregister_tv_no.setOnClickListener(v -> finish());
        //账号注销的协议
        unregister_tv_agree_second.setOnClickListener(v -> ARouter
                .getInstance()
                .build("/web/act")
                .withString("url", ServerUrls.baseUrl + "policies/cancelling-agreement")
                .withString("title", "注销协议")
                .navigation());

        // The text and the image flip the same flag and redraw the same icon, so both stay in step
        // whichever one is tapped.
        unregister_tv_agree_first.setOnClickListener(v -> {
            agreed = !agreed;
            unregister_img.setImageResource(agreed ? R.mipmap.unregister_yes : R.mipmap.unregister_no);
        });
        unregister_img.setOnClickListener(v -> {
            agreed = !agreed;
            unregister_img.setImageResource(agreed ? R.mipmap.unregister_yes : R.mipmap.unregister_no);
        });

        //申请注销
        unregister_tv_sure.setOnClickListener(v -> {
            // agreed starts false, so the user must tick at least once before the dialog can open.
            if (!agreed) {
                Toast.makeText(UnRegisterAct.this, "阅读并同意《账号注销协议》", Toast.LENGTH_SHORT).show();
                return;
            }

            final ConfirmDialog dialog = new ConfirmDialog(UnRegisterAct.this);
            dialog.initView()
                    .initData()
                    .show();
            // The click listener is attached after show; only accepting the dialog moves on to the
            // code step.
            dialog.setOnClick(v1 -> {
                DebugLog.log("确认注销");
                dialog.dismiss();
                // finish closes this screen once the code screen is started, so going back from
                // there skips it.
                startActivity(UnRegisterCodeAct.class);
                finish();
            });
        });
    }

    /**
     * Defaults to false; only the two toggle listeners change it.
     */
    public boolean agreed;//是否同意了协议
}
