/*
 * Supplies the IP location string and a device info JSON, each cached in SpConfig for ten minutes.
 * For location, the first call fetches synchronously. Later calls return the stored value and,
 * once it is older than ten minutes, queue a refresh on this object's single-thread executor.
 * Device info is rebuilt from PhoneInfo when its cache is old, empty or unparsable.
 */
package app.netinfo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.asr.HttpFetcher;
import app.baseconfig.SdkInitializer;
import app.asr.SpConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalInfo {

	public final String tag = "LocalInfo";
	//10 分钟
	public long cacheDuration = 10 * 60 * 1000;

	public static LocalInfo instance;
	public JSONObject cache;
	public ExecutorService executor;

	public static LocalInfo getInstance() {
		if (instance == null) {
			instance = new LocalInfo();
		}
		return instance;
	}

	public LocalInfo() {
		executor = Executors.newSingleThreadExecutor();
		cache = new JSONObject();
	}
	 /**
     * 获取IP位置信息，缓存过期时在后台刷新
     */
    public synchronized String getIpLocation(Context context) {
        String result = SpConfig.getInstance(context).getSouhuResult();
        JSONObject config = SdkInitializer.getSdkConfig(context);
        // Without SDK config nothing is fetched and "" is returned, even if a stored result
        // exists.
        if (config == null) {
            return "";
        }
        if (TextUtils.isEmpty(result)) {
            result = HttpFetcher.fetch(config.getString("ip_location_url"));
            SpConfig.getInstance(context).setSouhuResult(result);
            SpConfig.getInstance(context).setSouhuResultTime(System.currentTimeMillis());
        } else if(SpConfig.getInstance(context).getSouhuResultTime() + this.cacheDuration < System.currentTimeMillis()) {
            this.executor.execute(new LocationSaveTask(this, config, context));
        }
        return result;
    }

    /**
     * 获取设备信息
     */
    public synchronized JSONObject getDeviceInfo(Context context) {
        String deviceInfo;
        // A cache hit needs a timestamp less than ten minutes old and a non-empty, parsable
        // string; otherwise the method falls through and rebuilds.
        if(SpConfig.getInstance(context).getDeviceRoamInfoTime() + cacheDuration > System.currentTimeMillis()) {            deviceInfo = SpConfig.getInstance(context).getDeviceRoamInfo();
            if (!TextUtils.isEmpty(deviceInfo)) {
                try {
                    return JSON.parseObject(deviceInfo);
                } catch (Exception e) {
                    Log.d("LocalInfo", "getDeviceInfo exception : " + e.getMessage());
                }
            }
        }

        JSONObject object = new JSONObject();
        PhoneInfo phoneInfo = new PhoneInfo();
        // Each collectSimInfo call rereads the SIM data and registers another
        // ServiceStateListener.
        deviceInfo = phoneInfo.collectSimInfo(context).getIccId();
        String networkType = "" + phoneInfo.getNetworkType(context);
        String isRoaming = phoneInfo.collectSimInfo(context).isRoaming() ? "1" : "0";
        // Example: carrier "46000" and list "46000,46001" give "46000,46000,46001"; an empty list
        // gives just the carrier.
        String simOperatorName = TextUtils.isEmpty(phoneInfo.collectSimInfo(context).getCarrierList()) ? phoneInfo.collectSimInfo(context).getCarrier() : phoneInfo.collectSimInfo(context).getCarrier() + "," + phoneInfo.collectSimInfo(context).getCarrierList();
        object.put("sim_iccid", deviceInfo);
        object.put("net_type", networkType);
        object.put("host_roaming", isRoaming);
        object.put("sim_carrier", simOperatorName);
        // Saved before the fixed fields below are added, so a cache hit returns only sim_iccid,
        // net_type, host_roaming and sim_carrier.
        SpConfig.getInstance(context).setDeviceRoamInfo(JSON.toJSONString(object));
        SpConfig.getInstance(context).setDeviceRoamInfoTime(System.currentTimeMillis());
        object.put("system", "0");
        object.put("host_mac", "");
        object.put("host_carrier_name", "");
        object.put("iccid", "");
        object.put("app_type", "0");
        object.put("host_carrier", "");
        object.put("host_latitude", "");
        object.put("host_longitude ", "");
        object.put("uuid", SpConfig.getInstance(context).getUdid());
        return object;
    }
}
