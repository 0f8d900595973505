/*
 * Reads tcp_connect_url from the SDK config, logs it and queues an IpRequestTask on one static
 * single-thread executor, so lookups run one at a time in submission order.
 */
package app.netinfo;

import android.content.Context;

import app.asr.StatsReporter;
import app.baseconfig.SdkInitializer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IpLookup {

	public static ExecutorService executor;

	static {
		executor = Executors.newSingleThreadExecutor();
	}

	public static void lookup(Context context, String sn, String appId) {
		String url = SdkInitializer.getSdkConfig(context).getString("tcp_connect_url");
        StatsReporter.log("getHostAndPort", " time" + ";;;"+url);
		executor.execute(new IpRequestTask(context, sn, appId, url));
	}

}
