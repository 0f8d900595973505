package app.module.connect.presenter;

import android.Manifest;

import com.allens.lib_base.base.BaseActivity;
import com.allens.lib_base.base.PermissionListener;

import java.util.List;

import app.lib.base.log.Logger;
import app.module.connect.model.BleConnectModel;
import app.module.connect.view.BleConnectView;
import base.mvp.BasePresenter;

/**
 * Starts the connect screen's checks: the scan needs the location permission; once granted the
 * view goes on to GPS (model.checkGps), refused it explains why (privacy dialog).
 */
public class BleConnectPresenter extends BasePresenter<BleConnectModel, BleConnectView> {

    public final String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public void checkPermissions(BaseActivity activity) {
        activity.checkPermissions(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                getView().onPermissionGranted();
            }

            @Override
            public void onDenied(List<String> denied) {
                Logger.log("定位权限被拒绝 %s", denied);
                getView().showPrivacyDialog();
            }
        });
    }
}
