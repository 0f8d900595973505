package com.app.update.fragment;

import com.dordeza.model_update_dev.R;

import app.common.core.ui.BaseFragment;

/**
 * The device update failed (a file could not be downloaded or the device refused it); the page's
 * close button is shown with it.
 */
public class DevUpdateDefaultFragment extends BaseFragment {

    public static DevUpdateDefaultFragment newInstance() {
        return new DevUpdateDefaultFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fg_dev_update_default;
    }
}
