// Stand-in for the advert backend (ads_splash) and its image host, part of the in-process server
// stand-in (StubServer). It serves one advert campaign whose window opens when the server starts.
package standin.server;

import java.io.InputStream;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class AdvertHandler {

    /** The campaign: shown 3 times for 3 s, from a minute before the server started, for 30 days. */
    static final long START = System.currentTimeMillis() - 60_000L;
    static String id = "ad-" + START;
    static int count = 3;

    public static void register() {
        StubServer.route("/ads_splash", AdvertHandler::ads);
        StubServer.route("/ads/", AdvertHandler::image);
    }

    static MockResponse ads(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        if (params.get("appId") == null || params.get("appId").isEmpty()) {
            return StubServer.json("{\"ret\":1,\"msg\":\"appId missing\"}");
        }
        String ads = "{\"ads_id\":\"" + id + "\",\"ads_content_uri\":\"" + StubServer.url("ads/" + id + ".png")
                + "\",\"ads_timer\":\"3000\",\"ads_count\":\"" + count + "\",\"ads_startime\":\"" + START
                + "\",\"ads_endtime\":\"" + (START + 30L * 24 * 3600 * 1000) + "\"}";
        return StubServer.json("{\"ret\":0,\"msg\":\"ok\",\"result\":{\"ads\":" + ads + "}}");
    }

    static MockResponse image(RecordedRequest request) throws Exception {
        try (InputStream in = AdvertHandler.class.getResourceAsStream("data/advert.png")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().readFrom(in));
        }
    }
}
