/*
 * Robolectric tests of the Wi-Fi screen that route "/wifi/act" opens with kernel and rootfs URLs
 * as extras. setUp resets SimulatedDevice, grants the Wi-Fi state permission and fakes an active,
 * connected Wi-Fi network named "HomeNet". Each test then sets only whether Wi-Fi is enabled,
 * opens the screen and drives whichever fragment sits in R.id.bg_wifi. AppRunner plays the
 * system's part: it launches what the route starts and runs the main looper in real time. tearDown
 * closes it so that no activity outlives its test.
 */
package com.dordeza.model_wifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.method.HideReturnsTransformationMethod;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.model_wifi.avtivity.WifiAct;
import com.dordeza.model_wifi.fragment.WifiConnectFragment;
import com.dordeza.model_wifi.fragment.WifiNoConnectFragment;
import com.dordeza.model_wifi.fragment.WifiSendingFragment;
import com.zhytek.itranslator.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

import app.config.AppConfig;

/** Version2 update: the phone's Wi-Fi is sent to the device, which fetches the images itself. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {

    private static final String KERNEL = "http://127.0.0.1:18080/res/res_1.0.3.bin";
    private static final String ROOTFS = "http://127.0.0.1:18080/fw/fw_1.0.3.bin";

    /**
     * Built with null, so no screenshots are written.
     */
    private final AppRunner runner = new AppRunner(null);
    private WifiManager wifi;

    @Before
    public void setUp() {
        // Reset first, since the send test reads wifiUpdates.get(0) as this test's own update.
        SimulatedDevice.reset();
        SimulatedDevice.connectNow();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both tests keep this connected network and differ only in setWifiEnabled, which is what
        // picks WifiConnectFragment or WifiNoConnectFragment here.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        runner.close();
    }

    private WifiAct open() {
        ARouter.getInstance().build("/wifi/act").withString("kernel", KERNEL).withString("rootfs", ROOTFS).navigation();
        // runUntil returns the front activity even on timeout. If WifiAct never shows, this cast
        // fails, or page() does when the result is null.
        WifiAct act = (WifiAct) runner.runUntil(WifiAct.class, 2000);
        // The extra 200 ms lets posted work, such as the first fragment transaction, run before
        // page() reads the container.
        runner.run(200);
        return act;
    }

    /**
     * Looked up anew on each call, because the page in this container changes after the send.
     */
    private static Fragment page(WifiAct act) {
        return act.getSupportFragmentManager().findFragmentById(R.id.bg_wifi);
    }

    // ---- J25

    @Test
    public void sendsTheWifiToTheDevice() throws Exception {
        wifi.setWifiEnabled(true);
        WifiAct act = open();
        WifiConnectFragment f = (WifiConnectFragment) page(act);
        assertTrue(f.tvSsid.getText().toString().contains("HomeNet"));
        assertFalse(f.goSetting.isClickable());

        f.pwd.setText("secret12");
        assertTrue(f.goSetting.isClickable());
        f.showPwd.performClick();
        assertTrue(f.pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        f.goSetting.performClick();
        runner.run(300);
        // The first update must hold the SSID, the password, two "true" flags and both URLs, in
        // that order, after 300 ms of real time.
        assertArrayEquals(new String[]{"HomeNet", "secret12", "true", "true", KERNEL, ROOTFS}, SimulatedDevice.wifiUpdates.get(0));
        assertEquals("1.0.3", SimulatedDevice.firmVersion);
        assertEquals("1.0.3", SimulatedDevice.resVersion);

        WifiSendingFragment sending = (WifiSendingFragment) page(act);
        assertEquals(act.getString(R.string.wifi_back, 5), sending.goSetting.getText().toString());
        sending.goSetting.performClick();
        runner.run(200);
        // Either state passes, because AppRunner destroys a finishing activity only on its next
        // step.
        assertTrue(act.isFinishing() || act.isDestroyed());
        // setAccessible lets the test read wifiConnected whatever its access; the send must leave
        // it true.
        Field connected = AppConfig.RunInfo.class.getDeclaredField("wifiConnected");
        connected.setAccessible(true);
        assertTrue(connected.getBoolean(AppConfig.getInstance().getRunInfo()));
    }

    @Test
    public void wifiOffOffersToSwitchItOn() {
        wifi.setWifiEnabled(false);
        WifiAct act = open();
        WifiNoConnectFragment f = (WifiNoConnectFragment) page(act);
        // The state is checked right after the click with no looper run, so Wi-Fi must be switched
        // on synchronously.
        f.goSetting.performClick();
        assertTrue(wifi.isWifiEnabled());
    }
}
