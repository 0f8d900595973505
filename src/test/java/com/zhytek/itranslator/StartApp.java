package com.zhytek.itranslator;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import standin.server.StubServer;

/**
 * The app's start command (README): starts the server stand-in, launches the launcher activity (or
 * -Dstart.target=/route or a class name), runs the app for -Dstart.seconds (default 20), prints each
 * activity that comes to the front and saves a PNG of it under target/screens/.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer.start();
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
        runner.run(Long.parseLong(System.getProperty("start.seconds", "20")) * 1000);
    }
}
