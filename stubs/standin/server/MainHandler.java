// Stand-in for the app update server (app/update), part of the in-process server stand-in
// (StubServer). It knows one release (data/app_release.json: its version, the lowest version still
// allowed, where the package is, and its notes per language) and answers an app's version with
// AppUpdateBean's fields: isUpdate when the app is older than the release, isForce when it is
// older than the lowest allowed version.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MainHandler {

    /** The release; tests may publish another one by changing these. */
    public static JsonObject release;

    public static void register() {
        release = JsonParser.parseString(SpeechHandler.read("data/app_release.json")).getAsJsonObject();
        StubServer.route("/app/update", MainHandler::update);
    }

    static MockResponse update(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        JsonObject answer = new JsonObject();
        if (!release.get("package_name").getAsString().equals(params.get("package_name"))) {
            answer.addProperty("isUpdate", false);
            answer.addProperty("isForce", false);
            return StubServer.json(answer.toString());
        }
        int code = Integer.parseInt(params.get("version_code"));
        String language = params.get("language") == null ? "en" : params.get("language").split("-")[0];
        JsonObject notes = release.getAsJsonObject("wsnew");
        JsonArray wsnew = notes.has(language) ? notes.getAsJsonArray(language) : notes.getAsJsonArray("en");
        answer.addProperty("default", StubServer.url(release.get("apk").getAsString()));
        answer.addProperty("name", release.get("name").getAsString());
        answer.addProperty("package_name", release.get("package_name").getAsString());
        answer.add("wsnew", wsnew);
        answer.addProperty("isUpdate", code < release.get("version_code").getAsInt());
        answer.addProperty("isForce", code < release.get("min_version_code").getAsInt());
        return StubServer.json(answer.toString());
    }
}
