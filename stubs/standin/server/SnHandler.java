// Stand-in for the speech SDK's device servers: SN authorisation (sn/auth) and activation
// (sn/active), which ALWAYS refuse (the licence checks stay in force: no SN is known here), the SID
// auth (sn/sid) that names the language-config zip, the zip itself (sn/langs.zip, built from
// data/speech/languages.json), the IP location (ip/location) and the CM host lookup (ip/connect).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class SnHandler {

    public static final String SERVICE_EMAIL = "service@translator.example";
    public static final String SERVICE_PHONE = "400-000-0000";

    public static void register() {
        StubServer.route("/sn/auth", SnHandler::auth);
        StubServer.route("/sn/active", SnHandler::active);
        StubServer.route("/sn/sid", SnHandler::sid);
        StubServer.route("/sn/langs.zip", SnHandler::langs);
        StubServer.route("/ip/location", SnHandler::location);
        StubServer.route("/ip/connect", SnHandler::connect);
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** S4: {appid, sn, version} → no SN is authorised here. */
    static MockResponse auth(RecordedRequest request) {
        Map<String, String> p = StubServer.params(request);
        if (empty(p.get("sn")) || empty(p.get("appid"))) {
            return StubServer.json("{\"ret\":400,\"msg\":\"sn and appid required\"}");
        }
        return StubServer.json("{\"ret\":403,\"msg\":\"device " + p.get("sn") + " is not authorised for " + p.get("appid") + "\"}");
    }

    /** S5: form params = Base64(device info JSON), version → activation refused. */
    static MockResponse active(RecordedRequest request) {
        Map<String, String> p = StubServer.params(request);
        String sn;
        try {
            String json = new String(Base64.getMimeDecoder().decode(p.get("params")), StandardCharsets.UTF_8);
            sn = JsonParser.parseString(json).getAsJsonObject().get("device_sn").getAsString();
        } catch (RuntimeException e) {
            return StubServer.json("{\"ret\":400,\"msg\":\"bad params\"}");
        }
        return StubServer.json("{\"ret\":403,\"msg\":\"activation refused for device " + sn + "\"}");
    }

    /** S6: {sn, uid, version, appid, uuid} → where this device's language config is. */
    static MockResponse sid(RecordedRequest request) {
        Map<String, String> p = StubServer.params(request);
        if (empty(p.get("sn")) || empty(p.get("appid"))) {
            return StubServer.json("{\"ret\":400,\"msg\":\"sn and appid required\"}");
        }
        JsonObject result = new JsonObject();
        result.addProperty("sdk_disabled", false);
        result.addProperty("config_url", StubServer.url("sn/langs.zip?sn=" + p.get("sn")));
        result.addProperty("config_url_ip", StubServer.url("sn/langs.zip?sn=" + p.get("sn")));
        result.addProperty("service_email", SERVICE_EMAIL);
        result.addProperty("service_phone", SERVICE_PHONE);
        return StubServer.json("{\"ret\":0,\"msg\":\"ok\",\"result\":" + result + "}");
    }

    /** S7: a zip holding languageConfig.json, with its md5 as download_path. */
    static MockResponse langs(RecordedRequest request) throws Exception {
        JsonObject config = JsonParser.parseString(SpeechHandler.read("data/speech/languages.json")).getAsJsonObject();
        config.addProperty("download_path", ConfigHandler.md5(config.toString().getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("languageConfig.json"));
            zip.write(config.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new MockResponse().setHeader("Content-Type", "application/zip").setBody(new Buffer().write(bytes.toByteArray()));
    }

    /** S8: where the caller is, as this server sees it. */
    static MockResponse location(RecordedRequest request) {
        String ip = request.getRequestUrl().host();
        boolean local = ip.startsWith("127.") || ip.equals("localhost") || ip.startsWith("10.") || ip.startsWith("192.168.");
        JsonObject where = new JsonObject();
        where.addProperty("cip", ip);
        where.addProperty("cid", local ? "00" : "unknown");
        where.addProperty("cname", local ? "local network" : "unknown");
        return StubServer.json(where.toString());
    }

    /** S9: {sn, version, appid, params: Base64(S8 answer)} → the CM host and the caller's region. */
    static MockResponse connect(RecordedRequest request) {
        Map<String, String> p = StubServer.params(request);
        String region;
        try {
            JsonObject where = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(p.get("params")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            region = "00".equals(where.get("cid").getAsString()) ? "other" : "default";
        } catch (RuntimeException e) {
            return StubServer.json("{\"ret\":400,\"msg\":\"bad params\"}");
        }
        JsonObject result = new JsonObject();
        result.addProperty("cmHost", "127.0.0.1");
        result.addProperty("cmPort", StubServer.PORT);
        return StubServer.json("{\"ret\":0,\"msg\":\"ok\",\"region\":\"" + region + "\",\"result\":" + result + "}");
    }
}
