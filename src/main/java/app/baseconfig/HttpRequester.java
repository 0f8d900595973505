package app.baseconfig;

import android.util.Log;

import j.C;
import j.E;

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


	/**
	 * A null callback throws here, while doRequest logs and returns instead.
	 */
	public void request(String url, ResultCallback callback) {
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

		// New builder objects are made on every call; nothing is reused between requests.
		C.a_2 okHttpBuilder = new C().v();
		okHttpBuilder.a(300000L, TimeUnit.MILLISECONDS);
		C okHttpClient = okHttpBuilder.a();

		E.a_2 requestBuilder = new E.a_2();
		requestBuilder.b(url);
		requestBuilder.b();
		E request = requestBuilder.a();
		okHttpClient.a(request).a(new RequestCallback(this, callback));
	}
}
