/*
 * Fills the "me" tab's five rows and keeps the translator row's battery figure current.
 * onViewCreated looks up each row, gives it text and an icon, and makes a tap open an ARouter
 * path. The translator row is held in a field because onResume writes the battery level into its
 * right-hand text. bindRow and open are shared helpers, and bindRow returns the row so the caller
 * can change it further.
 */
package com.dordeza.model_main.fragment;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.model_main.R;
import com.dordeza.model_main.view.MeFragmentItemRightView;
import com.dordeza.model_main.view.MeFragmentItemView;

import app.common.core.ui.BaseFragment;

/**
 * The "me" tab: the translator (with its battery), the account, the recordings, the offline packs
 * and the settings, each row opening its screen.
 */
public class MeFragment extends BaseFragment {

    /**
     * Kept past onViewCreated so onResume can write the battery percentage into this row; onResume
     * therefore depends on onViewCreated having run first.
     */
    public MeFragmentItemRightView myTranslator;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    public void onViewCreated(View view) {
        myTranslator = view.findViewById(R.id.me_my_translator);
        myTranslator.setItem(getResString(R.string.me_my_translator), R.mipmap.img_dev_v2);
        myTranslator.setOnClickListener(v -> open("/mytranslator/act"));
        bindRow(view, R.id.me_user_info, R.string.me_user_info, R.mipmap.heard_def, "/user_info/act");
        bindRow(view, R.id.me_record, R.string.me_record, R.mipmap.ic_record_file, "/record/act");
        bindRow(view, R.id.me_offline, R.string.me_offline, R.mipmap.ic_check, "/offline/act");
        // The settings row comes last, so its divider is hidden; this works because bindRow hands
        // back the row it set up.
        bindRow(view, R.id.me_setting, R.string.me_setting, R.mipmap.ic_arrow_right, "/setting/act").hideLine();
    }

    /**
     * Finds the row by id, sets its label from the string resource and its icon, and routes a tap
     * to path.
     */
    public final MeFragmentItemView bindRow(View view, int id, int text, int icon, String path) {
        MeFragmentItemView row = view.findViewById(id);
        row.setItem(getResString(text), icon);
        row.setOnClickListener(v -> open(path));
        return row;
    }

    /**
     * Asks ARouter for whatever screen is registered under path and navigates to it.
     */
    public final void open(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /** The battery of a connected translator, read again whenever the page comes back. */
    @Override
    public void onResume() {
        super.onResume();
        // Clears the last reading first, so a disconnected device or a failed query leaves the
        // field blank rather than showing an old value.
        myTranslator.setRight("");
        if (SparkSDK.isConnect()) {
            SparkSDK.getPower(new OnCmdListener<Integer>() {
                @Override
                public void onSuccess(Integer power) {
                    // The level arrives as a number and is shown with a percent sign, for example
                    // 85 becomes "85%".
                    myTranslator.setRight(power + "%");
                }

                @Override
                public void onFailed(Throwable throwable) {
                }
            });
        }
    }
}
