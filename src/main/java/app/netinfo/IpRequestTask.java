/*
 * Runs on IpLookup's background thread. It obtains the cached location string from LocalInfo and
 * skips the lookup when that string is empty. Otherwise it POSTs the string, Base64-encoded inside
 * a small JSON body, to the address given at construction. IpResponseCallback handles the reply
 * asynchronously and also receives the raw string and the JSON for logging.
 */
package app.netinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import app.asr.StatsReporter;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.concurrent.TimeUnit;

public final class IpRequestTask implements Runnable {

    public final String url;
    public final Context context;
    public final String sn;
    public final String appId;

    public IpRequestTask(Context context, String sn, String appId, String url) {
        this.context = context;
        this.sn = sn;
        this.appId = appId;
        this.url = url;
    }

    @Override
    public void run() {
        // May block while LocalInfo fetches the location for the first time.
        String result = LocalInfo.getInstance().getIpLocation(this.context);
        if (TextUtils.isEmpty(result)) {
            Log.d("---BaseIp---TAG---", "error_code:" + ";" + "error_msg:" + result);
            return;
        }
        StatsReporter.log("getHostAndPort", " souhu msg" + ";;;;"+result);

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder();
        okHttpBuilder.connectTimeout(5L, TimeUnit.SECONDS);
        OkHttpClient okHttpClient = okHttpBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sn", this.sn);
        jsonObject.put("version", "v3.3.30");
        jsonObject.put("appid", this.appId);
        // Base64.DEFAULT inserts line breaks, stripped here so the value is one line of text;
        // getBytes uses the platform default charset.
        jsonObject.put("params", Base64.encodeToString(result.getBytes(), Base64.DEFAULT).replaceAll("\n", ""));

        Log.d("---BaseIp---TAG---", "jinxiparam:" +  jsonObject.toJSONString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),  jsonObject.toJSONString());
        requestBuilder.url(this.url);
        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();
         StatsReporter.log("getHostAndPort request jinxi param" + ";;;;"+result,
                new Object[0]);
        // Returns at once; nothing retries when the request fails.
        okHttpClient.newCall(request)
                .enqueue(new IpResponseCallback(this, result, jsonObject));
    }
}
