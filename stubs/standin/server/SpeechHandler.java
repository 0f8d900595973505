// Stand-in for the cloud speech recognition + translation socket (the base config's wss url).
// Speech cannot be recognised here: the audio bytes are taken as the UTF-8 text "spoken". The
// socket takes what WSClient sends: a JSON head {sid, pid, devid, protocol, lang, audio_type, mt},
// binary audio frames, then the text "asr end". Each frame gets a running result; the end gets the
// final recognition and (unless protocol is "0", recognition only) the translation, made word by
// word from data/speech/dictionary.txt, with "TTS audio" made from the translated text (its UTF-8
// bytes). Answers have the shape ResultParser reads (asr_param, asr_content, mt_result, tts_param).
// The upgrade needs "Authorization: Bearer <token>" with a token ConfigHandler issued.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

public class SpeechHandler {

    /** The recogniser's language codes (TenantConfigHelper.langToCode) and their dictionary columns. */
    static final String[] CODES = {"", "zh", "en", "ko", "ja", "th", "es"};
    static final Map<String, String> TAGS = new LinkedHashMap<>();

    static {
        TAGS.put("zh", "zh-cn");
        TAGS.put("en", "en-us");
        TAGS.put("ko", "ko-kr");
        TAGS.put("ja", "ja-jp");
        TAGS.put("th", "th-th");
        TAGS.put("es", "es-es");
    }

    static Dictionary dictionary;

    public static void register() {
        StubServer.route("/speech/ws", SpeechHandler::upgrade);
    }

    static MockResponse upgrade(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
        if (!ConfigHandler.tokens.contains(token)) {
            return StubServer.json("{\"ret\":401,\"msg\":\"unknown token\"}").setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new Session());
    }

    /** The language tag of a dictionary column ("en" → "en-us"). */
    static String tag(String code) {
        return TAGS.containsKey(code) ? TAGS.get(code) : code;
    }

    /** One socket: its head, the audio so far, and whether "asr end" has come. */
    static class Session extends WebSocketListener {
        JsonObject head;
        final ByteArrayOutputStream audio = new ByteArrayOutputStream();

