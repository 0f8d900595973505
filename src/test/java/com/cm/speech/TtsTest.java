/*
 * Tests TTSFactory's speech engines under Robolectric by turning every TtsCallback call into a
 * text line in events and comparing the whole sequence. setUp clears the factory and fetcher
 * singletons and registers the callback before any test picks an engine with setSupportType and
 * configures it through speak. say() clears the list, plays text, and blocks until a closing event
 * arrives. The OVS, SDK and Bing engines reach StubServer through the URLs in TTsParamsBean. The
 * Local engine replays a file found through a stored TranslatorDBModel record, and the offline
 * engine is checked for refusing to speak without activation.
 */
package com.cm.speech;

import static com.cm.speech.SpeechTestSupport.init;
import static com.cm.speech.SpeechTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cm.speech.tts.TTSFetcher;
import com.dordeza.lib_base_command.enums.TtsType;
import com.dordeza.model_base.bean.TTsParamsBean;
import com.dordeza.model_base.db.TranslatorDBModel;
import com.dordeza.model_base.tts.TTSFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.tts.TtsCallback;
import standin.server.StubServer;

/** J11 speech synthesis: each engine TTSFactory routes to, reporting to the one TtsCallback. */
@RunWith(RobolectricTestRunner.class)
public class TtsTest {

    /** "audio|save <index> <type> <text>", "progress", "error <type> <message>". */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * In these tests the audio bytes decode as UTF-8 to the spoken text, which is why the
     * assertions can name the text inside "audio" and "save" lines.
     */
    private final TtsCallback callback = new TtsCallback() {
        @Override
        public void onTtsError(TtsType type, Throwable throwable) {
            events.add("error " + type + " " + throwable.getMessage());
        }

        @Override
        public void onTtsAudio(byte[] data, int index, TtsType type) {
            events.add("audio " + index + " " + type + " " + new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onTtsAudioSave(byte[] data, int index, TtsType type) {
            events.add("save " + index + " " + type + " " + new String(data, StandardCharsets.UTF_8));
        }

        @Override
        public void onTtsProgress(Long currentAudioTimeMs, Long currentTextPos, Long totalTextLen, int retCode) {
            // Only the text position and total length are kept, so "hello world" finishes as
            // "progress 11/11"; audio time and retCode are dropped.
            events.add("progress " + currentTextPos + "/" + totalTextLen);
        }
    };
    private Application app;
    private TTSFactory factory;

    @Before
    public void setUp() {
        app = init();
        // Clearing both singletons makes getInstance build a fresh factory, so a type, listener or
        // token set in an earlier test cannot leak into this one.
        TTSFactory.instance = null;
        TTSFetcher.instance = null;
        factory = TTSFactory.getInstance();
        factory.setTTSListener(callback);
    }

    /**
     * Points both token and synthesis requests at StubServer; ovsCloudReportsARefusedTokenRequest
     * passes a null clientId to get the token request refused.
     */
    private TTsParamsBean ovsParams(String clientId) {
        TTsParamsBean bean = new TTsParamsBean();
        bean.tokenUrl = StubServer.url("tts/ovs/token");
        bean.url = StubServer.url("tts/ovs/synthesis");
        bean.clientId = clientId;
        bean.secret = "secret";
        bean.ovsTTSAue = "g722";
        return bean;
    }

    /**
     * Clearing first scopes each assertion to one utterance. The wait also ends on "save -1"
     * because the SDK and Bing tests expect no progress line.
     */
    private void say(String text) {
        events.clear();
        factory.playText(app, text);
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("error") || e.startsWith("progress")
                || e.startsWith("save -1")));
    }

