package app.netinfo;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.sdk.OrionSDK;

import j.J;

import java.io.IOException;

public class RegSnCallback implements j.g_2 {
    public final SnManager manager;
    public final OrionSDK.RegSnListener listener;

    public RegSnCallback(SnManager manager, OrionSDK.RegSnListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void a(j.f_2 call, IOException e) {
        Log.i("SNManager-TAG", "failed:" + e.getMessage());
        // Every failure reports code -1, so only the message tells network, server and parse
        // errors apart.
        listener.onFailed(-1, e == null ? "" : e.getMessage());
    }

    @Override
    public void a(j.f_2 call, J response) {
        try {
            String s = response.h().o();
            JSONObject object = JSON.parseObject(s);
            // fastjson's getIntValue yields 0 for a missing "ret", so a body without it counts as
            // success.
            int ret = object.getIntValue("ret");
            String msg = object.getString("msg");
            Log.i("SNManager-TAG", "body:" + s);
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