        @Override
        public void onMessage(WebSocket socket, String text) {
            if (head == null) {
                try {
                    head = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    socket.send(error("", 20001, "bad head"));
                    socket.close(1003, "bad head");
                }
                return;
            }
            if ("asr end".equals(text)) {
                finish(socket);
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            if (head == null) {
                socket.send(error("", 20001, "audio before head"));
                return;
            }
            audio.write(bytes.toByteArray(), 0, bytes.size());
            socket.send(answer("decoder", 1, 0, text(false), null, null));
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        void finish(WebSocket socket) {
            String spoken = text(true);
            if (spoken.trim().isEmpty()) {
                socket.send(error(head.get("sid").getAsString(), 20002, "no speech"));
                return;
            }
            boolean recognitionOnly = "0".equals(string(head, "protocol"));
            socket.send(answer("decoder", 3, recognitionOnly ? 1 : 0, spoken, null, null));
            if (recognitionOnly) {
                return;
            }
            int from = source(spoken);
            int to = target(from);
            String translated = dictionary().translate(spoken, CODES[from], CODES[to]);
            JsonObject mt = new JsonObject();
            mt.addProperty("trans_nbest", translated);
            mt.addProperty("from_type", from);
            mt.addProperty("to_type", to);
            socket.send(answer("translate", 3, 1, spoken, mt.toString(),
                    Base64.getEncoder().encodeToString(translated.getBytes(StandardCharsets.UTF_8))));
        }

        /** The audio as text; while more may come, a cut-off character at the end is left out. */
        String text(boolean complete) {
            String text = new String(audio.toByteArray(), StandardCharsets.UTF_8);
            return complete ? text : text.replaceAll("\uFFFD+$", "");
        }

        /** The head's lang; 0 (both sides of the pair may speak) means the pair side the words fit best. */
        int source(String spoken) {
            int lang = head.has("lang") ? head.get("lang").getAsInt() : 0;
            int[] range = range();
            if (lang != 0 || range.length == 0) {
                return lang != 0 ? lang : 2;
            }
            int best = range[0];
            for (int code : range) {
                if (dictionary().hits(spoken, CODES[code]) > dictionary().hits(spoken, CODES[best])) {
                    best = code;
                }
            }
            return best;
        }

        /** The other side of the pair; the source itself when the head names no pair. */
        int target(int from) {
            for (int code : range()) {
                if (code != from) {
                    return code;
                }
            }
            return from;
        }

        int[] range() {
            String mt = string(head, "mt");
            if (mt == null) {
                return new int[0];
            }
            JsonArray range = JsonParser.parseString(mt).getAsJsonObject().getAsJsonArray("range");
            int[] codes = new int[range.size()];
            for (int i = 0; i < codes.length; i++) {
                codes[i] = range.get(i).getAsInt();
            }
            return codes;
        }

        String answer(String type, int status, int end, String text, String mt, String tts) {
            JsonObject param = new JsonObject();
            param.addProperty("sid", head.get("sid").getAsString());
            param.addProperty("err_no", 0);
            param.addProperty("status", status);
            param.addProperty("pkg_type", type);
            param.addProperty("end_flag", end);
            param.addProperty("lang", head.has("lang") ? head.get("lang").getAsInt() : 0);
            JsonObject content = new JsonObject();
            JsonArray nbest = new JsonArray();
            nbest.add(text);
            content.add("nbest", nbest);
            content.addProperty("se_result", "");
            JsonObject answer = new JsonObject();
            answer.add("asr_param", param);
            answer.add("asr_content", content);
            if (mt != null) {
                answer.addProperty("mt_result", mt);
            }
            if (tts != null) {
                JsonObject ttsParam = new JsonObject();
                ttsParam.addProperty("tts_body", tts);
                ttsParam.addProperty("err_no", 0);
                answer.add("tts_param", ttsParam);
            }
            return answer.toString();
        }
    }

    static String error(String sid, int errNo, String why) {
        JsonObject param = new JsonObject();
        param.addProperty("sid", sid);
        param.addProperty("err_no", errNo);
        param.addProperty("status", 3);
        param.addProperty("pkg_type", "decoder");
        param.addProperty("end_flag", 1);
        param.addProperty("error", why);
        JsonObject answer = new JsonObject();
        answer.add("asr_param", param);
        return answer.toString();
    }

    static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    static synchronized Dictionary dictionary() {
        if (dictionary == null) {
            dictionary = new Dictionary(read("data/speech/dictionary.txt"));
        }
        return dictionary;
    }

    static String read(String resource) {
        try (InputStream in = SpeechHandler.class.getResourceAsStream(resource)) {
            return new Buffer().readFrom(in).readUtf8();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in data " + resource + " missing", e);
        }
    }

    /** The word list: rows of one word in each language column. */
    static class Dictionary {
        final String[] languages;
        final List<String[]> rows = new ArrayList<>();

        Dictionary(String text) {
            String[] header = null;
            for (String line : text.split("\n")) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (header == null) {
                    header = line.trim().split("\\|");
                } else {
                    rows.add(line.trim().split("\\|"));
                }
            }
            languages = header;
        }

        int column(String code) {
            for (int i = 0; i < languages.length; i++) {
                if (languages[i].equals(code)) {
                    return i;
                }
            }
            return -1;
        }

        static boolean spaced(String code) {
            return !code.equals("zh") && !code.equals("ja") && !code.equals("th");
        }

        /** The longest entry of column `from` at pos (a whole word in spaced languages), as its row. */
        String[] match(String text, int pos, int from, boolean spaced) {
            String[] best = null;
            String lower = text.toLowerCase(Locale.ROOT);
            for (String[] row : rows) {
                String word = row[from].toLowerCase(Locale.ROOT);
                if (lower.startsWith(word, pos) && (!spaced || pos + word.length() == text.length()
                        || !Character.isLetterOrDigit(text.charAt(pos + word.length())))
                        && (best == null || word.length() > best[from].length())) {
                    best = row;
                }
            }
            return best;
        }

        /** The words of text: [word, row or null] in order; spaces and punctuation are dropped. */
        List<Object[]> words(String text, String code) {
            List<Object[]> words = new ArrayList<>();
            int from = column(code);
            boolean spaced = spaced(code);
            int pos = 0;
            while (pos < text.length()) {
                char c = text.charAt(pos);
                if (!Character.isLetterOrDigit(c)) {
                    pos++;
                    continue;
                }
                String[] row = from < 0 ? null : match(text, pos, from, spaced);
                int end;
                if (row != null) {
                    end = pos + row[from].length();
                } else if (spaced) {
                    end = pos;
                    while (end < text.length() && Character.isLetterOrDigit(text.charAt(end))) end++;
                } else {
                    end = pos + 1;
                }
                words.add(new Object[]{text.substring(pos, end), row});
                pos = end;
            }
            return words;
        }

        int hits(String text, String code) {
            int hits = 0;
            for (Object[] word : words(text, code)) {
                if (word[1] != null) hits++;
            }
            return hits;
        }

        /** Word by word; a word the list lacks stays as it is. */
        String translate(String text, String fromCode, String toCode) {
            int to = column(toCode);
            StringBuilder out = new StringBuilder();
            for (Object[] word : words(text, fromCode)) {
                String[] row = (String[]) word[1];
                String translated = row != null && to >= 0 ? row[to] : (String) word[0];
                if (out.length() > 0 && spaced(toCode)) out.append(' ');
                out.append(translated);
            }
            return out.toString();
        }
    }
}
