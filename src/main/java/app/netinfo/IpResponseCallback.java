/*
 * Handles the host lookup reply by parsing it as JSON. When result.cmHost and result.cmPort are
 * both usable, it saves them through SpHelper under sp_cm_info. It then passes the top-level
 * region to AsrWrapper. A failed request is only logged.
 */
package app.netinfo;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.ashmem.log.CLog;

import app.asr.StatsReporter;
import app.speech.asr.AsrWrapper;
import app.asr.SpHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class IpResponseCallback implements Callback {

    public final IpRequestTask task;
    /**
     * Holds the plain location string that was sent, used here only for the stats log.
     */
    public final String requestBody;
    public final JSONObject requestJson;

    public IpResponseCallback(IpRequestTask task, String result, JSONObject jsonObject) {
        this.task = task;
        this.requestBody = result;
        this.requestJson = jsonObject;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        CLog.d("---BaseIp---TAG---", "onFailure:" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        Log.d("---BaseIp---TAG---", "result is:" + result);
        StatsReporter.log("getHostAndPort",
                ("jinxi time" +
                        ";" +
                        ";" + ";" + result), requestBody, requestJson.toJSONString());
        // One try covers every step, so any exception skips the rest: a reply without cmPort makes
        // getInteger return null, its unboxing to int throws, and region is then not set.
        try {
            JSONObject jsonObject = JSON.parseObject(result);
            JSONObject resultObj = jsonObject.getJSONObject("result");
            if (resultObj != null) {
                String newCmHost = resultObj.getString("cmHost");
                int newCmPort = resultObj.getInteger("cmPort");
                // Both values are needed, so an empty host or port 0 leaves the stored pair
                // untouched.
                if (!TextUtils.isEmpty(newCmHost) && newCmPort != 0) {
                    SpHelper.put(this.task.context, "sp_cm_info", "sp_cm_host", newCmHost);
                    SpHelper.put(this.task.context, "sp_cm_info", "sp_cm_port", newCmPort);
                }
            }
            String regionMsg = jsonObject.getString("region");
            AsrWrapper.getInstance().setRegion(regionMsg);
        } catch (Exception e) {
            Log.d("---BaseIp---TAG---", e.getMessage());
        }
    }
}