    @Test
    public void ovsCloudSpeaksAndFetchesANewTokenWhenItsTokenIsRefused() {
        // The type is set before speak so the parameters configure the OVS engine that playText
        // will use.
        factory.setSupportType(TTSFactory.SupportType.OVS);
        factory.speak(ovsParams("client1"));
        say("hello world");
        assertEquals("[audio -1 ovs hello world, save -1 ovs hello world, progress 11/11]", events.toString());

        // a token the server no longer knows: 401, a new token, then the same text
        factory.ovsTts.ttsToken = "expired";
        say("again");
        assertEquals("[audio -1 ovs again, save -1 ovs again, progress 5/5]", events.toString());
        // The expired token was replaced during the retry, not merely reused after the server
        // refused it.
        assertTrue(!"expired".equals(factory.ovsTts.ttsToken));
    }

    @Test
    public void ovsCloudReportsARefusedTokenRequest() {
        factory.setSupportType(TTSFactory.SupportType.OVS);
        factory.speak(ovsParams(null));
        say("hello");
        // A refused token yields exactly one error line and no audio, save or progress.
        assertEquals("[error ovs token 获取失败]", events.toString());
    }

    @Test
    public void aStoredAudioFileOfTheSameTranslationIsReplayed() throws Exception {
        File audio = new File(app.getFilesDir(), "dest1.g722");
        Files.write(audio.toPath(), "stored voice".getBytes(StandardCharsets.UTF_8));
        TranslatorDBModel earlier = new TranslatorDBModel();
        earlier.setSrc("hello");
        earlier.setDest("你好");
        earlier.setDestPath(audio.getPath());
        // Time 1 differs from the later record's time 2; the lookup below relies on the records
        // differing.
        earlier.setTime(1L);
        earlier.save();
        // a record never matches itself
        assertNull(factory.getLocalAudioPath(earlier));

        TranslatorDBModel now = new TranslatorDBModel();
        now.setSrc("hello");
        now.setDest("你好");
        now.setTime(2L);
        // Same src and dest but a different record, so the earlier record's destPath is returned.
        String path = factory.getLocalAudioPath(now);
        assertEquals(audio.getPath(), path);

        factory.setSupportType(TTSFactory.SupportType.Local);
        factory.playLocal(path);
        events.clear();
        // The Local engine plays the stored file, so the audio line carries the file's contents
        // rather than the text passed in. There is no save or progress line, and the assertion
        // follows without a wait.
        factory.playText(app, "你好");
        assertEquals("[audio -1 local stored voice]", events.toString());

        // once the file is gone the record no longer counts
        assertTrue(audio.delete());
        // The lookup checks that the file still exists, not only that a record matches.
        assertNull(factory.getLocalAudioPath(now));
    }

    @Test
    public void theSdkEngineSpeaksThroughTheSdkTtsHost() {
        factory.setSupportType(TTSFactory.SupportType.OVS_SDK);
        factory.speak(ovsParams("client1"));
        say("good night");
        // The OVS_SDK type reports itself as sdk_new and sends no progress line.
        assertEquals("[audio -1 sdk_new good night, save -1 sdk_new good night]", events.toString());
    }

    @Test
    public void bingDropsARefusedTokenAndSpeaksWithANewOne() {
        TTsParamsBean bean = new TTsParamsBean();
        bean.tokenUrl = StubServer.url("tts/bing/token");
        bean.url = StubServer.url("tts/bing/synthesis");
        bean.key = "subscription";
        bean.code = "en-US";
        factory.setSupportType(TTSFactory.SupportType.Bing);
        factory.speak(bean);
        // Planting an expired token forces the engine to get a new one; the "&" in the text must
        // survive the request unchanged.
        factory.bingTts.token = "expired";
        say("fish & chips");
        assertEquals("[audio -1 bing fish & chips, save -1 bing fish & chips]", events.toString());
    }

    @Test
    public void theOfflineEngineRefusesWithoutActivation() {
        factory.setSupportType(TTSFactory.SupportType.OFFLINE);
        factory.startOfflineTts(3L);
        events.clear();
        factory.speakOffline(app, "你好", "zh-cn");
        // The wait ends on the first event of any kind; the size check then proves no audio
        // followed the error.
        waitFor(() -> !events.isEmpty());
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error offline 10027"));
    }
}
