/*
 * Switches Wi-Fi and reads the current connection through the system WifiManager.
 */
package app.common.core.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The phone's Wi-Fi. */
public class WifiUtils {
    private static WifiManager manager(Context context) {
        // The manager is looked up on the application context, so an activity, a service or any
        // other context can be passed.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static void setWifiEnabled(boolean enabled, Context context) {
        manager(context).setWifiEnabled(enabled);
    }

    /** The connected network, or null. */
    public static WifiInfo getWifiInfo(Context context) {
        return manager(context).getConnectionInfo();
    }
}
