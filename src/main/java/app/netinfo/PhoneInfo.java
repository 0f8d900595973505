/*
 * Gathers SIM and network details for LocalInfo. collectSimInfo builds a SimInfo from the active
 * subscriptions on API 22 and up, and below API 24 it fills empty fields from TelephonyManager
 * getters. It also registers a ServiceStateListener that later writes roaming into the simInfo
 * field. getNetworkType maps the active connection to the NETWORK_ constants.
 */
package app.netinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class PhoneInfo {
	public final String tag = "PhoneState";
	public SimInfo simInfo;
	public static int NETWORK_WIFI = 1;
	public static int NETWORK_MOBILE = 0;
	public static int NETWORK_NONE = -1;

	public PhoneInfo() {
		this.simInfo = new SimInfo();
	}

	@SuppressLint("MissingPermission")
	public SimInfo collectSimInfo(Context context) {
		TelephonyManager tm = null;

		try {
			// "phone" is Context.TELEPHONY_SERVICE; a failure leaves tm null, and every later use
			// of tm checks for that.
			tm = (TelephonyManager) context.getSystemService("phone");
		} catch (Exception e) {
		}

		// On API 24 and up, the subscription matching the default data id also fills the serial
		// and no TelephonyManager fallback runs; on 22 and 23, readSubscriptions gets -1000, so no
		// single subscription is picked.
		if (Build.VERSION.SDK_INT >= 24) {
			try {
				this.simInfo = this.readSubscriptions(context, getDefaultDataSubscriptionId());
			} catch (Exception e) {
				Log.d(this.tag, "ver n ++ exception:" + e.getMessage());
			}
		} else {
			if (Build.VERSION.SDK_INT >= 22) {
				try {
					this.simInfo = this.readSubscriptions(context, -1000);
				} catch (Exception e) {
					Log.d(this.tag, "ver LOLLIPOP_MR1 exception:" + e.getMessage());
				}
			}

			if (TextUtils.isEmpty(this.simInfo.getIccId()) && tm != null) {
				try {
					this.simInfo.setIccIdList(tm.getSimSerialNumber());
				} catch (Exception e) {
					Log.d(this.tag, "ver LOLLIPOP_MR1-- exception:" + e.getMessage());
				}
			}

			if (TextUtils.isEmpty(this.simInfo.getCarrier()) && tm != null) {
				try {
					this.simInfo.setCarrier(tm.getSimOperator());
				} catch (Exception e) {
					Log.d(this.tag, "common-- exception:" + e.getMessage());
				}
			}

			if (TextUtils.isEmpty(this.simInfo.getIccIdList()) && tm != null) {
				try {
					this.simInfo.setSimSerial(tm.getSimSerialNumber());
				} catch (Exception e) {
					Log.d(this.tag, "common++ exception:" + e.getMessage());
				}
			}
		}

		try {
			ServiceStateListener listener = new ServiceStateListener(this);
			if (tm != null) {
				// 1 is PhoneStateListener.LISTEN_SERVICE_STATE, so only service-state changes
				// arrive; a new listener is registered on each call.
				tm.listen(listener, 1);
			}
		} catch (Exception e) {
			Log.d(this.tag, "remoting exception:" + e.getMessage());
		}

		return this.simInfo;
	}

	// netAdapterSubId 为 -1000 时不按订阅 id 取 ICCID
	@SuppressLint("MissingPermission")
	public final SimInfo readSubscriptions(Context context, int netAdapterSubId) {
		SimInfo info = new SimInfo();
		if (Build.VERSION.SDK_INT >= 22) {
			SubscriptionManager subsManager = (SubscriptionManager) context.getSystemService("telephony_subscription_service");
			List<SubscriptionInfo> subs = subsManager.getActiveSubscriptionInfoList();
			String carrierList = "";
			String iccidList = "";
			if (subs != null && subs.size() > 0) {
				for (SubscriptionInfo line : subs) {
					if (netAdapterSubId != -1000 && line.getSubscriptionId() == netAdapterSubId) {
						info.setSimSerial(line.getIccId());
					}

					// Pads a one-digit MNC to two digits: MCC 310 with MNC 4 gives "31004", and
					// with MNC 260 gives "310260".
					String mnc = line.getMnc() / 10 == 0 ? "0" + line.getMnc() : line.getMnc() + "";
					if (TextUtils.isEmpty(carrierList)) {
						carrierList = line.getMcc() + mnc;
					} else {
						carrierList = carrierList + "," + line.getMcc() + mnc;
					}

					if (TextUtils.isEmpty(iccidList)) {
						iccidList = line.getIccId();
					} else {
						iccidList = iccidList + "," + line.getIccId();
					}
				}
			}

			// Both lists are comma-joined in subscription order and stay empty when there is no
			// active subscription.
			info.setCarrier(carrierList);
			info.setIccIdList(iccidList);
		}

		return info;
	}

	public int getNetworkType(Context context){
		// -1 for a null context, the same as the initial NETWORK_NONE; connection types other than
		// Wi-Fi and mobile, e.g. Ethernet, also give NETWORK_NONE.
		int temp = -1;
		if (context != null){
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null){
				temp = NETWORK_NONE;
			} else {
				int nType = networkInfo.getType();
				if (nType == ConnectivityManager.TYPE_WIFI){
					temp = NETWORK_WIFI;
				} else if (nType == ConnectivityManager.TYPE_MOBILE){
					temp = NETWORK_MOBILE;
				} else {
					temp = NETWORK_NONE;
				}
			}
		}
		return temp;
	}

	public final int getDefaultDataSubscriptionId() {
		// Below API 24 this returns 0, but collectSimInfo only calls it on 24 and up.
		return Build.VERSION.SDK_INT >= 24 ? SubscriptionManager.getDefaultDataSubscriptionId() : 0;
	}

	public static SimInfo getSimInfo(PhoneInfo phoneInfo) {
		return phoneInfo.simInfo;
	}
}
