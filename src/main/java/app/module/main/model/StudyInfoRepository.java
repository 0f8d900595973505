package app.module.main.model;

import android.app.Activity;

import com.allens.lib_base.utils.SpStore;
import com.dordeza.model_main.bean.study.StudyInfoBean;

import java.util.Collections;
import java.util.Map;

import app.callback.DataCallback;
import app.config.ServerUrls;
import app.http.HttpManager;
import base.mvp.BaseModel;
import base.net.callback.RequestCallback;
import okhttp3.HttpUrl;

/** The study server's data of the study page (the chosen book and the user's progress) and the study site's pages. */
public class StudyInfoRepository implements BaseModel {

    public void loadInfo(Activity activity, DataCallback<StudyInfoBean> callback) {
        request(activity, StudyInfoBean.class, "study/info", Collections.emptyMap(), callback);
    }

    /** The study site's page of a study mode, for this user. */
    public String getStudyUrl(int mode) {
        return HttpUrl.get(ServerUrls.baseUrl).newBuilder("study/page").addQueryParameter("user", getUser())
                .addQueryParameter("mode", String.valueOf(mode)).build().toString();
    }

    public static String getUser() {
        return SpStore.get("User_Id", "");
    }

    /** POST to the study server: the values and the user's id; the answer parsed into cls. */
    public static <T> void request(Activity activity, Class<T> cls, String path, Map<String, Object> values, DataCallback<T> callback) {
        HttpManager.getInstance().newRequest().request(activity, cls, path, new RequestCallback<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFailed(throwable);
            }

            @Override
            public void addParams(Map<String, Object> params) {
                params.put("user", getUser());
                params.putAll(values);
            }

            @Override
            public void addHeaders(Map<String, String> headers) {
            }
        });
    }
}
