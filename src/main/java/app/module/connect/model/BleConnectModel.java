package app.module.connect.model;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.allens.lib_base.blue.BlueStatus;
import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;

import org.greenrobot.eventbus.EventBus;

import app.base.lib.util.LocationUtils;
import app.config.AppConfig;
import app.event.BlueStatusEvent;
import app.event.ConnectStatusEvent;
import app.lib.base.log.Logger;
import app.module.connect.view.BleConnectView;

/**
 * Finds and connects the device through SparkSDK. The activity passed in is the connect screen
 * (a BleConnectView). The phone's Bluetooth switch is watched from the first check on (one
 * receiver on the application) and each change is posted as a BlueStatusEvent.
 */
public class BleConnectModel {

    /** Retry delay of a scan or connection that found nothing. */
    private static final long RETRY_MS = 2000;
    private static Context watched;

    /** The device the last scan found. */
    public String mac;
    /** A scan waits until Bluetooth is switched on. */
    public boolean scanWaiting;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void checkGps(Activity activity) {
        BleConnectView view = (BleConnectView) activity;
        if (LocationUtils.isGpsEnabled(activity)) {
            view.checkDevice();
        } else {
            view.showGpsDialog();
        }
    }

    /** Bluetooth off: asks the system to switch it on; on: runs a scan that was waiting for it. */
    public void checkBluetooth(Activity activity) {
        watchBluetooth(activity.getApplicationContext());
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Logger.log("蓝牙未开启 请求开启");
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        } else if (scanWaiting) {
            startScan(activity);
        }
    }

    /** Scans for a device of the chosen generation; a find asks the user before connecting. */
    public void startScan(Activity activity) {
        scanWaiting = !BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (scanWaiting || activity.isFinishing()) return;
        SparkSDK.scan(AppConfig.getInstance().getTtsSettings().getDeviceVersion(), new OnCmdListener<String>() {
            @Override
            public void onSuccess(String address) {
                Logger.log("扫描到设备 %s", address);
                mac = address;
                ((BleConnectView) activity).showConnectTipDialog();
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.log("扫描失败 %s", throwable.getMessage());
                handler.postDelayed(() -> startScan(activity), RETRY_MS);
            }
        });
    }

    /**
     * Connects the found device and stores its address. Connection changes reach the screens as
     * ConnectStatusEvent through the SDK's one keep-online listener (the last registered wins), so
     * each change is posted once.
     */
    public void connect(Activity activity) {
        SparkSDK.registerKeepOnline(new OnCmdListener<ConnectStatusType>() {
            @Override
            public void onSuccess(ConnectStatusType status) {
                EventBus.getDefault().post(new ConnectStatusEvent(status));
            }

            @Override
            public void onFailed(Throwable throwable) {
            }
        });
        SparkSDK.connect(mac, new OnCmdListener<ConnectStatusType>() {
            @Override
            public void onSuccess(ConnectStatusType status) {
                Logger.log("连接成功 %s", mac);
                SpStore.put("devMacAddress", mac);
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.log("连接失败 %s", throwable.getMessage());
                handler.postDelayed(() -> startScan(activity), RETRY_MS);
            }
        });
    }

    private static synchronized void watchBluetooth(Context app) {
        if (watched == app) return;
        watched = app;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                if (state == BluetoothAdapter.STATE_ON) {
                    EventBus.getDefault().post(new BlueStatusEvent(BlueStatus.Open));
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    EventBus.getDefault().post(new BlueStatusEvent(BlueStatus.Close));
                }
            }
        }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }
}
