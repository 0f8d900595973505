// Stand-in for the account backend's SMS codes and account deletion, part of the in-process server
// stand-in (StubServer). It makes a random six-digit code per phone, keeps it until it is used or a
// new one is asked for, and "sends" it by SMS: the text a phone would receive is kept in sms.
package standin.server;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class AccountHandler {

    /** The app ids the account server knows. */
    static final Set<String> APP_IDS = Collections.singleton("tr-app-0001");
    static final SecureRandom random = new SecureRandom();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Phone → the last SMS sent to it. */
    public static final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Phones whose account was deleted. */
    public static final Set<String> deleted = ConcurrentHashMap.newKeySet();

    public static void register() {
        StubServer.route("/account/2/api/sms/code", AccountHandler::code);
        StubServer.route("/account/2/api/app/logoff", AccountHandler::logoff);
    }

    /** The refusal of a request that is not from a known app, not logged in or for no account, else null. */
    static MockResponse refuse(RecordedRequest request, String phone) {
        if (!APP_IDS.contains(String.valueOf(request.getHeader("appId")))) return answer(403, "unknown app");
        String token = request.getHeader("token");
        if (token == null || token.isEmpty()) return answer(401, "not logged in");
        if (phone == null || !phone.matches("\\d{11}")) return answer(1, "bad phone number");
        if (deleted.contains(phone)) return answer(2, "account not found");
        return null;
    }

    static MockResponse code(RecordedRequest request) {
        String phone = StubServer.params(request).get("un");
        MockResponse refused = refuse(request, phone);
        if (refused != null) return refused;
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        sms.put(phone, "Your verification code is " + code + ". It is used to delete your account.");
        return answer(0, "sent");
    }

    static MockResponse logoff(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        String phone = params.get("un");
        MockResponse refused = refuse(request, phone);
        if (refused != null) return refused;
        String code = codes.get(phone);
        if (code == null || !code.equals(params.get("smscode"))) return answer(3, "wrong code");
        codes.remove(phone);
        deleted.add(phone);
        UserHandler.forget(phone);
        return answer(0, "account deleted");
    }

    static MockResponse answer(int ret, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("ret", ret);
        json.addProperty("msg", msg);
        return StubServer.json(json.toString());
    }
}
