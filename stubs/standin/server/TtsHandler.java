// Stand-in for the TTS servers: the OVS TTS token and synthesis endpoints, the Bing (Azure) token
// and synthesis endpoints, the speech SDK's TTS (its token is the one issued with the base config),
// and the TTS host lookup. OVS and Bing tokens are issued here and live 10 minutes; an unknown or
// expired token is refused with 401. The "audio" is made from the text: its UTF-8 bytes.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class TtsHandler {

    public static final long TOKEN_LIFETIME_MS = 10 * 60 * 1000L;
    /** Issued token → the time it expires. */
    static final Map<String, Long> tokens = new ConcurrentHashMap<>();

    public static void register() {
        StubServer.route("/tts/ovs/token", TtsHandler::ovsToken);
        StubServer.route("/tts/ovs/synthesis", TtsHandler::ovsSynthesis);
        StubServer.route("/tts/bing/token", TtsHandler::bingToken);
        StubServer.route("/tts/bing/synthesis", TtsHandler::bingSynthesis);
        StubServer.route("/tts/sdk", TtsHandler::sdkSynthesis);
        StubServer.route("/tts/ip", TtsHandler::ip);
    }

    /** A new token, valid for TOKEN_LIFETIME_MS. */
    public static String issueToken(String prefix) {
        String token = prefix + "-" + UUID.randomUUID();
        tokens.put(token, System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        return token;
    }

    static boolean valid(String token) {
        Long expires = token == null ? null : tokens.get(token);
        if (expires != null && expires < System.currentTimeMillis()) tokens.remove(token);
        return expires != null && expires >= System.currentTimeMillis();
    }

    static String bearer(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    static MockResponse audio(String text) {
        return new MockResponse().setHeader("Content-Type", "audio/g722")
                .setBody(new Buffer().write(text.getBytes(StandardCharsets.UTF_8)));
    }

    static MockResponse refused(String why) {
        return StubServer.json("{\"code\":\"token_invalid\",\"msg\":\"" + why + "\"}").setResponseCode(401);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static MockResponse ovsToken(RecordedRequest request) {
        Map<String, String> p = StubServer.params(request);
        if (empty(p.get("client_id")) || empty(p.get("client_secret"))) {
            return StubServer.json("{\"code\":\"fail\",\"msg\":\"client_id and client_secret required\"}");
        }
        return StubServer.json("{\"code\":\"success\",\"token\":\"" + issueToken("ovs") + "\",\"expires_in\":" + TOKEN_LIFETIME_MS / 1000 + "}");
    }

    static MockResponse ovsSynthesis(RecordedRequest request) {
        Map<String, String> p = StubServer.params(request);
        if (!valid(p.get("tok"))) return refused("unknown or expired token");
        if (empty(p.get("tex"))) return StubServer.json("{\"code\":\"fail\",\"msg\":\"empty text\"}").setResponseCode(400);
        return audio(p.get("tex"));
    }

    static MockResponse bingToken(RecordedRequest request) {
        if (empty(request.getHeader("Ocp-Apim-Subscription-Key"))) return refused("subscription key required");
        return new MockResponse().setHeader("Content-Type", "text/plain").setBody(issueToken("bing"));
    }

    static final Pattern VOICE = Pattern.compile("<voice[^>]*>(.*)</voice>", Pattern.DOTALL);

    static MockResponse bingSynthesis(RecordedRequest request) {
        if (!valid(bearer(request))) return refused("unknown or expired token");
        Matcher m = VOICE.matcher(request.getBody().readString(StandardCharsets.UTF_8));
        String text = m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&") : "";
        if (text.isEmpty()) return new MockResponse().setResponseCode(400);
        return audio(text);
    }

    static MockResponse sdkSynthesis(RecordedRequest request) {
        if (!ConfigHandler.tokens.contains(bearer(request))) return refused("not a token issued with the base config");
        String text = StubServer.params(request).get("tex");
        if (empty(text)) return StubServer.json("{\"code\":\"fail\",\"msg\":\"empty text\"}").setResponseCode(400);
        return audio(text);
    }

    /** The TTS host (host:port) for the speech SDK, i.e. this server as the request reached it. */
    static MockResponse ip(RecordedRequest request) {
        return StubServer.json("{\"code\":0,\"ip\":\"" + request.getRequestUrl().host() + ":" + request.getRequestUrl().port() + "\"}");
    }
}
