/*
 * Refreshes the stored location on LocalInfo's executor by fetching ip_location_url and
 * overwriting both the result and its timestamp. The timestamp moves only when this finishes, so
 * each getIpLocation call made while the value is stale queues another refresh.
 */
package app.netinfo;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import app.asr.HttpFetcher;
import app.asr.SpConfig;

public class LocationSaveTask implements Runnable {

    public final JSONObject config;
    public final Context context;
    public final LocalInfo localInfo;

    public LocationSaveTask(LocalInfo localInfo, JSONObject config, Context context) {
        this.localInfo = localInfo;
        this.config = config;
        this.context = context;
    }

    @Override
    public void run() {
        String souhuResult = HttpFetcher.fetch(this.config.getString("ip_location_url"));
        SpConfig.getInstance(this.context).setSouhuResult(souhuResult);
        SpConfig.getInstance(this.context).setSouhuResultTime(System.currentTimeMillis());
    }
}
