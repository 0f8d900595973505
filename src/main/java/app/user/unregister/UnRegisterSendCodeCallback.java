/*
 * Handles the request that sends an SMS code for unregistration: it sends the phone as "un" with
 * the app id header, then on ret 0 shows the masked number and starts the activity's countdown,
 * otherwise reports failure.
 */
package app.user.unregister;

import android.view.View;

import app.config.ServerUrls;
import base.net.callback.RequestCallback;
import com.dordeza.model_user_info.activity.UnRegisterCodeAct;
import com.dordeza.model_user_info.bean.GetCodeBean;

import java.util.Map;

public class UnRegisterSendCodeCallback implements RequestCallback<GetCodeBean> {

    public final UnRegisterCodeAct activity;
    public final String phone;

    public UnRegisterSendCodeCallback(UnRegisterCodeAct act, String phone) {
        this.activity = act;
        this.phone = phone;
    }

    @Override
    public void onSuccess(GetCodeBean response) {
        if (response.getRet() == 0) { // Send code success
            // Masks the middle digits using characters 0-2 and 7-10, e.g. 13800001234 shows as
            // 138****1234; phone must have at least 11 characters or substring throws.
            activity.unregister_tv_phone.setText(String.format("验证码已发送至 +86 %s****%s",
                        phone.substring(0,3),
                        phone.substring(7,11)));
            activity.unregister_tv_phone.setVisibility(View.VISIBLE);
            activity.unregister_tv_timer.setVisibility(View.VISIBLE);
            activity.startCountdown();
        } else {
            activity.showSendFailed();
        }
    }

    @Override
    public void onError(Throwable error) {
        activity.showSendFailed();
    }

    @Override
    public void addParams(Map<String, Object> params) {
        params.put("un", phone);
    }

    @Override
    public void addHeaders(Map<String, String> headers) {
        headers.put("appId", ServerUrls.primaryKey);
    }
}
