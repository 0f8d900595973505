/*
 * Tests MyTranslatorAct, the page about the connected device. openConnected sets the device
 * version, connects it, launches the activity and returns the ConnectFragment found in
 * R.id.my_translator. downloadBaseConfig runs OrionSDK.cmCmInit against StubServer to store the
 * base config holding the update images; tests that skip it get the check error instead of an
 * update dialog. setUp starts the server, resets the device and clears the stored config, so no
 * test inherits another's. Tests cover the info rows, volume, disconnect, battery colours, the
 * three update dialog outcomes and forgetting the device.
 */
package com.dordeza.model_my_translator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.allens.lib_base.utils.SpStore;
import com.cm.speech.sdk.OrionSDK;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.VoiceSize;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_base.bean.UpdateInfoBean;
import com.dordeza.model_my_translator.activity.MyTranslatorAct;
import com.dordeza.model_my_translator.fragment.ConnectFragment;
import com.dordeza.model_update_dev.activity.DevUpdateAct;
import com.zhytek.itranslator.AppRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.baseconfig.ConfigPrefs;
import app.config.AppConfig;
import app.config.ServerUrls;
import app.connect.disconnect.DisconnectFragment;
import app.event.ConnectFinishEvent;
import app.event.ConnectStatusEvent;
import app.module.translator.dialog.FirmwareUpdateDialog;
import standin.server.StubServer;

/** The my-translator page: device info, volume, disconnect, the update check and forgetting the device. */
@RunWith(RobolectricTestRunner.class)
public class MyTranslatorTest {

