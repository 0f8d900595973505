/*
 * Drives speech sessions through OrionSDK against the routes StubServer serves, recording what a
 * SpeechResultListener hears as ordered event strings and keeping the last result, voiced bytes
 * and session ids for later checks. speak() opens a session with restartListening and streams
 * chunks, marking the last one with -1. Failure cases swap the speech route for one that refuses,
 * and restore it in a finally block. Later tests drive WSClient and ResultParser directly; their
 * per-session parameters are placed in TenantController's intents map under the session id.
 */
package com.cm.speech;

import static com.cm.speech.SpeechTestSupport.init;
import static com.cm.speech.SpeechTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cm.speech.localservice.GetSrcService;
import com.cm.speech.localservice.TenantController;
import com.cm.speech.localservice.results.ResultParser;
import com.cm.speech.localservice.wss.ServiceCallBack;
import com.cm.speech.localservice.wss.SpeechCallBack;
import com.cm.speech.localservice.wss.WSClient;
import com.cm.speech.sdk.NaturalLanguageUnderstanding;
import com.cm.speech.sdk.OrionSDK;
import com.cm.speech.sdk.listener.SpeechResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.asr.AppInfoUtil;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import standin.server.SpeechHandler;
import standin.server.StubServer;

/** J10 streaming recognition and translation over the speech socket. */
@RunWith(RobolectricTestRunner.class)
public class StreamingTest {

    /** What the listener heard, in order: "start", "result", "tts", "error <type>". */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The last result delivered, holding the recognised text, session id and the mt_result
     * translation object.
     */
    private NaturalLanguageUnderstanding result;
    private byte[] tts;
    private String errorSid;
    /**
     * Session id from onStartSpeech; tests compare it with the result's or error's sid to prove
     * they belong to the same session.
     */
    private String startSid;

    private final SpeechResultListener listener = new SpeechResultListener() {
        @Override
        public void onStartSpeech(int index, String sid, int frame) {
            startSid = sid;
            events.add("start");
        }

        @Override
        public void onSpeechResult(NaturalLanguageUnderstanding r) {
            result = r;
            events.add("result");
        }

        @Override
        public void onTTSResult(byte[] audio) {
            tts = audio;
            events.add("tts");
        }

        @Override
        public void onSpeechRuningResult(NaturalLanguageUnderstanding r) {
        }

        @Override
        public void onEndSpeech(int index, int frame) {
        }

        @Override
        public void onAsrReady() {
        }

        @Override
        public void onSpeechError(int code, String sid, String msg) {
            errorSid = sid;
            events.add("error " + code + " " + msg);
        }
    };

    @Before
    public void setUp() {
        init();
        OrionSDK.setSpeechResultListener(listener);
    }

