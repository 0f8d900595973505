package app.module.wifi.activity;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.allens.lib_base.base.PermissionListener;
import com.dordeza.model_wifi.R;
import com.dordeza.model_wifi.avtivity.WifiAct;
import com.dordeza.model_wifi.fragment.WifiConnectFragment;
import com.dordeza.model_wifi.fragment.WifiNoConnectFragment;

import java.util.List;

import app.module.util.log.LogUtil;

/**
 * The Wi-Fi state permission of WifiAct: with Wi-Fi on, the page asks for the network's password
 * (WifiConnectFragment with the update's kernel and rootfs), else it offers to switch Wi-Fi on.
 * Refused, the page closes.
 */
public class WifiPermissionCallback implements PermissionListener {
    public final WifiAct act;

    public WifiPermissionCallback(WifiAct act) {
        this.act = act;
    }

    @Override
    public void onGranted() {
        WifiManager wifi = (WifiManager) act.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            act.loadFragment(WifiConnectFragment.newInstance(act.kernel, act.rootfs), R.id.bg_wifi);
        } else {
            act.loadFragment(new WifiNoConnectFragment(), R.id.bg_wifi);
        }
    }

    @Override
    public void onDenied(List<String> denied) {
        LogUtil.log("wifi 权限被拒绝 %s", denied);
        act.finish();
    }
}
