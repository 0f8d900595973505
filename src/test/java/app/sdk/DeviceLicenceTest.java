/*
 * Checks how the language-config and SN-registration calls behave when the SN server refuses,
 * using routes served by StubServer. Each callback writes into the two-slot result array. waitFor
 * polls one slot while also running the Robolectric main looper, so a result arrives whether it is
 * posted to the main thread or set from another thread. setUp clears the cached SpConfig,
 * ConfigPrefs and SnManager instances and initialises the speech SDK, and it requires init code 0
 * before any test body runs.
 */
package app.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dordeza.lib_asr_ovs.language.DeviceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.asr.SpConfig;
import app.baseconfig.ConfigPrefs;
import app.callback.language.LanguageCallback;
import app.callback.register.RegCallback;
import app.config.ServerUrls;
import app.netinfo.SnManager;
import app.sdk.language.LanguageConfigManager;
import app.sdk.register.RegSnManager;
import com.cm.speech.sdk.OrionSDK;
import standin.server.SnHandler;
import standin.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** J3 device language config and J4 device registration: the licence servers refuse. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLicenceTest {

    /**
     * Slot 0 holds the text a callback reports and slot 1 its ok flag as a string; null means no
     * answer has come yet.
     */
    private final String[] result = new String[2];

    @Before
    public void setUp() {
        StubServer.start();
        // The static singletons are nulled so that each test rebuilds them with the current
        // context instead of reusing those of an earlier test.
        SpConfig.instance = null;
        SpConfig.appContext = null;
        ConfigPrefs.instance = null;
        SnManager.instance = null;
        OrionSDK.cmCmInit(RuntimeEnvironment.getApplication(), ServerUrls.secondaryKey, "key", (code, json) -> result[0] = "init " + code);
        waitFor(0);
        assertEquals("init 0", result[0]);
        // Cleared so that each test waits for its own callback rather than for the init answer.
        result[0] = null;
    }

    @Test
    public void languageConfigFallsBackToTheBuiltInJson() {
        LanguageCallback callback = (json, ok) -> {
            result[0] = json;
            result[1] = String.valueOf(ok);
        };
        // With an empty SN, the config comes back with ok set to true.
        LanguageConfigManager.getInstance().loadLanguageConfig(RuntimeEnvironment.getApplication(),
                DeviceType.DomesticVersion2, "", ServerUrls.primaryKey, "", "", callback);
        waitFor(0);
        assertEquals("true", result[1]);

        // Only slot 0 is reset. Slot 1 still holds the first answer, so waiting on slot 0 is what
        // shows that the second callback has run.
        result[0] = null;
        LanguageConfigManager.getInstance().loadLanguageConfig(RuntimeEnvironment.getApplication(),
                DeviceType.DomesticVersion2, "SN2024000001", ServerUrls.primaryKey, "", "", callback);
        waitFor(0);
        // the SN server refuses: the fallback JSON comes with false
        assertEquals("false", result[1]);
        assertTrue(result[0].contains("\"disabled\""));
    }

    @Test
    public void aRefusalWithoutAMessageStillGivesTheFallback() {
        // The override answers ret 403 with no msg field. The finally block registers the SN
        // handler again so this answer does not carry into other tests.
        StubServer.route("/sn/auth", request -> StubServer.json("{\"ret\":403}"));
        try {
            LanguageConfigManager.getInstance().loadLanguageConfig(RuntimeEnvironment.getApplication(),
                    DeviceType.DomesticVersion2, "SN2024000001", ServerUrls.primaryKey, "", "", (json, ok) -> {
                        result[0] = json;
                        result[1] = String.valueOf(ok);
                    });
            waitFor(0);
            assertEquals("false", result[1]);
        } finally {
            SnHandler.register();
        }
    }

    @Test
    public void registrationIsRefused() {
        // Registration with this SN must reach onRegError, whose message follows the error prefix;
        // onRegComplete would leave complete instead.
        RegSnManager.getInstance().regSn("", "", "SN2024000001", "", ServerUrls.primaryKey, new RegCallback() {
            @Override
            public void onRegComplete(String info) {
                result[0] = "complete";
            }

            @Override
            public void onRegError(Throwable e) {
                result[0] = "error " + e.getMessage();
            }
        });
        waitFor(0);
        assertTrue(result[0].startsWith("error"));
    }

    private void waitFor(int index) {
        // Polls for up to 15 s. Each round runs 50 ms of main-looper work and sleeps 20 ms of real
        // time so other threads can progress. On timeout it returns without failing, and the null
        // slot then fails the caller's assertion.
        long end = System.currentTimeMillis() + 15000;
        while (result[index] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked failure, so the wait never ends quietly.
                throw new IllegalStateException(e);
            }
        }
    }
}
