/*
 * Copies roaming state from each service-state callback into the SimInfo that the given PhoneInfo
 * holds at callback time, so a replaced SimInfo receives the later updates.
 */
package app.netinfo;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

public class ServiceStateListener extends PhoneStateListener {

	public final PhoneInfo phoneInfo;

	public ServiceStateListener(PhoneInfo phoneInfo) {
		this.phoneInfo = phoneInfo;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		super.onServiceStateChanged(serviceState);
		PhoneInfo.getSimInfo(this.phoneInfo).setRoaming(serviceState.getRoaming());
	}
}
