// Stand-in for the app update service and the app server's ping, part of the in-process server
// stand-in (StubServer). The releases are in data/update/releases.json; an app is told to update
// when a release has a higher version code than its own, and must update when one of those
// releases is marked force.
package standin.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class UpdateHandler {

    public static void register() {
        StubServer.route("/app/2/api/app/update", UpdateHandler::update);
        StubServer.route("/app/2/api/ping", r -> AccountHandler.answer(0, "pong"));
    }

    static MockResponse update(RecordedRequest request) throws Exception {
        Map<String, String> params = StubServer.params(request);
        String pkg = params.get("package_name");
        int code;
        try {
            code = Integer.parseInt(String.valueOf(params.get("version_code")));
        } catch (NumberFormatException e) {
            code = -1;
        }
        if (pkg == null || pkg.isEmpty() || code < 0) {
            return AccountHandler.answer(400, "package_name and version_code needed").setResponseCode(400);
        }
        JsonArray releases;
        try (InputStream in = UpdateHandler.class.getResourceAsStream("data/update/releases.json")) {
            releases = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
        JsonObject latest = null;
        boolean force = false;
        for (JsonElement e : releases) {
            JsonObject release = e.getAsJsonObject();
            if (release.get("code").getAsInt() <= code) continue;
            force |= release.get("force").getAsBoolean();
            if (latest == null || release.get("code").getAsInt() > latest.get("code").getAsInt()) latest = release;
        }
        JsonObject json = new JsonObject();
        json.addProperty("default", "market://details?id=" + pkg);
        json.addProperty("package_name", pkg);
        json.addProperty("name", latest == null ? params.get("version_name") : latest.get("name").getAsString());
        json.add("wsnew", latest == null ? new JsonArray() : latest.get("wsnew"));
        json.addProperty("isUpdate", latest != null);
        json.addProperty("isForce", force);
        return StubServer.json(json.toString());
    }
}
