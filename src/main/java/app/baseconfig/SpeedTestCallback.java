package app.baseconfig;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * Each completion, success or failure, starts the next untested URL, counts itself once, then lets
 * finish decide whether all URLs are done.
 */
public class SpeedTestCallback implements Callback {

    public final int index;
    public final long startTime;
    public final SpeedTester tester;

    public SpeedTestCallback(SpeedTester tester, int index, long startTime) {
        this.tester = tester;
        this.index = index;
        this.startTime = startTime;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.i(SpeedTester.TAG, "onFailure:" + e.getMessage());
        // Logs the entry's first element, its display name; the second is the URL that was
        // requested.
        SdkLogger.getInstance().log(tester.urlList.get(index).first + "请求失败："
                + e.getMessage());
        // Completions arrive on network threads; the tester's lock keeps index and count in step.
        synchronized (this.tester) {
            tester.advance();
            tester.completedCount++;
            tester.finish();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.i(SpeedTester.TAG, "当前时间：" + System.currentTimeMillis() + "；开始时间：" + startTime);
        // Measured from the moment sendSpeedRequest handed the call off.
        long spendTime = System.currentTimeMillis() - startTime;//耗时
        // Only the time to the response head counts; the body is not needed.
        response.close();
        synchronized (this.tester) {
            // Only a strictly faster successful response replaces the best; ties keep the earlier
            // URL.
            if (response.isSuccessful() && spendTime < tester.bestTime) {
                tester.bestTime = spendTime;
                tester.bestUrl = tester.urlList.get(index).first;
            }
            SdkLogger.getInstance().log(tester.urlList.get(index).first + "耗时：" + spendTime + "ms");
            tester.advance();
            tester.completedCount++;
            tester.finish();
        }
    }
}
