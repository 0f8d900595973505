// Stand-in for the speech SDK's config server: the base config SdkInitializer downloads at init
// (every URL in it is this server's own), the speed-test ping, the SDK log upload and the
// firmware/resource images the base config's image_info names. The socket token it issues per app
// is what SpeechHandler accepts. Reads data/speech/rom.json and data/speech/dictionary.txt.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Builds the whole base config anew on each request and, only when the appid parameter is present,
 * issues a socket token: the hex MD5 of "speech:", the app id and the app key, so the same pair
 * always gives the same token, which is added to the shared tokens set that SpeechHandler checks.
 * The language pair, the lang_info lists and the offline pack entries all come from the same
 * dictionary and pack data the other handlers serve. Each image's fw_md5 and res_md5 is computed
 * from the same generated bytes that the /fw/ and /res/ routes send for that path: the line "image
 * <path>" repeated until the body reaches at least 4096 characters.
 */
public class ConfigHandler {

    public static final String VERSION = "1";
    /** The wss pid the head must carry. */
    public static final int PID = 1;
    /** Socket tokens issued with a base config. */
    static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    public static void register() {
        StubServer.route("/sdk/base_config", ConfigHandler::baseConfig);
        StubServer.route("/sdk/ping", r -> StubServer.json("{\"ret\":0,\"time\":" + System.currentTimeMillis() + "}"));
        StubServer.route("/sdk/log_upload", ConfigHandler::upload);
        StubServer.route("/fw/", ConfigHandler::image);
        StubServer.route("/res/", ConfigHandler::image);
    }

