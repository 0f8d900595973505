package app.module.userinfo.model;

import android.Manifest;
import android.app.Activity;

import com.allens.lib_base.base.PermissionListener;
import com.dordeza.model_user_info.activity.UserInfoAct;

import java.util.List;

import app.config.AppConfig;
import app.http.HttpManager;
import base.mvp.BaseModel;
import base.net.RequestClient;
import base.net.callback.RequestCallback;

/** The profile's data: the camera permission and the user server's requests (with the user token). */
public class UserInfoModel implements BaseModel {

    /** Opens the camera once the camera permission is granted; a refusal counts as a failed pick. */
    public void requestCamera(final UserInfoAct act) {
        act.checkPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
            @Override
            public void onGranted() {
                act.openCamera();
            }

            @Override
            public void onDenied(List<String> denied) {
                act.onImagePickError();
            }
        });
    }

    public <T> void request(Activity activity, Class<T> cls, String path, RequestCallback<T> callback) {
        RequestClient client = HttpManager.getInstance().newRequest();
        client.setToken(AppConfig.getInstance().getUserInfo().getToken());
        client.request(activity, cls, path, callback);
    }
}