    private final AppRunner runner = new AppRunner(null);
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        SimulatedDevice.reset();
        app = RuntimeEnvironment.getApplication();
        // no base config stored from an earlier test
        ConfigPrefs.getInstance(app).getEditor("current").clear().commit();
    }

    @After
    public void tearDown() {
        runner.close();
    }

    private ConnectFragment openConnected(BleDeviceVersion version) {
        SimulatedDevice.version = version;
        SimulatedDevice.connectNow();
        MyTranslatorAct act = runner.launch(MyTranslatorAct.class);
        // 400 ms lets the page read serial number, versions and battery from the device before the
        // fragment is checked.
        runner.run(400);
        return (ConnectFragment) current(act);
    }

    private static Fragment current(MyTranslatorAct act) {
        // Returns whichever fragment is in the container now; it switches between connected and
        // disconnected fragments.
        return act.getSupportFragmentManager().findFragmentById(R.id.my_translator);
    }

    /** The SDK's start-up download of the base config, which holds the update images. */
    private void downloadBaseConfig() {
        // Integer.MIN_VALUE marks "no result yet"; the loop waits up to 5 seconds for any code,
        // and 0 is required.
        final int[] code = {Integer.MIN_VALUE};
        OrionSDK.cmCmInit(app, ServerUrls.secondaryKey, AppConfig.getInstance().getAppKey(), (c, result) -> code[0] = c);
        for (long end = System.currentTimeMillis() + 5000; code[0] == Integer.MIN_VALUE && System.currentTimeMillis() < end; ) {
            runner.run(100);
        }
        assertEquals(0, code[0]);
    }

    private static String text(View item) {
        return ((TextView) item.findViewById(R.id.tv_right)).getText().toString();
    }

    private static Button button(FirmwareUpdateDialog dialog, int which) {
        return dialog.dialog.getButton(which);
    }

    // ---- J22

    @Test
    public void showsDeviceInfoSetsVolumeAndDisconnects() {
        SimulatedDevice.power = 85;
        ConnectFragment f = openConnected(BleDeviceVersion.Version1);

        assertEquals(SimulatedDevice.sn, text(f.itemSn));
        // After reset both versions read 1.0.0, older than the offered 1.0.3 images.
        assertEquals("1.0.0", text(f.itemDev));
        assertEquals("1.0.0", text(f.itemRes));
        assertEquals("85%", f.tvPower.getText().toString());
        assertEquals(app.getString(R.string.current_power), f.info.getText().toString());
        assertEquals(0xFF1775CB, ((ColorDrawable) f.powerLayout.getBackground()).getColor());
        assertEquals(View.GONE, f.imgCharging.getVisibility());
        assertEquals(View.VISIBLE, f.cardView.getVisibility());
        // A fresh connection shows the volume slider at 50.
        assertEquals(50, f.seek_bar.getProgress());

        // a user drag of the slider goes to the device
        f.seek_bar.setProgress(72);
        // setProgress alone is not a user change; calling onProgressChanged with fromUser true
        // sends the volume. 72 goes to the device as Voice70, and the slider is set back to 70 to
        // match that step.
        f.onProgressChanged(f.seek_bar, 72, true);
        runner.run(200);
        assertEquals(VoiceSize.Voice70, SimulatedDevice.voiceSize);
        assertEquals(70, f.seek_bar.getProgress());

        f.disconnect_dev.performClick();
        AlertDialog dialog = f.disconnectDialog.dialog;
        assertTrue(dialog.isShowing());
        // The positive button confirms the disconnect; the device is then disconnected and the
        // dialog closed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.run(200);
        assertFalse(dialog.isShowing());
        assertFalse(SimulatedDevice.connected);

        // the connection change reloads the page with the disconnected fragment
        MyTranslatorAct act = (MyTranslatorAct) runner.front();
        // The status event is posted by the test; the page swaps to DisconnectFragment only on
        // this event.
        EventBus.getDefault().post(new ConnectStatusEvent(ConnectStatusType.Disconnect));
        runner.run(200);
        assertTrue(current(act) instanceof DisconnectFragment);
    }

    @Test
    public void batteryColoursFollowChargingAndLevel() {
        SimulatedDevice.charging = true;
        SimulatedDevice.power = 8;
        ConnectFragment f = openConnected(BleDeviceVersion.Version2);
        // Charging takes precedence even at 8 %: the charging text, its colour and the charging
        // icon show.
        assertEquals(app.getString(R.string.charging), f.info.getText().toString());
        assertEquals(0xFF1CA771, ((ColorDrawable) f.powerLayout.getBackground()).getColor());
        assertEquals(View.VISIBLE, f.imgCharging.getVisibility());
        // the volume card is only for Version1
        assertEquals(View.GONE, f.cardView.getVisibility());

        SimulatedDevice.charging = false;
        // fetchChargingStatus reads the device again. Not charging at 8 % gives the low-power
        // text, and at 100 % the full text, each with its own colour.
        f.presenter.fetchChargingStatus();
        runner.run(200);
        assertEquals(app.getString(R.string.power_is_bad_please_charge), f.info.getText().toString());
        assertEquals(0xFFE77A00, ((ColorDrawable) f.powerLayout.getBackground()).getColor());

        SimulatedDevice.power = 100;
        f.presenter.fetchChargingStatus();
        runner.run(200);
        assertEquals(app.getString(R.string.power_is_full), f.info.getText().toString());
        assertEquals(0xFF0AA505, ((ColorDrawable) f.powerLayout.getBackground()).getColor());
    }

    // ---- J23

    @Test
    public void updateCheckOffersTheNewImageAndOpensTheUpdatePage() {
        downloadBaseConfig();
        ConnectFragment f = openConnected(BleDeviceVersion.Version1);

        // Tapping the firmware row runs the update check against the stored base config.
        f.itemDev.findViewById(R.id.item_cl).performClick();
        FirmwareUpdateDialog d = f.updateDialog;
        assertTrue(d.dialog.isShowing());
        assertTrue(d.content.contains("Faster start-up"));
        assertEquals(View.VISIBLE, button(d, AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Confirm is enabled here because the battery is above the level that
        // lowBatteryDisablesConfirm shows it being disabled at.
        assertTrue(button(d, AlertDialog.BUTTON_POSITIVE).isEnabled());

        button(d, AlertDialog.BUTTON_POSITIVE).performClick();
        DevUpdateAct act = (DevUpdateAct) runner.runUntil(DevUpdateAct.class, 3000);
        // The update page receives the firmware and resource image addresses offered in the base
        // config.
        assertEquals(StubServer.url("fw/fw_1.0.3.bin"), act.firmName);
        assertEquals(StubServer.url("res/res_1.0.3.bin"), act.resName);
        runner.run(1000); // let its downloads end before the page is closed
    }

    @Test
    public void updateCheckWithoutBaseConfigFails() {
        ConnectFragment f = openConnected(BleDeviceVersion.Version1);
        f.itemDev.findViewById(R.id.item_cl).performClick();
        // Without a base config the check shows only the error toast and opens neither dialog.
        assertNull(f.updateDialog);
        assertNull(f.firmwareDialog);
        assertEquals(app.getString(R.string.check_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upToDateDeviceGetsTheCurrentFirmwareDialog() {
        downloadBaseConfig();
        SimulatedDevice.firmVersion = "1.0.3";
        SimulatedDevice.resVersion = "1.0.3";
        ConnectFragment f = openConnected(BleDeviceVersion.Version1);
        f.itemDev.findViewById(R.id.item_cl).performClick();
        assertNull(f.updateDialog);
        // When both versions already match the offer, the firmwareDialog opens instead of the
        // update dialog, and its confirm reads sure_update.
        assertTrue(f.firmwareDialog.dialog.isShowing());
        assertEquals(app.getString(R.string.sure_update), button(f.firmwareDialog, AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void lowBatteryDisablesConfirm() {
        downloadBaseConfig();
        SimulatedDevice.power = 30;
        ConnectFragment f = openConnected(BleDeviceVersion.Version2);
        f.itemDev.findViewById(R.id.item_cl).performClick();
        FirmwareUpdateDialog d = f.updateDialog;
        // At 30 % confirm is disabled, and the tip is the low-power text with 30 filled in.
        assertFalse(button(d, AlertDialog.BUTTON_POSITIVE).isEnabled());
        assertTrue(d.tip.equals(String.format(app.getString(R.string.dev_power_not_full_1), 30)));
    }

    @Test
    public void forcedUpdateHidesCancel() {
        ConnectFragment f = openConnected(BleDeviceVersion.Version1);
        UpdateInfoBean bean = new UpdateInfoBean();
        bean.setUpdate(true);
        bean.setForce(true);
        bean.setVal(new UpdateInfoBean.DetailBean());
        bean.getVal().setRes(new UpdateInfoBean.ResBean());
        bean.getVal().getRes().setWsnew("must have");
        // Calls showUpdateInfo directly with a forced update bean and 85 % battery, skipping the
        // server check.
        f.showUpdateInfo(bean, 85);
        assertEquals(View.GONE, button(f.updateDialog, AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    // ---- J26

    public static class FinishListener {
        public boolean finished;

        @Subscribe
        public void onEvent(ConnectFinishEvent e) {
            finished = true;
        }
    }

    @Test
    public void forgettingTheDeviceClearsItAndFinishes() {
        // Stores the keys the forget action must remove; leaving range afterwards makes the page
        // open on DisconnectFragment.
        SpStore.put("devMacAddress", SimulatedDevice.mac);
        SpStore.put("devVersion", 5);
        SpStore.put("devSn", SimulatedDevice.sn);
        SimulatedDevice.connectNow();
        SimulatedDevice.leaveRange();
        FinishListener listener = new FinishListener();
        EventBus.getDefault().register(listener);
        try {
            MyTranslatorAct act = runner.launch(MyTranslatorAct.class);
            runner.run(200);
            assertTrue(current(act) instanceof DisconnectFragment);
            // This button on the disconnected page forgets the device: the stored keys and the
            // bond are cleared, ConnectFinishEvent is posted and the activity ends.
            act.findViewById(R.id.act_register_next).performClick();
            runner.run(200);
            assertTrue(listener.finished);
            // Either state counts, since 200 ms may or may not be enough to complete the
            // destruction.
            assertTrue(act.isFinishing() || act.isDestroyed());
            assertFalse(SpStore.contains("devMacAddress"));
            assertFalse(SpStore.contains("devVersion"));
            assertFalse(SpStore.contains("devSn"));
            assertNull(SimulatedDevice.bondedMac);
        } finally {
            // Unregisters even when an assertion fails, so the listener does not stay on the
            // shared default bus.
            EventBus.getDefault().unregister(listener);
        }
    }
}
