// Stand-in for the word lookup server (lookup/search), part of the in-process server stand-in
// (StubServer). It looks the text up in the speech stand-in's word list (data/speech/dictionary.txt):
// one entry of the list → ret 0 with that entry in the target language; several words of which some
// are known → ret 2 with the text translated word by word; nothing known → ret 1.
package standin.server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class LookupHandler {

    public static void register() {
        StubServer.route("/lookup/search", LookupHandler::search);
    }

    static MockResponse search(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        String word = params.get("word") == null ? "" : params.get("word").trim();
        String from = params.get("from");
        String to = params.get("to");
        String fromCode = from == null ? "" : from.split("-")[0];
        String toCode = to == null ? "" : to.split("-")[0];
        SpeechHandler.Dictionary dictionary = SpeechHandler.dictionary();
        List<Object[]> words = dictionary.words(word, fromCode);
        int known = dictionary.hits(word, fromCode);
        int target = dictionary.column(toCode);
        JsonObject answer = new JsonObject();
        answer.addProperty("word", word);
        answer.addProperty("from", from);
        answer.addProperty("to", to);
        if (words.size() == 1 && known == 1 && target >= 0) {
            answer.addProperty("ret", 0);
            answer.addProperty("result", ((String[]) words.get(0)[1])[target]);
        } else if (known > 0 && target >= 0) {
            answer.addProperty("ret", 2);
            answer.addProperty("result", dictionary.translate(word, fromCode, toCode));
        } else {
            answer.addProperty("ret", 1);
            answer.addProperty("msg", "no entry for " + word);
        }
        return StubServer.json(answer.toString());
    }
}
