/*
 * Times GET requests to a list of (label, address) pairs and reports the label of the fastest
 * successful response. start sends the first two requests. Each completion, handled by
 * SpeedTestCallback under this object's lock, calls advance to send the next one, so at most two
 * requests are in flight. When completedCount reaches the list size, finish calls onSuccess with
 * the best label or onFailure(-1, null).
 */
package app.baseconfig;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SpeedTester {

	public static final String TAG = "t";
	public static SpeedTester instance;
	public Context context;
	public int currentIndex = 0;
	/**
	 * Sentinel above the 300000 ms threshold in finish, so an untouched value means there was no
	 * success.
	 */
	public double bestTime = 360000.0;
	public String bestUrl;
	public ResultCallback callback;
	public int completedCount = 0;
	public List<Pair<String, String>> urlList = new ArrayList<>();

	public static SpeedTester getInstance() {
		if (instance == null) {
			instance = new SpeedTester();
		}
		return instance;
	}

	public void start(Context context, boolean danceTest, List<Pair<String, String>> urlList, ResultCallback callback) {
		if (callback == null) {
			throw new NullPointerException();
		}
		this.context = context;
		this.urlList = urlList;
		this.callback = callback;

		SdkLogger.getInstance().log("==========测速开始=========");

		// 先测第一个地址并同时测下一个，之后每个请求结束时继续测后续地址
		currentIndex = 0;
		bestTime = 360000.0;
		bestUrl = null;
		// With three pairs, indexes 0 and 1 start here, the first completion starts 2, and the
		// third completion triggers the report; with an empty list nothing is sent, so neither
		// callback method runs.
		testUrl(currentIndex, callback);
		advance();
	}

	public final boolean advance() {
		if (currentIndex == urlList.size() - 1)
			return false;

		testUrl(++currentIndex, callback);
		return true;
	}

	public final void testUrl(int index, final ResultCallback callback) {
		if (callback == null) {
			SdkLogger.getInstance().log("请先初始化回调");
			return;
		}
		if (index >= urlList.size())
			return;

		String url = urlList.get(index).second;
		Log.i(TAG, "网络请求地址为：" + url);

		OkHttpClient.Builder okHttpBuilder = new OkHttpClient().newBuilder();
		okHttpBuilder.connectTimeout(5L, TimeUnit.SECONDS);
		OkHttpClient okHttpClient = okHttpBuilder.build();

		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(url);
		requestBuilder.get();
		Request request = requestBuilder.build();
		sendSpeedRequest(okHttpClient.newCall(request), index);
	}

	public final synchronized void sendSpeedRequest(Call call, final int index) {

		// Timing starts just before enqueue, so it includes queueing, connecting and waiting for
		// the response head.
		final long startTime = System.currentTimeMillis();
		SdkLogger.getInstance().log(urlList.get(index).first + "开始测速");
		call.enqueue(new SpeedTestCallback(this, index, startTime));
	}

	public final void finish() {
		if (completedCount < urlList.size()) {
			return;
		}
		Log.i(TAG, "测速结束：" + completedCount + ";urlList:" + urlList);
		SdkLogger.getInstance().log("==========测速结束=========");
		// A success that took more than 300000 ms is also reported as a failure.
		if (bestTime > 300000.0) {
			callback.onFailure(-1, null);
		} else {
			SdkLogger.getInstance().log("测速中速度最优的为：" + bestUrl + ";耗时：" + bestTime + "ms");
			callback.onSuccess(bestUrl);
		}
		// Only the count is reset here; start resets bestTime and bestUrl for the next test.
		completedCount = 0;
	}
}
