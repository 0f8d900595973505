package com.allens.lib_base.base;

import java.util.List;

/** Result of BaseActivity.checkPermissions / applyPermissions. */
public interface PermissionListener {
    /** Every asked permission is granted. */
    void onGranted();

    /** The permissions the user refused. */
    void onDenied(List<String> denied);
}
