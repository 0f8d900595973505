package app.netinfo;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import app.asr.SpConfig;

import j.A;
import j.C;
import j.E;
import j.I;

import java.util.concurrent.TimeUnit;

public class SnFetcher {

    /**
     * Any exception while building or sending the request is reported as code -2, which keeps it
     * apart from the -1 a failed call reports.
     */
    public static void fetchSn(Context context, final String url, String sn, String sdk_version, String appid, final FetchListener listener) {
        try {
            C.a_2 builder = new C().v();
            builder.a(5, TimeUnit.SECONDS);
            C client = builder.a();
            E.a_2 request_builder = new E.a_2();
            //配置body内容
            JSONObject info = new JSONObject();
            info.put("sn", sn);
            // uid is always the literal "str"; uuid comes from the stored udid.
            info.put("uid", "str");
            info.put("version", sdk_version);
            info.put("appid", appid);

            info.put("uuid", SpConfig.getInstance(context).getUdid());
            Log.d("---SnFetcher---", "url:" + url + ";;;param:::" + info.toJSONString());
            I body = I.a(A.b("application/json; charset=utf-8"), info.toJSONString());

            //构建request
            //1.配置URL
            request_builder.b(url);
            //2.配置请求方法
            request_builder.a(body);

            client.a(request_builder.a())
                    .a(new SnFetchCallback(listener));
        } catch (Exception e) {
            Log.d("---SnFetcher---", e.getMessage());
            listener.onFailed2(-2, e.getMessage());
        }

    }


    /**
     * Callers get either onSuccess with the raw response text or onFailed2 with -1 or -2 and a
     * message.
     */
    public interface FetchListener {

        public abstract void onFailed2(int code, String info);

        public abstract void onSuccess(String backValue);
    }
}
