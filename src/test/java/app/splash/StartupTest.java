/*
 * Runs the start-up path from SplashAct to AdvertAct and on to SelectVersionAct, plus the
 * language-zip download and the speed test, against routes served by StubServer. setUp starts the
 * server and clears the static SpConfig, ConfigPrefs and SnManager instances so that each test
 * loads its configuration afresh; tearDown closes the runner. Tests that override a route register
 * its handler again in a finally block, so later tests are not affected by the override. The
 * advert tests place an AdvertDto in a BaseActivity's cache with putCache and read it back with
 * getCache under the same Advert key.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.allens.lib_base.base.BaseActivity;
import com.dordeza.model_connect_ble.activity.BleConnectInfoAct;
import com.dordeza.model_connect_ble.activity.SelectVersionAct;
import com.dordeza.model_splash.activity.AdvertAct;
import com.dordeza.model_splash.activity.SplashAct;
import com.dordeza.model_splash.bean.AdvertDto;
import com.zhytek.itranslator.AppRunner;
import com.zhytek.itranslator.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import app.asr.SpConfig;
import app.baseconfig.ConfigPrefs;
import app.baseconfig.ResultCallback;
import app.baseconfig.SpeedTester;
import app.config.AppConfig;
import app.language.LanguageManager;
import app.netinfo.SnManager;
import okhttp3.mockwebserver.MockResponse;
import standin.server.AdvertHandler;
import standin.server.ConfigHandler;
import standin.server.StubServer;

/** J1 start (splash → speech SDK init → advert) and J2 advert. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final AppRunner runner = new AppRunner(null);

    @After
    public void tearDown() {
        runner.close();
    }

    @Before
    public void setUp() {
        StubServer.start();
        SpConfig.instance = null;
        SpConfig.appContext = null;
        ConfigPrefs.instance = null;
        SnManager.instance = null;
    }

    @Test
    public void splashInitsTheSdkWithTheDeviceSnAndOpensTheAdvert() {
        // Stored before the splash opens, so that start-up runs with a device SN.
        SpConfig.getInstance(RuntimeEnvironment.getApplication()).setDeviceAuthSn("SN2024000001");
        runner.launch(SplashAct.class);
        // 20000 ms is the time allowed for start-up to reach the advert screen.
        assertTrue(runner.runUntil(AdvertAct.class, 20000) instanceof AdvertAct);
        // the language config came through SID auth and the language zip, unzipped under the SN path
        assertTrue(new File(AppConfig.getInstance().getStorageDir() + "/languageZip/sdk/langs/inner-baiyang.json").exists());
        assertEquals(2, LanguageManager.getInstance().getOvsInitBean().getVersion());
        assertNotNull(LanguageManager.getInstance().findPairsInfo("en-us"));
    }

    @Test
    public void splashClosesWhenTheConfigServerIsDown() {
        // With a 503 from base_config, the splash is finishing within 4 s of simulated time.
        StubServer.route("/sdk/base_config", request -> new MockResponse().setResponseCode(503));
        try {
            SplashAct splash = runner.launch(SplashAct.class);
            runner.run(4000);
            assertTrue(splash.isFinishing());
        } finally {
            ConfigHandler.register();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void advertIsFetchedDownloadedThenShownWithASkipButton() {
        runner.launch(AdvertAct.class);
        // first start: no cached advert, a plain countdown, then the device choice
        assertTrue(runner.runUntil(SelectVersionAct.class, 10000) instanceof SelectVersionAct);
        // The advert fetched on this first run is read from the cache of whichever activity is now
        // in front, and its image must already be on disk.
        BaseActivity front = (BaseActivity) runner.front();
        AdvertDto dto = (AdvertDto) front.getCache("Advert");
        assertNotNull(dto.getPath());
        assertTrue(new File(dto.getPath()).exists());

        // The second launch finds the cached advert: the skip timer shows, the count is 2, and
        // after 300 ms the background image is set.
        AdvertAct advert = runner.launch(AdvertAct.class);
        View skip = advert.findViewById(R.id.act_advert_timer);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("2", ((AdvertDto) advert.getCache("Advert")).getCount());
        runner.run(300);
        assertNotNull(((ImageView) advert.findViewById(R.id.img_bg)).getDrawable());
        skip.performClick();
        // Within 500 ms of the skip tap, the advert screen is finishing.
        runner.run(500);
        assertTrue(advert.isFinishing());
    }

    @Test
    public void anAdvertPastItsWindowIsNotShown() throws Exception {
        // An empty file is enough, because only the path of the kept advert is checked.
        File image = new File(AppConfig.getInstance().getStorageDir(), "ended.png");
        assertTrue(image.createNewFile());
        // The window started two hours ago (7,200,000 ms) and ended one hour ago (3,600,000 ms),
        // so the current time is past its end.
        long now = System.currentTimeMillis();
        AdvertDto dto = AdvertDto.builder().id("ad-ended").uri(StubServer.url("ads/ad-ended.png")).path(image.getPath())
                .count("2").timer("3000").startime(String.valueOf(now - 7_200_000L)).endtime(String.valueOf(now - 3_600_000L)).build();
        // the ads backend still names the same advert, so the cached one is kept as it is
        AtomicBoolean asked = new AtomicBoolean();
        // asked shows that the screen still queried the ads route, even though this advert is
        // never shown.
        StubServer.route("/ads_splash", request -> {
            asked.set(true);
            return StubServer.json("{\"ret\":0,\"msg\":\"ok\",\"result\":{\"ads\":{\"ads_id\":\"" + dto.getId()
                    + "\",\"ads_content_uri\":\"" + dto.getUri() + "\"}}}");
        });
        try {
            // BleConnectInfoAct serves only as a BaseActivity to write the cache into; it is
            // finished at once.
            BleConnectInfoAct info = runner.launch(BleConnectInfoAct.class);
            info.putCache("Advert", dto);
            info.finish();
            AdvertAct advert = runner.launch(AdvertAct.class);
            View skip = advert.findViewById(R.id.act_advert_timer);
            // The expired advert gets no skip timer. After 500 ms the screen is still open, and it
            // then reaches SelectVersionAct within 3 s, still without the timer.
            assertEquals(View.GONE, skip.getVisibility());
            runner.run(500);
            assertFalse(advert.isFinishing());
            assertTrue(runner.runUntil(SelectVersionAct.class, 3000) instanceof SelectVersionAct);
            assertEquals(View.GONE, skip.getVisibility());
            assertTrue(asked.get());
            // The cached entry keeps its count and image path, because the server named the same
            // advert.
            AdvertDto kept = (AdvertDto) advert.getCache("Advert");
            assertEquals("2", kept.getCount());
            assertEquals(image.getPath(), kept.getPath());
        } finally {
            AdvertHandler.register();
        }
    }

    @Test
    public void anAdvertWithoutAStartTimeStillMovesOn() throws Exception {
        File image = new File(AppConfig.getInstance().getStorageDir(), "nostart.png");
        assertTrue(image.createNewFile());
        // With empty start and end times, the screen must not stall on the missing window but
        // reach SelectVersionAct within 5 s.
        AdvertDto dto = AdvertDto.builder().id("ad-nostart").uri(StubServer.url("ads/ad-nostart.png")).path(image.getPath())
                .count("2").timer("3000").startime("").endtime("").build();
        BleConnectInfoAct info = runner.launch(BleConnectInfoAct.class);
        info.putCache("Advert", dto);
        info.finish();
        runner.launch(AdvertAct.class);
        assertTrue(runner.runUntil(SelectVersionAct.class, 5000) instanceof SelectVersionAct);
    }

    @Test
    public void aLanguageZipRoundWithNoCallbackWaitingStartsAfresh() {
        SnManager manager = SnManager.getInstance();
        // The fields are set directly so that both zip URLs point at a path the server does not
        // have, and every download try fails.
        manager.context = RuntimeEnvironment.getApplication();
        manager.innerUrl = manager.interUrl = StubServer.url("sn/missing.zip");
        manager.downloadZip(manager.context, manager.innerConfigName);
        // The retries run within these 3000 ms of simulated time.
        runner.run(3000);
        // all six tries failed: the next round starts again from the first URL
        assertEquals(0, manager.zipRetryIndex);
        assertEquals(0, manager.zipRetryCount);
    }

    @Test
    public void aSecondSpeedTestReportsItsOwnResult() throws Exception {
        // One slot, cleared between the two runs so that the second assertion only sees the second
        // callback.
        String[] heard = new String[1];
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String name) {
                heard[0] = "success " + name;
            }

            @Override
            public void onFailure(int type, Exception e) {
                heard[0] = "failure";
            }
        };
        // The first run has one reachable server, named default, and must report success with that
        // name.
        SpeedTester.getInstance().start(RuntimeEnvironment.getApplication(), false,
                Collections.singletonList(new Pair<>("default", StubServer.url("sdk/ping"))), callback);
        // Polls in real time, up to 100 × 100 ms = 10 s, without running the looper.
        for (int i = 0; i < 100 && heard[0] == null; i++) Thread.sleep(100);
        assertEquals("success default", heard[0]);
        heard[0] = null;
        // nothing listens on port 1: the only server of this test cannot be reached
        SpeedTester.getInstance().start(RuntimeEnvironment.getApplication(), false,
                Collections.singletonList(new Pair<>("far", "http://127.0.0.1:1/ping")), callback);
        for (int i = 0; i < 100 && heard[0] == null; i++) Thread.sleep(100);
        assertEquals("failure", heard[0]);
    }
}
