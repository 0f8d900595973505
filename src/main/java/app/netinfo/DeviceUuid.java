/*
 * Returns SpConfig's stored udid value for the context on each call.
 */
package app.netinfo;

import android.content.Context;

import app.asr.SpConfig;

public class DeviceUuid {

    public static String getUuid(Context context) {
        return SpConfig.getInstance(context).getUdid();
    }
}
