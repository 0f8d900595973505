/*
 * Drives the device screens under Robolectric through AppRunner, against StubServer and
 * SimulatedDevice: choosing a generation, scanning and connecting, the setup after connecting, and
 * the authorization screens. setUp puts every test on the path where nothing blocks: location
 * granted, GPS and Bluetooth on, international mode. A test then turns one of these off. Waits go
 * through runner.run and runner.runUntil with timeouts in milliseconds, and tearDown finishes
 * whatever screens remain.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_authorization.activity.AuthFailedAct;
import com.dordeza.model_authorization.activity.AuthInterAct;
import com.dordeza.model_authorization.activity.AuthSuccessAct;
import com.dordeza.model_authorization.activity.AuthTimeOutAct;
import com.dordeza.model_authorization.activity.AuthorizationAct;
import com.dordeza.model_connect_ble.R;
import com.dordeza.model_connect_ble.activity.BleConnectAct;
import com.dordeza.model_connect_ble.activity.BleConnectInfoAct;
import com.dordeza.model_connect_ble.activity.SelectVersionAct;
import com.dordeza.model_web.activity.WebAct;
import com.zhytek.itranslator.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import app.config.AppConfig;
import app.config.ServerUrls;
import app.device.auth.ConnectSuccessFragment;
import app.module.connect.dialog.ConnectDialog;
import standin.server.StubServer;

/** Device choice, scan and connect, post-connect setup and authorization, from their screens on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    private final AppRunner runner = new AppRunner(null);
    private Application app;

    /**
     * Every test starts from these defaults; a test that needs GPS, Bluetooth, a permission or the
     * mode otherwise changes it after this runs.
     */
    @Before
    public void setUp() throws Exception {
        StubServer.start();
        SimulatedDevice.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        setGps(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        setInternational(true);
    }

    @After
    public void tearDown() throws Exception {
        // Finishes the front activity, lets 100 ms run so it goes away, and repeats until
        // runner.front() returns null, so no screen from this test is left for the next.
        for (Activity a; (a = runner.front()) != null; runner.run(100)) {
            a.finish();
        }
        // The domestic test sets international false on the AppConfig instance; restoring it here
        // keeps that out of later tests.
        setInternational(true);
    }

    // ---- J5 choose the generation

    @Test
    public void itemV1StoresVersion1AndOpensConnect() {
        SelectVersionAct act = runner.launch(SelectVersionAct.class);
        assertEquals(View.VISIBLE, act.findViewById(R.id.tv_privacy).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.select_login).getVisibility());
        assertEquals("LinguaMate", ((TextView) act.findViewById(R.id.name_translator)).getText().toString());
        act.findViewById(R.id.item_v1).performClick();
        assertTrue(runner.runUntil(BleConnectAct.class, 2000) instanceof BleConnectAct);
        assertTrue(act.isFinishing());
        // item_v1 is stored as devVersion 4 and maps to Version1; the next test pairs item_v2 with
        // 5 and Version2.
        assertEquals(4, (int) SpStore.get("devVersion", -1));
        assertEquals(BleDeviceVersion.Version1, AppConfig.getInstance().getTtsSettings().getDeviceVersion());
    }

    @Test
    public void itemV2StoresVersion2AndOpensConnect() {
        SelectVersionAct act = runner.launch(SelectVersionAct.class);
        act.findViewById(R.id.item_v2).performClick();
        assertTrue(runner.runUntil(BleConnectAct.class, 2000) instanceof BleConnectAct);
        assertEquals(5, (int) SpStore.get("devVersion", -1));
        assertEquals(BleDeviceVersion.Version2, AppConfig.getInstance().getTtsSettings().getDeviceVersion());
    }

    @Test
    public void gpsOffWaitsOnTheDialogUntilGpsIsOn() {
        setGps(false);
        SelectVersionAct act = runner.launch(SelectVersionAct.class);
        assertTrue(act.gpsDialog.isDialogShowing());
        // While the GPS dialog is up, a tap on an item opens nothing: 300 ms later the select
        // screen is still in front.
        act.findViewById(R.id.item_v2).performClick();
        runner.run(300);
        assertEquals(act, runner.front());
        // The dialog's positive button sends the user to the location settings with
        // startActivityForResult.
        act.gpsDialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(act).getNextStartedActivityForResult().intent.getAction());

        // Turning GPS on is enough for the dialog to close within 300 ms, with no result returned
        // from settings; after that the same tap reaches BleConnectAct.
        setGps(true);
        runner.run(300);
        assertFalse(act.gpsDialog.isDialogShowing());
        act.findViewById(R.id.item_v2).performClick();
        assertTrue(runner.runUntil(BleConnectAct.class, 2000) instanceof BleConnectAct);
    }

    @Test
    public void storedDeviceGoesStraightToConnect() {
        // A saved MAC address and devVersion 4 make the select screen finish at once and go to
        // connect, with 4 read back as Version1.
        SpStore.put("devMacAddress", SimulatedDevice.mac);
        SpStore.put("devVersion", 4);
        SelectVersionAct act = runner.launch(SelectVersionAct.class);
        assertTrue(act.isFinishing());
        assertTrue(runner.runUntil(BleConnectAct.class, 2000) instanceof BleConnectAct);
        assertEquals(BleDeviceVersion.Version1, AppConfig.getInstance().getTtsSettings().getDeviceVersion());
    }

    // ---- J6 scan and connect, J7 setup and activation gate, J8 authorization (international)

    @Test
    public void freshDeviceConnectsThenEndsOnAuthTimeOut() {
        BleConnectAct act = openConnect();
        // After 500 ms the connect tip dialog is up; agreeing to it leads to the connection
        // checked 300 ms later.
        runner.run(500);
        assertTrue(act.connectTipDialog.isDialogShowing());
        agree(act.connectTipDialog);
        runner.run(300);
        assertTrue(SparkSDK.isConnect());
        assertEquals(SimulatedDevice.mac, SpStore.get("devMacAddress", ""));
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof ConnectSuccessFragment);

        // Within 8 s the connect screen moves on to authorization by itself. It has saved the
        // device's serial number both in prefs and in the TTS settings, and then finishes.
        AuthorizationAct auth = (AuthorizationAct) runner.runUntil(AuthorizationAct.class, 8000);
        assertEquals(SimulatedDevice.sn, auth.deviceSn);
        assertEquals(SimulatedDevice.sn, SpStore.get("devSn", ""));
        assertEquals(SimulatedDevice.sn, AppConfig.getInstance().getTtsSettings().getSn());
        assertTrue(act.isFinishing());

        // Left alone, AuthorizationAct gives way to AuthTimeOutAct within 8 s; its next button
        // starts authorization again for the same serial number.
        AuthTimeOutAct timeOut = (AuthTimeOutAct) runner.runUntil(AuthTimeOutAct.class, 8000);
        assertEquals(SimulatedDevice.sn, timeOut.deviceSn);
        timeOut.findViewById(R.id.btn_auth_next).performClick();
        assertEquals(SimulatedDevice.sn, ((AuthorizationAct) runner.runUntil(AuthorizationAct.class, 2000)).deviceSn);
    }

    @Test
    public void aVersion2DeviceIsSentTheLanguageConfigOnlyOnce() {
        // Connects the same device twice, disconnecting and closing every screen between; the tip
        // dialog is agreed to only when it is showing.
        for (int connect = 0; connect < 2; connect++) {
            BleConnectAct act = openConnect();
            runner.run(500);
            if (act.connectTipDialog.isDialogShowing()) agree(act.connectTipDialog);
            runner.runUntil(AuthorizationAct.class, 8000);
            SparkSDK.disconnect();
            for (Activity a; (a = runner.front()) != null; runner.run(100)) {
                a.finish();
            }
        }
        // Across both connects the simulated device recorded one language config, so the second
        // connect did not send it again.
        assertEquals(1, SimulatedDevice.languageConfigs.size());
    }

    @Test
    public void bluetoothOffAsksToSwitchItOnAndScansOnceOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BleConnectAct act = openConnect();
        // With Bluetooth off, opening the screen asks for ACTION_REQUEST_ENABLE, and no tip dialog
        // is ever created.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(act).getNextStartedActivity().getAction());
        runner.run(500);
        assertNull(act.connectTipDialog);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The screen reacts to the ACTION_STATE_CHANGED broadcast carrying STATE_ON: within 500 ms
        // the tip dialog shows.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        runner.run(500);
        assertTrue(act.connectTipDialog.isDialogShowing());
    }

    // ---- J6 the location permission refused: the privacy dialog, whose agree opens the user agreement

    @Test
    public void refusedLocationShowsThePrivacyDialogThatOpensTheAgreement() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BleConnectAct act = openConnect();
        // Answers the screen's own last permission request by calling onRequestPermissionsResult
        // directly with its request code and PERMISSION_DENIED for each permission it listed.
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertTrue(act.privacyDialog.isDialogShowing());
        runner.run(500);
        assertNull(act.connectTipDialog);
        agree(act.privacyDialog);
        WebAct web = (WebAct) runner.runUntil(WebAct.class, 3000);
        assertEquals(ServerUrls.agreementUrl + "?lang=" + ServerUrls.languageCode, web.url);
        assertEquals("User Agreement", ((TextView) web.findViewById(R.id.title)).getText().toString());
    }

    // ---- J7 domestic: the bind button opens authorization, which ends on AuthTimeOutAct

    @Test
    public void domesticFreshDeviceGetsTheBindButton() throws Exception {
        setInternational(false);
        BleConnectAct act = openConnect();
        runner.run(500);
        agree(act.connectTipDialog);
        // In domestic mode the screen shows a bind button after setup. The 4 s wait covers that
        // setup, which also sends the device the start notice, recorded as start: followed by the
        // string's text.
        runner.run(4000);
        View bind = act.findViewById(R.id.btn_config);
        assertEquals(View.VISIBLE, bind.getVisibility());
        assertTrue(SimulatedDevice.notices.contains("start:" + act.getString(R.string.dev_notify_start)));
        bind.performClick();
        AuthorizationAct auth = (AuthorizationAct) runner.runUntil(AuthorizationAct.class, 2000);
        assertEquals(SimulatedDevice.sn, auth.deviceSn);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tv_connect_success).getVisibility());
        assertTrue(runner.runUntil(AuthTimeOutAct.class, 8000) instanceof AuthTimeOutAct);
    }

    @Test
    public void resultScreensShowTheirTextAndBackCloses() {
        // AuthInterAct is reached through the ARouter path with type 1, which it keeps in its type
        // field; the other two screens are launched directly.
        ARouter.getInstance().build("/auth_inter/act").withInt("type", 1).navigation();
        AuthInterAct inter = (AuthInterAct) runner.runUntil(AuthInterAct.class, 2000);
        assertEquals(1, inter.type);
        // texts[i] pairs with acts[i]: each screen must show its own string in tv_auth_info and
        // close on the act_tv_register_new_user button.
        int[] texts = {R.string.auth_inter, R.string.auth_failed, R.string.auth_success};
        Activity[] acts = {inter, runner.launch(AuthFailedAct.class), runner.launch(AuthSuccessAct.class)};
        for (int i = 0; i < acts.length; i++) {
            assertEquals(acts[i].getString(texts[i]), ((TextView) acts[i].findViewById(R.id.tv_auth_info)).getText().toString());
            acts[i].findViewById(R.id.act_tv_register_new_user).performClick();
            assertTrue(acts[i].isFinishing());
        }
    }

    // ---- J9

    @Test
    public void connectInfoBackCloses() {
        BleConnectInfoAct act = runner.launch(BleConnectInfoAct.class);
        act.findViewById(R.id.act_tv_register_new_user).performClick();
        assertTrue(act.isFinishing());
    }

    private BleConnectAct openConnect() {
        // Every connect test runs as a version 2 device, set before the launch so BleConnectAct
        // reads it.
        AppConfig.getInstance().getTtsSettings().setDeviceVersion(BleDeviceVersion.Version2);
        return runner.launch(BleConnectAct.class);
    }

    private static void agree(ConnectDialog dialog) {
        // ConnectDialog wraps an AlertDialog whose positive button is the agree action, for both
        // the tip and the privacy dialog.
        dialog.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private void setGps(boolean on) {
        // Turns only the GPS provider on or off in the shadowed LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static void setInternational(boolean on) throws Exception {
        // Writes international by reflection on the instance getLanguageSettings() returns; a
        // renamed field makes getDeclaredField throw NoSuchFieldException.
        Field f = AppConfig.LanguageSettings.class.getDeclaredField("international");
        f.setAccessible(true);
        f.setBoolean(AppConfig.getInstance().getLanguageSettings(), on);
    }
}
