package app.module.userinfo.presenter;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.allens.lib_base.utils.SpStore;
import com.dordeza.model_user_info.R;
import com.dordeza.model_user_info.activity.UserInfoAct;
import com.dordeza.model_user_info.bean.CityBean;
import com.dordeza.model_user_info.bean.GetCodeBean;
import com.dordeza.model_user_info.bean.UserInfoBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import app.config.AppConfig;
import app.config.ServerUrls;
import app.module.userinfo.model.UserInfoModel;
import app.module.userinfo.view.UserInfoView;
import base.mvp.BasePresenter;
import base.net.callback.RequestCallback;
import lib.app.util.timer.DelayTask;
import okio.Okio;

/**
 * The profile page: loads the user (phone, avatar, area) and the area list from the user server,
 * keeps the picture picked for the avatar, and saves area and picture; a save shows the success
 * banner for two seconds and loads the user again.
 */
public class UserInfoPresenter extends BasePresenter<UserInfoModel, UserInfoView> {

    public UserInfoAct activity;
    public CityBean cityBean;
    /** The picture picked since the last save, or null. */
    public String imagePath;
    public final DelayTask bannerTask = new DelayTask();

    public void loadUser(UserInfoAct act) {
        activity = act;
        model.request(act, UserInfoBean.class, "account/2/api/user/info", new UserRequest<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean bean) {
                if (bean.ret != 0 || bean.result == null) {
                    getView().setPhone(phone);
                    return;
                }
                getView().setPhone(bean.result.phone);
                getView().loadHeadImage(bean.result.avatar);
                getView().showArea(bean.result.province, bean.result.city);
            }

            @Override
            public void onError(Throwable error) {
                getView().setPhone(phone);
            }
        });
    }

    /** Without a logged-in phone there is no profile to show: the page closes. */
    public void checkFirst(UserInfoAct act) {
        if (TextUtils.isEmpty(act.getSetting("User_Phone", ""))) {
            act.finish();
        }
    }

    /** The folder the camera and the album pictures are saved to. */
    public void initImage(UserInfoAct act) {
        new File(AppConfig.getInstance().getStorageDir(), "img/heard").mkdirs();
    }

    public void loadCity(UserInfoAct act) {
        model.request(act, CityBean.class, "account/2/api/user/city", new UserRequest<CityBean>() {
            @Override
            public void onSuccess(CityBean bean) {
                if (bean.ret == 0 && bean.result != null) {
                    cityBean = bean;
                }
            }

            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /** The avatar opens the picture sheet; the save button saves. */
    public void bindClick(View view) {
        view.setOnClickListener(v -> {
            if (v.getId() == R.id.heard_img) {
                getView().showImageChooseDialog();
            } else {
                save();
            }
        });
    }

    /** Opens the area picker once the area list is there. */
    public void bindAreaClick(TextView view) {
        view.setOnClickListener(v -> {
            if (cityBean != null) {
                getView().showCityPicker(cityBean, new ArrayList<>());
            }
        });
    }

    public void loadImage(String path) {
        imagePath = path;
        getView().showPhotoPath(path);
    }

    public void save() {
        final String avatar;
        try {
            avatar = imagePath == null ? null
                    : Base64.encodeToString(Okio.buffer(Okio.source(new File(imagePath))).readByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            activity.onImagePickError();
            return;
        }
        model.request(activity, GetCodeBean.class, "account/2/api/user/update", new UserRequest<GetCodeBean>() {
            @Override
            public void addParams(Map<String, Object> params) {
                super.addParams(params);
                if (activity.getProvince() != null && activity.getCity() != null) {
                    params.put("province", activity.getProvince());
                    params.put("city", activity.getCity());
                }
                if (avatar != null) {
                    params.put("avatar", avatar);
                }
            }

            @Override
            public void onSuccess(GetCodeBean bean) {
                if (bean.getRet() != 0) {
                    activity.toast(bean.getMsg());
                    return;
                }
                imagePath = null;
                getView().showSaveSuccess();
                getView().refresh();
                bannerTask.start(2000L, v -> getView().hideSaveSuccess());
            }

            @Override
            public void onError(Throwable error) {
                activity.toast(activity.getString(R.string.net_work_not_good_please_try_again));
            }
        });
    }

    @Override
    public void release() {
        bannerTask.cancel();
    }

    /** A request for the logged-in user: phone as "un", the app id as header "appId". */
    abstract static class UserRequest<T> implements RequestCallback<T> {
        final String phone = SpStore.get("User_Phone", "");

        @Override
        public void addParams(Map<String, Object> params) {
            params.put("un", phone);
        }

        @Override
        public void addHeaders(Map<String, String> headers) {
            headers.put("appId", ServerUrls.primaryKey);
        }
    }
}
