package app.module.connect.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.dordeza.model_connect_ble.R;

import org.greenrobot.eventbus.EventBus;

import app.base.lib.util.LocationUtils;
import app.module.common.event.GpsStatusEvent;

/**
 * GPS is off: agree opens the location settings (set by the screen). From the first showing on,
 * each change of the location setting is posted as a GpsStatusEvent (one receiver on the
 * application), which reruns the waiting screen.
 */
public class GpsDialog extends ConnectDialog {

    private static Context watched;

    public GpsDialog(Activity activity) {
        super(activity, R.string.gps_dialog_title, R.string.gps_dialog_msg, R.string.gps_dialog_ok);
    }

    @Override
    public void showDialog() {
        watchGps(activity.getApplicationContext());
        super.showDialog();
    }

    private static synchronized void watchGps(Context app) {
        if (watched == app) return;
        watched = app;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new GpsStatusEvent(LocationUtils.isGpsEnabled(context)));
            }
        }, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
    }
}
