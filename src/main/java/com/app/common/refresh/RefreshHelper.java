package com.app.common.refresh;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** Sets up a list's pull-to-refresh layout. */
public class RefreshHelper {

    public static void setup(Fragment fragment, SmartRefreshLayout refresh) {
        refresh.setEnabled(true);
    }
}
