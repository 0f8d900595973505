// Stand-in for the account backend's user profiles, part of the in-process server stand-in
// (StubServer): a profile per phone (area and avatar picture, empty until saved), the area list
// from data/user/cities.json, and the avatar pictures it keeps. Requests are refused as the account
// server refuses them (AccountHandler.refuse).
package standin.server;

import java.io.InputStream;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class UserHandler {

    /** Phone → {province, city}. */
    public static final Map<String, String[]> areas = new ConcurrentHashMap<>();
    /** Phone → avatar picture bytes. */
    public static final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    public static void register() {
        StubServer.route("/account/2/api/user/info", UserHandler::info);
        StubServer.route("/account/2/api/user/update", UserHandler::update);
        StubServer.route("/account/2/api/user/city", UserHandler::city);
        StubServer.route("/account/2/api/user/avatar/", UserHandler::avatar);
    }

    static void forget(String phone) {
        areas.remove(phone);
        avatars.remove(phone);
    }

    static MockResponse info(RecordedRequest request) {
        String phone = StubServer.params(request).get("un");
        MockResponse refused = AccountHandler.refuse(request, phone);
        if (refused != null) return refused;
        String[] area = areas.getOrDefault(phone, new String[]{"", ""});
        JsonObject result = new JsonObject();
        result.addProperty("phone", phone);
        byte[] avatar = avatars.get(phone);
        // the picture's URL changes with its content, so a new picture is loaded again
        result.addProperty("avatar", avatar == null ? "" : StubServer.url("account/2/api/user/avatar/" + phone + ".jpg?v="
                + Integer.toHexString(java.util.Arrays.hashCode(avatar))));
        result.addProperty("province", area[0]);
        result.addProperty("city", area[1]);
        JsonObject json = ok();
        json.add("result", result);
        return StubServer.json(json.toString());
    }

    static MockResponse update(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        String phone = params.get("un");
        MockResponse refused = AccountHandler.refuse(request, phone);
        if (refused != null) return refused;
        if (params.get("avatar") != null) {
            try {
                avatars.put(phone, Base64.getDecoder().decode(params.get("avatar")));
            } catch (IllegalArgumentException e) {
                return AccountHandler.answer(4, "the picture is not readable");
            }
        }
        if (params.get("province") != null && params.get("city") != null) {
            areas.put(phone, new String[]{params.get("province"), params.get("city")});
        }
        return AccountHandler.answer(0, "saved");
    }

    static MockResponse city(RecordedRequest request) throws Exception {
        MockResponse refused = AccountHandler.refuse(request, StubServer.params(request).get("un"));
        if (refused != null) return refused;
        try (InputStream in = UserHandler.class.getResourceAsStream("data/user/cities.json")) {
            JsonObject json = ok();
            json.add("result", JsonParser.parseString(new Buffer().readFrom(in).readUtf8()));
            return StubServer.json(json.toString());
        }
    }

    static MockResponse avatar(RecordedRequest request) {
        String name = request.getPath().split("\\?", 2)[0];
        String phone = name.substring(name.lastIndexOf('/') + 1).replace(".jpg", "");
        byte[] bytes = avatars.get(phone);
        if (bytes == null) return AccountHandler.answer(404, "no picture").setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(bytes));
    }

    static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("ret", 0);
        json.addProperty("msg", "ok");
        return json;
    }
}
