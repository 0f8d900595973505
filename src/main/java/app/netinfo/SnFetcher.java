/*
 * Posts a JSON description of the device to a given URL and reports back through FetchListener.
 * fetchSn builds a new client on each call, enqueues the request and returns at once, so the
 * outcome arrives later on an OkHttp thread through SnFetchCallback. Exceptions thrown while the
 * request is being built are reported synchronously with code -2. Transport failures come back
 * later as -1.
 */
package app.netinfo;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import app.asr.SpConfig;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

public class SnFetcher {

    public static void fetchSn(Context context, final String url, String sn, String sdk_version, String appid, final FetchListener listener) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            // A 5 second connect timeout is set; the read and write timeouts keep the client
            // defaults.
            builder.connectTimeout(5, TimeUnit.SECONDS);
            OkHttpClient client = builder.build();
            Request.Builder request_builder = new Request.Builder();
            //配置body内容
            JSONObject info = new JSONObject();
            info.put("sn", sn);
            // uid is always the literal "str", and uuid comes from the udid kept in SpConfig.
            info.put("uid", "str");
            info.put("version", sdk_version);
            info.put("appid", appid);

            info.put("uuid", SpConfig.getInstance(context).getUdid());
            Log.d("---SnFetcher---", "url:" + url + ";;;param:::" + info.toJSONString());
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), info.toJSONString());

            //构建request
            //1.配置URL
            request_builder.url(url);
            //2.配置请求方法
            request_builder.post(body);

            client.newCall(request_builder.build())
                    .enqueue(new SnFetchCallback(listener));
        } catch (Exception e) {
            Log.d("---SnFetcher---", "" + e.getMessage());
            // This runs on the caller's thread before anything is enqueued, so the listener can be
            // invoked before fetchSn returns.
            listener.onFailed2(-2, e.getMessage());
        }

    }


    /**
     * Every fetchSn outcome ends in exactly one of these two calls.
     */
    public interface FetchListener {

        public abstract void onFailed2(int code, String info);

        public abstract void onSuccess(String backValue);
    }
}