    static MockResponse baseConfig(RecordedRequest request) throws Exception {
        Map<String, String> p = StubServer.params(request);
        String appId = p.get("appid");
        if (appId == null || appId.isEmpty()) {
            return StubServer.json("{\"ret\":1,\"msg\":\"appid missing\"}");
        }
        String token = md5(("speech:" + appId + ":" + p.get("app_key")).getBytes(StandardCharsets.UTF_8));
        tokens.add(token);

        JsonObject c = new JsonObject();
        c.addProperty("version", VERSION);
        c.addProperty("token", token);
        c.addProperty("tts_url", StubServer.url("tts/ip"));
        // no trailing slash: file paths are joined as storage_url + "/" + path
        c.addProperty("storage_url", StubServer.url("").replaceAll("/$", ""));

        JsonObject service = new JsonObject();
        JsonObject deviceType = new JsonObject();
        deviceType.addProperty("default", StubServer.url("sn/auth"));
        service.add("device_type", deviceType);
        service.add("off_model", offModel());
        JsonObject lang = new JsonObject();
        lang.addProperty("default", wssUrl());
        service.add("lang", lang);
        c.add("service_config", service);

        JsonObject sdk = new JsonObject();
        sdk.addProperty("retry_times", 1);
        sdk.addProperty("time_out", "8");
        sdk.addProperty("asr_error", "Speech was not recognised");
        sdk.addProperty("http_error", "Network error, please try again");
        sdk.addProperty("mt_error", "Translation failed");
        sdk.addProperty("international_auth_url", StubServer.url("sn/sid"));
        sdk.addProperty("international_auth_ip", StubServer.url("sn/sid"));
        sdk.addProperty("ip_location_url", StubServer.url("ip/location"));
        sdk.addProperty("tcp_connect_url", StubServer.url("ip/connect"));
        sdk.addProperty("tcp_rate", 640);
        c.add("sdk_config", sdk);

        JsonObject wss = new JsonObject();
        wss.addProperty("url", wssUrl());
        wss.addProperty("pid", String.valueOf(PID));
        JsonObject server = new JsonObject();
        server.add("wss", wss);
        c.add("server", server);
        JsonObject hosts = new JsonObject();
        hosts.addProperty("default", "127.0.0.1:" + StubServer.PORT);
        c.add("server_hosts", hosts);
        JsonArray speed = new JsonArray();
        JsonObject group = new JsonObject();
        group.addProperty("name", "default");
        group.addProperty("url", StubServer.url("sdk/ping"));
        speed.add(group);
        c.add("speed_test", speed);

        String[] languages = SpeechHandler.dictionary().languages;
        JsonObject tDefault = new JsonObject();
        tDefault.addProperty("gateway", "orion");
        tDefault.addProperty("requstNum", "1");
        tDefault.addProperty("ld", "0");
        tDefault.addProperty("asr", "orion");
        tDefault.addProperty("mt", "orion");
        tDefault.addProperty("tts", "ovs");
        JsonObject pair = new JsonObject();
        for (String code : languages) {
            pair.addProperty(code, SpeechHandler.tag(code));
        }
        tDefault.addProperty("pair", pair.toString());
        c.add("t_default", tDefault);
        c.add("t_except", new JsonObject());
        JsonObject provider = new JsonObject();
        JsonObject ovs = new JsonObject();
        ovs.addProperty("ttsType", "orion");
        ovs.addProperty("url", StubServer.url("tts/ovs/synthesis"));
        ovs.addProperty("tokenUrl", StubServer.url("tts/ovs/token"));
        ovs.addProperty("clientId", "tr-tts-client");
        ovs.addProperty("secret", "tr-tts-secret");
        ovs.addProperty("key", "tr-tts-key");
        ovs.addProperty("ovsTTSPer", 0);
        ovs.addProperty("ovsTTSEper", 0);
        ovs.addProperty("ovsTTSAue", "g722");
        ovs.addProperty("ovsTTSPdt", "1");
        provider.add("ovs", ovs);
        c.add("tts_provider", provider);
        JsonObject ttsParam = new JsonObject();
        ttsParam.add("ovs", new JsonObject());
        c.add("tts_config_param", ttsParam);
        c.add("no_tts", new JsonArray());
        c.addProperty("test_region", "");

        String list = String.join(",", tags(languages));
        JsonArray res = new JsonArray();
        for (String type : new String[]{"asr", "mt", "tts"}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("type", type);
            entry.addProperty("list", list);
            res.add(entry);
        }
        JsonObject langInfo = new JsonObject();
        langInfo.add("res", res);
        c.add("lang_info", langInfo);
        c.addProperty("lang_version", VERSION);

        JsonObject images = JsonParser.parseString(SpeechHandler.read("data/speech/rom.json")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> kind : images.entrySet()) {
            for (Map.Entry<String, JsonElement> device : kind.getValue().getAsJsonObject().entrySet()) {
                JsonObject val = device.getValue().getAsJsonObject();
                val.addProperty("fw_md5", md5(image(val.get("fw").getAsString())));
                val.addProperty("res_md5", md5(image(val.getAsJsonObject("res").get("url").getAsString())));
            }
        }
        c.add("image_info", images);
        c.addProperty("image_version", VERSION);

        return StubServer.json("{\"ret\":0,\"msg\":\"ok\",\"result\":" + c + "}");
    }

    static String wssUrl() {
        return StubServer.url("speech/ws").replaceFirst("^http", "ws");
    }

    /** The offline packs' entries, with urls joined to storage_url by a leading "/". */
    static JsonObject offModel() throws Exception {
        JsonObject offModel = OfflineHandler.offModel();
        for (JsonElement entry : offModel.getAsJsonArray("info")) {
            String url = entry.getAsJsonObject().get("url").getAsString();
            entry.getAsJsonObject().addProperty("url", url.startsWith("/") ? url : "/" + url);
        }
        return offModel;
    }

    static String[] tags(String[] codes) {
        String[] tags = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            tags[i] = SpeechHandler.tag(codes[i]);
        }
        return tags;
    }

    static MockResponse upload(RecordedRequest request) {
        long size = request.getBodySize();
        return StubServer.json("{\"ret\":0,\"msg\":\"ok\",\"result\":{\"size\":" + size + "}}");
    }

    /** A firmware or resource image: its bytes are made from its path ("fw/fw_1.0.3.bin"). */
    static MockResponse image(RecordedRequest request) {
        String path = request.getPath().split("\\?", 2)[0].substring(1);
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(image(path)));
    }

    static byte[] image(String path) {
        StringBuilder body = new StringBuilder();
        while (body.length() < 4096) {
            body.append("image ").append(path).append('\n');
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
