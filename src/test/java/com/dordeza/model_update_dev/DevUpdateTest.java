/*
 * Exercises the Version1 firmware update screen end to end: each test opens it through ARouter
 * with firmware and resource URLs on the stub server, then waits for the fragment in fg_view to
 * become the done page or the default page. Setup resets the simulated device, selects Version1
 * and connects it. The device's recorded update files, reboot count and versions then show what
 * the screen sent. A successful run downloads both files into the storage dir's dev folder and
 * sends firmware before resource. A dropped connection or a failed download leaves the default
 * page showing.
 */
package com.dordeza.model_update_dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.app.update.fragment.DevUpdateDefaultFragment;
import com.app.update.fragment.DevUpdateDoneFragment;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_update_dev.activity.DevUpdateAct;
import com.zhytek.itranslator.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.config.AppConfig;
import standin.server.StubServer;

/** Version1 firmware update over Bluetooth: download, send to the device, done or failed. */
@RunWith(RobolectricTestRunner.class)
public class DevUpdateTest {

    private final AppRunner runner = new AppRunner(null);

    @Before
    public void setUp() {
        StubServer.start();
        SimulatedDevice.reset();
        SimulatedDevice.version = BleDeviceVersion.Version1;
        SimulatedDevice.connectNow();
    }

    @After
    public void tearDown() {
        runner.close();
    }

    private DevUpdateAct open(String firm, String res) {
        ARouter.getInstance().build("/dev_update/act").withString("firm", firm).withString("res", res).navigation();
        // Waits up to two seconds for the update screen to come to the front.
        return (DevUpdateAct) runner.runUntil(DevUpdateAct.class, 2000);
    }

    /**
     * Checks every 100 ms for up to five seconds until the fragment in fg_view is of the wanted
     * type, and returns whatever is there at the end, even null or a different type, so callers
     * assert with instanceof.
     */
    private Fragment pageAfter(DevUpdateAct act, Class<? extends Fragment> page) {
        Fragment f = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; runner.run(100)) {
            f = act.getSupportFragmentManager().findFragmentById(R.id.fg_view);
            if (page.isInstance(f)) {
                break;
            }
        }
        return f;
    }

    // ---- J24

    @Test
    public void updatesFirmwareAndResourceToDone() {
        DevUpdateAct act = open(StubServer.url("fw/fw_1.0.3.bin"), StubServer.url("res/res_1.0.3.bin"));
        assertTrue(pageAfter(act, DevUpdateDoneFragment.class) instanceof DevUpdateDoneFragment);

        String dir = AppConfig.getInstance().getStorageDir() + "/dev";
        // Exactly two files reach the device, firmware first and resource second, both from the
        // dev folder.
        assertEquals(2, SimulatedDevice.updateFiles.size());
        assertEquals(new File(dir, "fw_1.0.3.bin").getAbsolutePath(), SimulatedDevice.updateFiles.get(0));
        assertEquals(new File(dir, "res_1.0.3.bin").getAbsolutePath(), SimulatedDevice.updateFiles.get(1));
        // A single reboot follows both transfers, after which the device reports 1.0.3 for both
        // firmware and resource.
        assertEquals(1, SimulatedDevice.rebootCount);
        assertEquals("1.0.3", SimulatedDevice.firmVersion);
        assertEquals("1.0.3", SimulatedDevice.resVersion);
        // The register-new-user view is hidden on the done page and visible on the failed page.
        assertEquals(View.INVISIBLE, act.findViewById(R.id.act_tv_register_new_user).getVisibility());

        act.findViewById(R.id.dev_update_done_ok).performClick();
        runner.run(200);
        assertTrue(act.isFinishing() || act.isDestroyed());
    }

    @Test
    public void deviceRefusingTheUpdateShowsTheFailedPage() {
        // The link is dropped before the screen opens, so nothing is installed: no reboot, and the
        // firmware stays at 1.0.0.
        SparkSDK.disconnect();
        DevUpdateAct act = open(StubServer.url("fw/fw_1.0.3.bin"), StubServer.url("res/res_1.0.3.bin"));
        assertTrue(pageAfter(act, DevUpdateDefaultFragment.class) instanceof DevUpdateDefaultFragment);
        assertEquals(View.VISIBLE, act.findViewById(R.id.act_tv_register_new_user).getVisibility());
        assertEquals(0, SimulatedDevice.rebootCount);
        assertEquals("1.0.0", SimulatedDevice.firmVersion);
    }

    @Test
    public void failedDownloadShowsTheFailedPage() {
        // The stub server serves nothing under this path, so the firmware download fails and no
        // file is sent to the device.
        DevUpdateAct act = open(StubServer.url("nowhere/fw_1.0.3.bin"), StubServer.url("res/res_1.0.3.bin"));
        assertTrue(pageAfter(act, DevUpdateDefaultFragment.class) instanceof DevUpdateDefaultFragment);
        assertTrue(SimulatedDevice.updateFiles.isEmpty());
    }
}