    /**
     * Every chunk is sent with index i except the last, which gets -1; for "hello my ", "friend
     * thank you" and "" the indices are 0, 1 and -1.
     */
    private void speak(int type, String... chunks) {
        OrionSDK.restartListening();
        for (int i = 0; i < chunks.length; i++) {
            OrionSDK.sendWSSData(type, 2, i == chunks.length - 1 ? -1 : i, chunks[i].getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void speechIsRecognisedTranslatedAndVoiced() throws Exception {
        // The third argument false keeps the translation direction fixed from the first language
        // to the second.
        OrionSDK.setLanguages("en-us", "zh-cn", false);
        speak(OrionSDK.TYPE_TRANSLATE, "hello my ", "friend thank you", "");
        waitFor(() -> events.contains("tts"));

        assertEquals("[start, result, tts]", events.toString());
        assertEquals("hello my friend thank you", result.getText());
        // The result must carry the same sid that onStartSpeech reported.
        assertEquals(startSid, result.getSid());
        assertEquals("你好my朋友谢谢", result.getMtResult().getString("trans_nbest"));
        assertEquals("en-us", result.getMtResult().getString("from_type"));
        assertEquals("zh-cn", result.getMtResult().getString("to_type"));
        assertTrue(result.isTtsConfig());
        // The test expects the voiced bytes to equal the UTF-8 bytes of the translated text.
        assertArrayEquals("你好my朋友谢谢".getBytes(StandardCharsets.UTF_8), tts);
    }

    @Test
    public void bilingualTranslatesIntoTheOtherSideOfThePair() throws Exception {
        // both sides may speak: the answer's languages are kept, not forced to the set target
        OrionSDK.setLanguages("en-us", "zh-cn", true);
        speak(OrionSDK.TYPE_TRANSLATE, "你好朋友", "谢谢");
        waitFor(() -> events.contains("tts"));

        assertEquals("hello friend thank you", result.getMtResult().getString("trans_nbest"));
        assertEquals("zh-cn", result.getMtResult().getString("from_type"));
        assertEquals("en-us", result.getMtResult().getString("to_type"));
    }

    @Test
    public void emptyAudioIsNotRecognised() {
        OrionSDK.setLanguages("en-us", "zh-cn", false);
        // Two empty chunks, indices 0 and -1, end the session with no audio content.
        speak(OrionSDK.TYPE_TRANSLATE, "", "");
        waitFor(() -> events.size() > 1);

        assertEquals("[start, error 2 Speech was not recognised]", events.toString());
        // The error is tied to the session that started, not to a new or empty sid.
        assertEquals(startSid, errorSid);
    }

    @Test
    public void aSessionStartedBeforeTheListenerIsSetStillRuns() {
        // With no listener set, the start of this session goes unrecorded, so "start" is absent
        // from the final events.
        OrionSDK.setSpeechResultListener(null);
        OrionSDK.setLanguages("en-us", "zh-cn", false);
        String before = GetSrcService.currentSid;
        OrionSDK.restartListening();
        OrionSDK.sendWSSData(OrionSDK.TYPE_TRANSLATE, 2, 0, "good ".getBytes(StandardCharsets.UTF_8));
        // A change of GetSrcService.currentSid shows the new session has begun before the listener
        // is attached.
        waitFor(() -> !before.equals(GetSrcService.currentSid));
        OrionSDK.setSpeechResultListener(listener);
        OrionSDK.sendWSSData(OrionSDK.TYPE_TRANSLATE, 2, -1, "night".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> events.contains("tts"));

        assertEquals("[result, tts]", events.toString());
        // The text joins the chunk sent before the listener was set with the one sent after it.
        assertEquals("good night", result.getText());
    }

    @Test
    public void aManifestWithoutMetaDataReadsAsZero() {
        // With no meta-data in the manifest, getMetaDataString gives the string "0" rather than
        // null.
        assertEquals("0", AppInfoUtil.getMetaDataString(RuntimeEnvironment.getApplication(), "channel"));
    }

    @Test
    public void aRefusedSocketIsRetriedOnceThenReported() {
        AtomicInteger upgrades = new AtomicInteger();
        // Every upgrade on the speech route is refused with 401 and counted, so the test sees how
        // many connection attempts the SDK makes.
        StubServer.route("/speech/ws", r -> {
            upgrades.incrementAndGet();
            return StubServer.json("{\"ret\":401,\"msg\":\"unknown token\"}").setResponseCode(401);
        });
        try {
            OrionSDK.setLanguages("en-us", "zh-cn", false);
            speak(OrionSDK.TYPE_TRANSLATE, "hello", "");
            waitFor(() -> events.size() > 1);
        } finally {
            // Puts the regular speech route back even if the wait throws, so later tests do not
            // meet the 401 route.
            SpeechHandler.register();
        }
        assertEquals("[start, error 1 Network error, please try again]", events.toString());
        assertEquals(startSid, errorSid);
        // retry_times 1 in the base config: the first try and one retry
        assertEquals(2, upgrades.get());
    }

    /** A socket client of sid whose params point at url; its failures go to failed. */
    private static WSClient client(String sid, String url, List<String> failed) {
        // WSClient takes its server address from the "asrUrl" of the "params" extra stored under
        // the session id, so the intent must be registered before the client is built.
        TenantController.getController().intents.put(sid, new Intent().putExtra("params", "{\"asrUrl\":\"" + url + "\"}"));
        return new WSClient(sid, new SpeechCallBack() {
            @Override
            public void onOpen(WebSocket webSocket) {
            }

            @Override
            public void onMessage(String text) {
            }

            @Override
            public void onClose(String sid) {
            }

            @Override
            public void onFailure(String sid) {
                // Only failures are recorded, under the sid the client passes to onFailure.
                failed.add(sid);
            }
        });
    }

    @Test
    public void aClosedSessionLeavesTheNextSessionsFailureReported() {
        List<String> failed = new CopyOnWriteArrayList<>();
        // s1 is closed without ever being opened; s2 then connects to a route that does not exist.
        client("s1", StubServer.url("speech/ws"), failed).closeConnection();
        client("s2", StubServer.url("speech/none"), failed).openConnection();
        waitFor(() -> !failed.isEmpty());
        // Only s2's failure may be reported: closing s1 must neither swallow it nor produce a
        // report of its own.
        assertEquals("[s2]", failed.toString());
    }

    @Test
    public void aSessionClosedDuringItsHandshakeIsClosed() {
        List<Integer> closes = new CopyOnWriteArrayList<>();
        // Headers are held back 500 ms, so the client closes while its handshake is still pending;
        // the server-side listener records the close code and replies with 1000.
        StubServer.route("/speech/slow", r -> new MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS)
                .withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onClosing(WebSocket socket, int code, String reason) {
                        closes.add(code);
                        socket.close(1000, null);
                    }
                }));
        WSClient client = client("s1", StubServer.url("speech/slow"), new CopyOnWriteArrayList<>());
        client.openConnection();
        client.closeConnection();
        waitFor(() -> !closes.isEmpty());
        // 1001 is the close code the client is expected to send once the delayed upgrade
        // completes.
        assertEquals("[1001]", closes.toString());
    }

    @Test
    public void aLanguageWithAnEmptySideTakesTheDefaultPair() {
        JSONObject params = new JSONObject();
        // Side a of the language pair is "zh-" with nothing after the dash; T_default_pair maps
        // that to "zh-cn".
        params.put("asrLang", "{\"a\":\"zh-\",\"b\":\"en-us\"}");
        TenantController.getController().intents.put("s1", new Intent().putExtra("params", params.toJSONString())
                .putExtra("T_default_pair", "{\"zh-\":\"zh-cn\"}"));
        List<String> delivered = new CopyOnWriteArrayList<>();
        ResultParser parser = new ResultParser();
        parser.setServiceCallBack(new ServiceCallBack() {
            @Override
            public void onClosed() {
            }

            @Override
            public void onComplete(int errNo, String result) {
                delivered.add(result);
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onFailed(String res) {
            }
        });
        // mt_result is itself a JSON string whose from_type is the number 1, so the parser must
        // replace it with the resolved pair; delivery happens within this call, which is why no
        // waitFor follows.
        parser.onComplete(0, "{\"asr_param\":{\"sid\":\"s1\"},\"mt_result\":\"{\\\"from_type\\\":1}\"}");
        assertEquals(1, delivered.size());
        // The delivered result is parsed twice, because mt_result stays a JSON string inside it.
        JSONObject mt = JSON.parseObject(JSON.parseObject(delivered.get(0)).getString("mt_result"));
        assertEquals("zh-cn", mt.getString("from_type"));
        assertEquals("en-us", mt.getString("to_type"));
    }
}
