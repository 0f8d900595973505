// Stand-in for the policy web site, part of the in-process server stand-in (StubServer): the pages
// under /policies/ (privacy, agreement, cancelling-agreement) from data/web/<name>.html.
package standin.server;

import java.io.InputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class WebPagesHandler {

    public static void register() {
        StubServer.route("/policies/", WebPagesHandler::page);
    }

    static MockResponse page(RecordedRequest request) throws Exception {
        String path = request.getPath().split("\\?", 2)[0];
        String name = path.substring("/policies/".length());
        InputStream in = name.matches("[a-z-]+") ? WebPagesHandler.class.getResourceAsStream("data/web/" + name + ".html") : null;
        if (in == null) {
            return new MockResponse().setResponseCode(404).setHeader("Content-Type", "text/html; charset=utf-8")
                    .setBody("<html><body><h1>Not found</h1></body></html>");
        }
        try (InputStream page = in) {
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(new Buffer().readFrom(page));
        }
    }
}
