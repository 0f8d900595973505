/*
 * OkHttp callback for an SN registration request that parses the JSON body and reports the outcome
 * to a RegSnListener. Every failure path reports code -1.
 */
package app.netinfo;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.sdk.OrionSDK;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class RegSnCallback implements Callback {
    public final SnManager manager;
    public final OrionSDK.RegSnListener listener;

    public RegSnCallback(SnManager manager, OrionSDK.RegSnListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i("SNManager-TAG", "failed:" + e.getMessage());
        listener.onFailed(-1, e == null ? "" : e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            String s = response.body().string();
            // Expected shape is {ret, msg, result}. For example {"ret":0,"result":"abc"} leads to
            // onComplete("abc").
            JSONObject object = JSON.parseObject(s);
            int ret = object.getIntValue("ret");
            String msg = object.getString("msg");
            Log.i("SNManager-TAG", "body:" + s);
            // fastjson's getIntValue gives 0 for an absent key, so a body without ret takes the
            // success branch.
            if (ret == 0) {
                String sid = object.getString("result");
                listener.onComplete(sid);
            } else {
                listener.onFailed(-1, msg);
            }
        } catch (Exception e) {
            listener.onFailed(-1, e.getMessage());
        }
    }
}
