/*
 * Submits the phone and the code held by the activity to confirm unregistration, with the app id
 * as a header; ret 0 opens the finish screen, any other ret shows the code error text.
 */
package app.user.unregister;

import android.view.View;

import app.config.ServerUrls;
import base.net.callback.RequestCallback;
import com.dordeza.model_user_info.activity.UnRegisterCodeAct;
import com.dordeza.model_user_info.activity.UnRegisterFinishAct;
import com.dordeza.model_user_info.bean.GetCodeBean;

import java.util.Map;

public class UnRegisterSubmitCallback implements RequestCallback<GetCodeBean> {

    public final UnRegisterCodeAct activity;
    public final String phone;

    public UnRegisterSubmitCallback(UnRegisterCodeAct act, String phone) {
        this.activity = act;
        this.phone = phone;
    }

    @Override
    public void onSuccess(GetCodeBean response) {
        if (response.getRet() == 0) {
            activity.navigateTo(UnRegisterFinishAct.class);
            // The code screen is finished after navigating so going back does not return to it.
            activity.finish();
        } else {
            activity.unregister_tv_code.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable error) {

    }

    @Override
    public void addParams(Map<String, Object> params) {
        params.put("un", phone);
        // activity.code is read when the request is built, so it carries whatever code the
        // activity holds at that moment.
        params.put("smscode", activity.code);
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        headers.put("appId", ServerUrls.primaryKey);
    }
}
