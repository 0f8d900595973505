package com.zhytek.itranslator;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import standin.server.StubServer;

/**
 * The app's start command (README): starts the server stand-in, launches the launcher activity (or
 * -Dstart.target=/route or a class name), runs the app for -Dstart.seconds (default 20), prints each
 * activity that comes to the front and saves a PNG of it under target/screens/. The user allows the
 * permissions the app asks for, and taps the views named in -Dstart.taps=id1,id2 as they show.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
        // the user allows what the app asks for
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        // the phone's Bluetooth is on
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        AppRunner runner = new AppRunner(new File("target/screens"));
        String target = System.getProperty("start.target", "");
        if (target.isEmpty()) {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            runner.launch(launcher);
        } else if (target.startsWith("/")) {
            ARouter.getInstance().build(target).navigation();
        } else {
            runner.launch((Class<? extends Activity>) Class.forName(target));
        }
        String taps = System.getProperty("start.taps", "");
        runner.runTapping(taps.isEmpty() ? Collections.emptyList() : Arrays.asList(taps.split(",")),
                Long.parseLong(System.getProperty("start.seconds", "20")) * 1000);
    }
}
