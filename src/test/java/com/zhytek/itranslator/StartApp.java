package com.zhytek.itranslator;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.app.BaseApplication;
import com.app.common.ovs.OvsSdkManager;
import com.app.sdk.callback.OvsSdkCallback;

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

import app.config.AppConfig;
import app.config.ServerUrls;
import app.language.LanguageManager;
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
        } else {
            // the splash's part: the speech SDK and the language config, before the screen behind it
            boolean[] ready = {false};
            OvsSdkManager.getInstance().init(BaseApplication.instance, AppConfig.getInstance().getLanguageSettings().getAppVersion(),
                    ServerUrls.secondaryKey, new OvsSdkCallback() {
                        @Override
                        public void onOvsSdkSuccess(String json) {
                            LanguageManager.getInstance().parseLanguageJson(json);
                            ready[0] = true;
                        }

                        @Override
                        public void onFailed(Throwable throwable) {
                            ready[0] = true;
                        }
                    });
            for (int i = 0; i < 200 && !ready[0]; i++) {
                runner.run(100);
            }
            if (target.startsWith("/")) {
                ARouter.getInstance().build(target).navigation();
            } else {
                runner.launch((Class<? extends Activity>) Class.forName(target));
            }
        }
        String taps = System.getProperty("start.taps", "");
        runner.runTapping(taps.isEmpty() ? Collections.emptyList() : Arrays.asList(taps.split(",")),
                Long.parseLong(System.getProperty("start.seconds", "20")) * 1000);
    }
}
