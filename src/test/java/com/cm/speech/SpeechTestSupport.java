/*
 * Prepares each speech test: it starts StubServer, clears the static singletons of SpConfig,
 * ConfigPrefs and SnManager, then initialises OrionSDK and fails unless initialisation reports
 * code 0. waitFor is the shared polling loop: it advances Robolectric's main looper and gives
 * background threads real time to run until a condition holds or the deadline passes.
 */
package com.cm.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cm.speech.sdk.OrionSDK;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.asr.SpConfig;
import app.baseconfig.ConfigPrefs;
import app.config.ServerUrls;
import app.netinfo.SnManager;
import standin.server.StubServer;

/** What each speech test starts with: the stand-in server, fresh SDK statics, the SDK initialised. */
final class SpeechTestSupport {

    static Application init() {
        StubServer.start();
        SpConfig.instance = null;
        SpConfig.appContext = null;
        ConfigPrefs.instance = null;
        SnManager.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the result back.
        String[] init = new String[1];
        OrionSDK.cmCmInit(app, ServerUrls.secondaryKey, "key", (code, json) -> init[0] = "init " + code);
        // Initialisation answers asynchronously, so the code is awaited before it is checked.
        waitFor(() -> init[0] != null);
        assertEquals("init 0", init[0]);
        return app;
    }

    /** Runs the main looper until done, for at most 15 s. */
    static void waitFor(BooleanSupplier done) {
        // On timeout the loop simply returns, and the caller's next assertion reports the failure.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs main-looper tasks due within the next 50 ms of simulated time; the 20 ms real
            // sleep then lets worker threads, such as socket and download threads, make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
