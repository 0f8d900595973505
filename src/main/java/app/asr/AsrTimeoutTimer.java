/*
 * Arms a one-shot recognition timeout. startTimer reads the time_out seconds from the SDK config,
 * replaces any pending timer and schedules a TimeoutTask. stopTimer cancels it. If stopTimer is
 * not called before the delay elapses, the task sends an error event to the stored listener. The
 * event carries the session id and an error id chosen by isOnline.
 */
package app.asr;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;

import app.baseconfig.SdkInitializer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 识别超时定时器
 */
public class AsrTimeoutTimer {

	public final String logTag = "TimerUtil";

	public Context context;

	public Timer timer;
	public TimeoutTask timeoutTask;
	public AsrResultListener callback;
	/**
	 * Reused across runs: each start overwrites asr_sid and each firing overwrites asr_error_id in
	 * this same Bundle.
	 */
	public Bundle resultBundle = new Bundle();
	public boolean isOnline;
	/**
	 * Defaults to 8000 ms. A valid time_out replaces it (e.g. "5" gives 5000 ms), and the new
	 * value persists for later starts.
	 */
	public int timeoutMillis = 8 * 1000;

	public AsrTimeoutTimer(Context context) {
		this.context = context;
	}

	/**
	 * 开始定时
	 *
	 */
	public void startTimer(String sid, boolean isOnline, AsrResultListener callback) {

		Log.d(logTag, logTag + " start : " + sid);
		try {
			// 读取配置中的超时时间(秒)
			if (context != null) {
				JSONObject asrConfig = SdkInitializer.getSdkConfig(context);
				String time_out = asrConfig.getString("time_out");
				// A non-numeric time_out keeps the previous value, so the timeout is still scheduled.
				if (!TextUtils.isEmpty(time_out) && TextUtils.isDigitsOnly(time_out)) {
					timeoutMillis = Integer.parseInt(time_out) * 1000;
				}
			}

			// Cancelling the previous Timer first keeps at most one pending timeout per instance.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timeoutTask = new TimeoutTask();

			this.callback = callback;
			resultBundle.putString("asr_sid", sid);
			this.isOnline = isOnline;

			// Fires once on the Timer's own background thread, so the listener is called off the
			// caller's thread.
			timer.schedule(timeoutTask, timeoutMillis);
		} catch (Exception e) {
			Log.d(logTag, "init time out error : " + e.getMessage());
		}
	}

	/**
	 * 停止定时
	 *
	 */
	public void stopTimer() {
		Log.d(logTag, logTag + " stop");
		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (timeoutTask != null) {
				timeoutTask = null;
			}
		} catch (Exception E) {

		}
	}

	class TimeoutTask extends TimerTask {

		@Override
		public void run() {
			CLog.d(logTag, "timer error");
			if (callback != null) {
				if (isOnline) {
					resultBundle.putInt("asr_error_id", -202008);
					callback.onEvent(10002, resultBundle);
				} else {
					resultBundle.putInt("asr_error_id", 1003);
					callback.onEvent(10002, resultBundle);
				}
			}
		}

	}
}
