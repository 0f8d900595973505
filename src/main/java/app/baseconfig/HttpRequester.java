/*
 * Sends one asynchronous GET per call on a freshly built OkHttp client and routes the outcome to a
 * ResultCallback through RequestCallback, on OkHttp's worker thread.
 */
package app.baseconfig;

import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

public class HttpRequester {

	public static final String TAG = "r";

	public static HttpRequester instance;

	public static HttpRequester getInstance() {
		if (instance == null) {
			instance = new HttpRequester();
		}
		return instance;
	}


	public void request(String url, ResultCallback callback) {
		// request rejects a null callback with an exception, while doRequest called directly only
		// logs and returns.
		if (callback == null) {
			throw new NullPointerException();
		}
		doRequest(url, callback);
	}

	public final void doRequest(String url, ResultCallback callback) {
		if (callback == null) {
			SdkLogger.getInstance().log("请先初始化回调");
			return;
		}
		Log.i(TAG, "网络请求地址为：" + url);

		OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder();
		// 300000 ms is a five-minute connect timeout; the other timeouts keep OkHttp's defaults.
		okHttpBuilder.connectTimeout(300000L, TimeUnit.MILLISECONDS);
		OkHttpClient okHttpClient = okHttpBuilder.build();

		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		requestBuilder.get();
		Request request = requestBuilder.build();
		okHttpClient.newCall(request).enqueue(new RequestCallback(this, callback));
	}
}
