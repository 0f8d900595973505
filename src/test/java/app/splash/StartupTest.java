package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allens.lib_base.base.BaseActivity;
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

import java.io.File;

import app.asr.SpConfig;
import app.baseconfig.ConfigPrefs;
import app.config.AppConfig;
import app.language.LanguageManager;
import app.netinfo.SnManager;
import okhttp3.mockwebserver.MockResponse;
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
        SpConfig.getInstance(RuntimeEnvironment.getApplication()).setDeviceAuthSn("SN2024000001");
        runner.launch(SplashAct.class);
        assertTrue(runner.runUntil(AdvertAct.class, 20000) instanceof AdvertAct);
        // the language config came through SID auth and the language zip, unzipped under the SN path
        assertTrue(new File(AppConfig.getInstance().getToken() + "/languageZip/sdk/langs/inner-baiyang.json").exists());
        assertEquals(2, LanguageManager.getInstance().getOvsInitBean().getVersion());
        assertNotNull(LanguageManager.getInstance().findPairsInfo("en-us"));
    }

    @Test
    public void splashStaysWhenTheConfigServerIsDown() {
        StubServer.route("/sdk/base_config", request -> new MockResponse().setResponseCode(503));
        try {
                runner.launch(SplashAct.class);
            runner.run(4000);
            assertTrue(runner.front() instanceof SplashAct);
        } finally {
            ConfigHandler.register();
        }
    }

    @Test
    public void advertIsFetchedDownloadedThenShownWithASkipButton() {
        runner.launch(AdvertAct.class);
        // first start: no cached advert, a plain countdown, then the device choice
        assertTrue(runner.runUntil(SelectVersionAct.class, 10000) instanceof SelectVersionAct);
        BaseActivity front = (BaseActivity) runner.front();
        AdvertDto dto = (AdvertDto) front.getCache("Advert");
        assertNotNull(dto.getPath());
        assertTrue(new File(dto.getPath()).exists());

        AdvertAct advert = runner.launch(AdvertAct.class);
        View skip = advert.findViewById(R.id.act_advert_timer);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("2", ((AdvertDto) advert.getCache("Advert")).getCount());
        skip.performClick();
        runner.run(500);
        assertTrue(advert.isFinishing());
    }
}
