/*
 * Reports whether the GPS provider is switched on; a device without a location service counts as
 * off.
 */
package app.base.lib.util;

import android.content.Context;
import android.location.LocationManager;

/** Location services. */
public class LocationUtils {
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
