// Stand-in for the product's servers (config, SN/activation, advert, account, update, lookup, study,
// offline packs, TTS, speech socket): one in-process server on 127.0.0.1:18080 built on okhttp3
// mockwebserver. Each area's handler class registers its path prefixes here from a static register().
package standin.server;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer {

    public static final int PORT = 18080;

    public interface Handler {
        MockResponse handle(RecordedRequest r) throws Exception;
    }

    /** The handler classes whose static register() start() calls, when present. */
    static final String[] HANDLERS = {"ConfigHandler", "SnHandler", "SpeechHandler", "TtsHandler", "OfflineHandler", "AdvertHandler", "UserHandler", "AccountHandler", "UpdateHandler", "WebPagesHandler", "MainHandler", "LookupHandler", "StudyHandler"};

    static final Map<String, Handler> routes = new ConcurrentHashMap<>();
    static MockWebServer server;

    /** Stops this copy's server; the JVM-wide key below holds the one of the copy that listens. */
    static final Runnable STOP = () -> {
        try {
            server.shutdown();
        } catch (IOException ignored) {
            // the port is let go all the same
        }
        server = null;
    };
    static final String LISTENING = "standin.server.listening";

    /**
     * Registers the handlers and starts listening; later calls do nothing. A test sandbox of another
     * configuration (e.g. native graphics) loads its own copy of this class, which takes the port
     * over from the copy that listens.
     */
    public static synchronized void start() {
        Object listening = System.getProperties().get(LISTENING);
        if (server != null && listening == STOP) return;
        if (listening instanceof Runnable) ((Runnable) listening).run();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return StubServer.dispatch(request);
            }
        });
        for (String name : HANDLERS) {
            try {
                Class.forName(StubServer.class.getPackage().getName() + "." + name).getMethod("register").invoke(null);
            } catch (ClassNotFoundException absent) {
                // that area's stand-in is not there
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + name, e);
            }
        }
        try {
            server.start(InetAddress.getByName("127.0.0.1"), PORT);
            System.getProperties().put(LISTENING, STOP);
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException("stand-in server cannot listen on 127.0.0.1:" + PORT, e);
        }
    }

    public static MockWebServer get() {
        return server;
    }

    /** Requests whose path starts with pathPrefix go to h; the longest matching prefix wins. */
    public static void route(String pathPrefix, Handler h) {
        routes.put(pathPrefix.startsWith("/") ? pathPrefix : "/" + pathPrefix, h);
    }

    /** The full URL of a path on the stand-in server. */
    public static String url(String path) {
        return "http://127.0.0.1:" + PORT + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    static MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath() == null ? "/" : request.getPath().split("\\?", 2)[0];
        String best = null;
        for (String prefix : routes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        if (best == null) return json("{\"ret\":404,\"msg\":\"not found\"}").setResponseCode(404);
        try {
            return routes.get(best).handle(request);
        } catch (Exception e) {
            return json("{\"ret\":500,\"msg\":" + new com.google.gson.JsonPrimitive(String.valueOf(e)) + "}").setResponseCode(500);
        }
    }

    /** A 200 answer with this JSON body. */
    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    /** The query parameters, merged with a form body or with the top-level fields of a JSON body. */
    public static Map<String, String> params(RecordedRequest r) {
        Map<String, String> params = new LinkedHashMap<>();
        HttpUrl url = r.getRequestUrl();
        if (url != null) {
            for (String name : url.queryParameterNames()) params.put(name, url.queryParameter(name));
        }
        String body = r.getBody().clone().readString(StandardCharsets.UTF_8);
        String type = r.getHeader("Content-Type");
        if (body.isEmpty()) return params;
        if (type != null && type.contains("x-www-form-urlencoded")) {
            HttpUrl form = HttpUrl.get("http://x/?" + body);
            for (String name : form.queryParameterNames()) params.put(name, form.queryParameter(name));
        } else if (body.trim().startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            } catch (RuntimeException notJson) {
                // a body that only looks like JSON adds nothing
            }
        }
        return params;
    }
}
