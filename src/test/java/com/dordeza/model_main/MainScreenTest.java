/*
 * Drives MainAct and its "me" page under Robolectric with AppRunner. setUp uses
 * MainTestSupport.prepare to start StubServer, connect a simulated Version2 device and start the
 * SDK; it also makes the app update optional and clears any ignored update version. Tests launch
 * MainAct, act through clicks and EventBus posts, then run the runner so asynchronous work
 * finishes. They check visible pages, update dialogs, toasts and the next started activity.
 * tearDown finishes every activity the runner holds and restores min_version_code, because
 * MainHandler.release is shared by all tests.
 */
package com.dordeza.model_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_main.activity.MainAct;
import com.dordeza.model_main.fragment.MeFragment;
import com.dordeza.model_main.fragment.TranslatorFragment;
import com.dordeza.model_connect_ble.activity.SelectVersionAct;
import com.zhytek.itranslator.AppRunner;

import org.greenrobot.eventbus.EventBus;
import lib.app.common.event.LogoutEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.config.AppConfig;
import app.event.ConnectFinishEvent;
import app.event.DeviceChangeEvent;
import app.event.SwitchFragmentEvent;
import app.event.UserManager;
import standin.server.MainHandler;

/** The main screen (J13: tabs, app and device update prompts, upkeep) and the "me" page (J18). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * One runner per test instance; all launching and waiting in this class goes through its run
     * calls.
     */
    private final AppRunner runner = new AppRunner(null);

    @Before
    public void setUp() {
        MainTestSupport.prepare(runner, BleDeviceVersion.Version2);
        // With min_version_code at 1 the app update is optional (cancel visible);
        // aForcedAppUpdateCannotBeDismissedAndOpensTheDownload raises it to 2 to make the update
        // forced.
        MainHandler.release.addProperty("min_version_code", 1);
        // Without this, a version ignored in an earlier test would keep the optional prompt from
        // showing.
        SpStore.remove("ignoreAppUpdate");
    }

    @After
    public void tearDown() {
        MainTestSupport.finishAll(runner);
        MainHandler.release.addProperty("min_version_code", 1);
    }

    private void upToDateDevice() {
        // Matching the offered 1.0.3 images means no device update dialog appears to compete with
        // the app update prompt.
        SimulatedDevice.firmVersion = "1.0.3";
        SimulatedDevice.resVersion = "1.0.3";
    }

    // ---- J13 tabs and upkeep

    @Test
    public void tabsSwitchPagesAndTheOptionalAppUpdateCanBeIgnored() {
        upToDateDevice();
        MainAct act = MainTestSupport.launchMain(runner);
        // Page indexes used across these tests: 0 is the translator page and 3 is the "me" page.
        TranslatorFragment translator = (TranslatorFragment) act.presenter.pages[0];
        MeFragment me = (MeFragment) act.presenter.pages[3];
        assertTrue(translator.isVisible());
        assertFalse(me.isVisible());
        // Launching the main screen copies the connected device's serial number into the TTS
        // settings.
        assertEquals(SimulatedDevice.sn, AppConfig.getInstance().getTtsSettings().getSn());

        act.findViewById(R.id.rb_me).performClick();
        assertTrue(me.isVisible());
        assertFalse(translator.isVisible());
        // The run info records the index of the page now shown, here 3 for "me".
        assertEquals(3, AppConfig.getInstance().getRunInfo().getCurrentShowIndex());
        // the look-up tab names no page: the page shown stays
        act.findViewById(R.id.rb_search).performClick();
        assertTrue(me.isVisible());
        EventBus.getDefault().post(SwitchFragmentEvent.builder().setIndex(0).build());
        assertTrue(translator.isVisible());

        // the release of the app update stand-in is newer than the app, and not a must
        MainTestSupport.await(runner, 5000, () -> act.tipDialog != null && act.tipDialog.isShowing());
        assertTrue(act.tipDialog.text.getText().toString().contains("Faster translation start-up."));
        assertEquals(View.VISIBLE, act.tipDialog.cancel.getVisibility());
        act.tipDialog.cancel.performClick();
        assertFalse(act.tipDialog.isShowing());
        // Cancelling stores the offered version as ignored, so the relaunch below shows no tip
        // dialog even after 1500 ms.
        assertEquals("1.1.0", SpStore.get("ignoreAppUpdate", ""));

        act.finish();
        // Lets the finish complete before a second MainAct is launched.
        runner.run(200);
        MainAct again = MainTestSupport.launchMain(runner);
        runner.run(1500);
        assertNull(again.tipDialog);
    }

    @Test
    public void aForcedAppUpdateCannotBeDismissedAndOpensTheDownload() {
        upToDateDevice();
        // The version is already ignored, yet the forced update shows anyway: an ignored version
        // does not suppress a forced update.
        SpStore.put("ignoreAppUpdate", "1.1.0");
        MainHandler.release.addProperty("min_version_code", 2);
        MainAct act = MainTestSupport.launchMain(runner);
        MainTestSupport.await(runner, 5000, () -> act.tipDialog != null && act.tipDialog.isShowing());
        assertEquals(View.GONE, act.tipDialog.cancel.getVisibility());
        // Back is swallowed while the update is forced; the dialog stays up.
        act.tipDialog.onBackPressed();
        assertTrue(act.tipDialog.isShowing());

        act.tipDialog.sure.performClick();
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download address carries the offered version, 1.1.0, in the file name.
        assertEquals("http://127.0.0.1:18080/app/download/translator-1.1.0.apk", view.getData().toString());
    }

    @Test
    public void anOlderDeviceGetsTheOptionalUpdatePromptWithItsNotesThatOpensTheWifiUpdate() {
        // No upToDateDevice call here, so the device keeps the older versions from
        // SimulatedDevice.reset and gets the device update prompt.
        MainAct act = MainTestSupport.launchMain(runner);
        MainTestSupport.await(runner, 5000, () -> act.updateDialog != null && act.updateDialog.isShowing());
        assertEquals(View.VISIBLE, act.updateDialog.cancel.getVisibility());
        assertEquals("Faster start-up; better recognition in noisy places.", act.updateDialog.text.getText().toString());

        act.updateDialog.agree.performClick();
        Intent update = shadowOf(act).getNextStartedActivity();
        assertEquals("com.dordeza.model_wifi.avtivity.WifiAct", update.getComponent().getClassName());
        // The "kernel" extra carries the res image URL and "rootfs" carries the fw image URL.
        assertEquals("http://127.0.0.1:18080/res/res_1.0.3.bin", update.getStringExtra("kernel"));
        assertEquals("http://127.0.0.1:18080/fw/fw_1.0.3.bin", update.getStringExtra("rootfs"));
    }

    @Test
    public void backTwiceLeavesAndTheEventsLeadAway() {
        upToDateDevice();
        MainAct act = MainTestSupport.launchMain(runner);
        // The first back only shows the toast; the second back, within the same test step,
        // finishes the activity.
        act.onBackPressed();
        assertFalse(act.isFinishing());
        assertEquals(act.getString(R.string.main_press_again_exit), ShadowToast.getTextOfLatestToast());
        act.onBackPressed();
        assertTrue(act.isFinishing());

        // A fresh MainAct is launched for each event, because the previous one was just finished.
        for (Object event : new Object[]{UserManager.getInstance().getEvent(), new LogoutEvent()}) {
            MainAct second = MainTestSupport.launchMain(runner);
            EventBus.getDefault().post(event);
            assertTrue(second.isFinishing());
        }

        // another device chosen, or the connection ended: back to the device choice
        for (Object event : new Object[]{new DeviceChangeEvent(), new ConnectFinishEvent()}) {
            MainAct act2 = MainTestSupport.launchMain(runner);
            EventBus.getDefault().post(event);
            assertTrue(act2.isFinishing());
            // Both events end MainAct and start the device version choice.
            assertEquals(SelectVersionAct.class.getName(), shadowOf(act2).getNextStartedActivity().getComponent().getClassName());
            // Lets the finishing activity go before the next loop launches another.
            runner.run(300);
        }
    }

    @Test
    public void aTabSwitchWhilePausedWaitsForTheReturn() {
        upToDateDevice();
        // Built with a Robolectric controller instead of the runner so the test can pause and
        // resume the activity itself.
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        MainAct act = controller.get();
        runner.run(300);
        controller.pause();
        EventBus.getDefault().post(SwitchFragmentEvent.builder().setIndex(3).build());
        assertFalse(act.presenter.pages[3].isVisible());
        // While paused, the switch is only recorded: the flag is 1 and page 3 stays hidden. Resume
        // applies the switch and puts the flag back to 0.
        assertEquals(1, AppConfig.getInstance().getRunInfo().getFragmentChangeFlag());
        controller.resume();
        assertTrue(act.presenter.pages[3].isVisible());
        assertEquals(0, AppConfig.getInstance().getRunInfo().getFragmentChangeFlag());
        // The controller-built activity is taken to destroy here explicitly.
        controller.pause().stop().destroy();
    }

    @Test
    public void keepOnlineShowsTheConnectionOnTheTranslatorPage() {
        upToDateDevice();
        MainAct act = MainTestSupport.launchMain(runner);
        TranslatorFragment translator = (TranslatorFragment) act.presenter.pages[0];
        assertEquals(act.getString(R.string.translator_online), translator.status.getText().toString());
        // Leaving range changes the status text within 300 ms; returning restores the online text.
        SimulatedDevice.leaveRange();
        runner.run(300);
        assertEquals(act.getString(R.string.translator_disconnected), translator.status.getText().toString());
        SimulatedDevice.backInRange();
        runner.run(300);
        assertEquals(act.getString(R.string.translator_online), translator.status.getText().toString());
    }

    // ---- J18 the "me" page

    @Test
    public void meRowsOpenTheirScreens() throws Exception {
        upToDateDevice();
        MainAct act = MainTestSupport.launchMain(runner);
        act.findViewById(R.id.rb_me).performClick();
        MeFragment me = (MeFragment) act.presenter.pages[3];
        // Waits for the battery reading from the device to show before clicking rows, so the page
        // has finished loading.
        MainTestSupport.await(runner, 3000, () -> "85%".equals(((TextView) me.getView().findViewById(R.id.power)).getText().toString()));

        // rows and screens are paired by index; row i must open screens[i].
        int[] rows = {R.id.me_my_translator, R.id.me_user_info, R.id.me_record, R.id.me_offline, R.id.me_setting};
        String[] screens = {"com.dordeza.model_my_translator.activity.MyTranslatorAct", "com.dordeza.model_user_info.activity.UserInfoAct",
                "com.dordeza.model_record.activity.RecordAct", "com.dordeza.model_offline.activity.OfflineAct",
                "com.dordeza.model_setting.activity.SettingAct"};
        for (int i = 0; i < rows.length; i++) {
            // The click goes on each row's inner constraint_layout, not on the row view itself.
            me.getView().findViewById(rows[i]).findViewById(R.id.constraint_layout).performClick();
            Intent started = shadowOf(act).getNextStartedActivity();
            if (declared(screens[i])) {
                assertNotNull(screens[i], started);
                assertEquals(screens[i], started.getComponent().getClassName());
            } else {
                // a screen not yet in the manifest: the router logs that no route matches
                assertNull(screens[i], started);
            }
        }
    }

    /** In the manifest and in the build: the router can reach it. */
    private static boolean declared(String activity) throws Exception {
        try {
            // A class missing from the build means false before the manifest is read.
            Class.forName(activity);
        } catch (ClassNotFoundException e) {
            return false;
        }
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Both checks must pass: the class must exist and its name must appear among the
        // activities the package manager lists for this app.
        for (ActivityInfo info : pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(activity)) {
                return true;
            }
        }
        return false;
    }
}
