/*
 * Sets up the state MainAct expects to inherit. prepare starts StubServer, nulls the SpConfig,
 * ConfigPrefs and SnManager singletons, and resets and connects the simulated device. It stores
 * user id, device version and MAC in SpStore, then starts OvsSdkManager and pumps the runner for
 * up to 20 seconds until the success callback has parsed the language JSON. launchMain, finishAll
 * and await all advance the app only through AppRunner.run.
 */
package com.dordeza.model_main;

import android.app.Activity;

import com.allens.lib_base.app.BaseApplication;
import com.allens.lib_base.utils.SpStore;
import com.app.common.ovs.OvsSdkManager;
import com.app.sdk.callback.OvsSdkCallback;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_main.activity.MainAct;
import com.zhytek.itranslator.AppRunner;

import app.asr.SpConfig;
import app.baseconfig.ConfigPrefs;
import app.config.AppConfig;
import app.config.ServerUrls;
import app.language.LanguageManager;
import app.netinfo.SnManager;
import standin.server.StubServer;

/**
 * What the screens before the main screen leave behind (the splash's SDK start and language config,
 * the advert's user id, the chosen and connected device), so a test can start at MainAct.
 */
public class MainTestSupport {

    public static void prepare(AppRunner runner, BleDeviceVersion version) {
        StubServer.start();
        SpConfig.instance = null;
        SpConfig.appContext = null;
        ConfigPrefs.instance = null;
        SnManager.instance = null;
        SimulatedDevice.reset();
        SimulatedDevice.version = version;
        SimulatedDevice.connectNow();
        SpStore.put("User_Id", "spark_inter");
        SpStore.put("devVersion", version.code);
        SpStore.put("devMacAddress", SimulatedDevice.mac);
        AppConfig.getInstance().getTtsSettings().setDeviceVersion(version);
        // A one-element array lets the callback flag completion, since a local boolean captured by
        // the anonymous class could not be changed.
        final boolean[] done = {false};
        OvsSdkManager.getInstance().init(BaseApplication.instance, "1.0.0", ServerUrls.secondaryKey, new OvsSdkCallback() {
            @Override
            public void onOvsSdkSuccess(String json) {
                LanguageManager.getInstance().parseLanguageJson(json);
                done[0] = true;
            }

            @Override
            public void onFailed(Throwable throwable) {
                throw new AssertionError("sdk init failed", throwable);
            }
        });
        // If the SDK neither succeeds nor fails within 20 seconds, the loop ends without error and
        // the test goes on unprepared.
        for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end; ) {
            runner.run(100);
        }
    }

    public static MainAct launchMain(AppRunner runner) {
        MainAct act = runner.launch(MainAct.class);
        runner.run(300);
        return act;
    }

    public static void finishAll(AppRunner runner) {
        // Finishes the front activity, then runs 100 ms so it is gone before asking for the next;
        // the loop stops when no activity is left.
        for (Activity a; (a = runner.front()) != null; runner.run(100)) {
            a.finish();
        }
    }

    /** Runs the app until the condition holds (or fails after ms). */
    public static void await(AppRunner runner, long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before the clock, so a condition that holds exactly at the
        // deadline still passes.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            runner.run(100);
        }
    }
}
