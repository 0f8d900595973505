package com.app.update.fragment;

import android.app.Activity;
import android.view.View;

import com.dordeza.model_update_dev.R;

import app.common.core.ui.BaseFragment;

/**
 * The device update finished: the device restarts with it. The page's own close button is hidden
 * and back is disabled there, so this page's button closes it.
 */
public class DevUpdateDoneFragment extends BaseFragment {

    public static DevUpdateDoneFragment newInstance() {
        return new DevUpdateDoneFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_dev_update_done;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.dev_update_done_ok).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        });
    }
}
