// Stand-in for the study site and its server, part of the in-process server stand-in (StubServer):
// the word books (data/study/books.json: id, name, picture, presses, words; pictures data/study/*.png),
// and per user the chosen book and press, the user's own books, the words learned and the days
// studied. JSON: study/info, study/books, study/select, study/custom (POST, "user" = the app's user
// id; no user → ret 1). Web pages: study/page (a study mode's page: the next word to learn, with a
// link study/learn that records it) and study/web (the chosen book's word list).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StudyHandler {

    /** What the study server keeps of one user. */
    public static class Learner {
        public String bookId;
        public String pressId;
        public final List<JsonObject> ownBooks = new ArrayList<>();
        /** "bookId word" of every word learned. */
        public final Set<String> learned = new LinkedHashSet<>();
        public final Set<String> days = new LinkedHashSet<>();
    }

    public static final Map<String, Learner> learners = new ConcurrentHashMap<>();
    static JsonArray books;

    public static void register() {
        books = JsonParser.parseString(SpeechHandler.read("data/study/books.json")).getAsJsonArray();
        StubServer.route("/study/info", StudyHandler::info);
        StubServer.route("/study/books", StudyHandler::bookList);
        StubServer.route("/study/select", StudyHandler::select);
        StubServer.route("/study/custom", StudyHandler::custom);
        StubServer.route("/study/page", StudyHandler::page);
        StubServer.route("/study/learn", StudyHandler::learn);
        StubServer.route("/study/web", StudyHandler::web);
        StubServer.route("/study/image/", StudyHandler::image);
    }

    static Learner learner(Map<String, String> params) {
        String user = params.get("user");
        return user == null || user.isEmpty() ? null : learners.computeIfAbsent(user, u -> new Learner());
    }

    static JsonObject find(Learner learner, String bookId) {
        List<JsonElement> all = new ArrayList<>();
        books.forEach(all::add);
        all.addAll(learner.ownBooks);
        for (JsonElement book : all) {
            if (book.getAsJsonObject().get("bookId").getAsString().equals(bookId)) return book.getAsJsonObject();
        }
        return null;
    }

    static int learnedOf(Learner learner, JsonObject book) {
        int count = 0;
        for (JsonElement word : book.getAsJsonArray("words")) {
            if (learner.learned.contains(book.get("bookId").getAsString() + " " + word.getAsJsonArray().get(0).getAsString())) count++;
        }
        return count;
    }

    static MockResponse info(RecordedRequest request) {
        Learner learner = learner(StubServer.params(request));
        if (learner == null) return AccountHandler.answer(1, "no user");
        JsonObject json = UserHandler.ok();
        JsonObject book = learner.bookId == null ? null : find(learner, learner.bookId);
        if (book != null) {
            JsonObject result = new JsonObject();
            result.addProperty("book_id", learner.bookId);
            result.addProperty("name", book.get("name").getAsString());
            result.addProperty("image", imageUrl(book));
            result.addProperty("has_study", learnedOf(learner, book));
            result.addProperty("total_count", book.getAsJsonArray("words").size());
            result.addProperty("study_days", learner.days.size());
            result.addProperty("words", learner.learned.size());
            json.add("result", result);
        }
        return StubServer.json(json.toString());
    }

    static MockResponse bookList(RecordedRequest request) {
        Learner learner = learner(StubServer.params(request));
        if (learner == null) return AccountHandler.answer(1, "no user");
        JsonArray result = new JsonArray();
        List<JsonElement> all = new ArrayList<>();
        books.forEach(all::add);
        all.addAll(learner.ownBooks);
        for (JsonElement element : all) {
            JsonObject book = element.getAsJsonObject();
            JsonObject group = new JsonObject();
            group.addProperty("bookId", book.get("bookId").getAsString());
            group.addProperty("name", book.get("name").getAsString());
            group.addProperty("image", imageUrl(book));
            String press = "";
            for (JsonElement p : book.getAsJsonArray("pressList")) {
                if (book.get("bookId").getAsString().equals(learner.bookId) && p.getAsJsonObject().get("press_id").getAsString().equals(learner.pressId)) {
                    press = p.getAsJsonObject().get("press_name").getAsString();
                }
            }
            group.addProperty("press", press);
            group.add("pressList", book.getAsJsonArray("pressList"));
            result.add(group);
        }
        JsonObject json = UserHandler.ok();
        json.add("result", result);
        return StubServer.json(json.toString());
    }

    static MockResponse select(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        Learner learner = learner(params);
        if (learner == null) return AccountHandler.answer(1, "no user");
        JsonObject book = find(learner, String.valueOf(params.get("book_id")));
        if (book == null) return AccountHandler.answer(2, "no such book");
        for (JsonElement p : book.getAsJsonArray("pressList")) {
            if (p.getAsJsonObject().get("press_id").getAsString().equals(params.get("press_id"))) {
                learner.bookId = params.get("book_id");
                learner.pressId = params.get("press_id");
                return AccountHandler.answer(0, "ok");
            }
        }
        return AccountHandler.answer(2, "no such press");
    }

    /** A user's own (empty) word book; it becomes the chosen one. */
    static MockResponse custom(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        Learner learner = learner(params);
        if (learner == null) return AccountHandler.answer(1, "no user");
        String name = params.get("name") == null ? "" : params.get("name").trim();
        if (name.isEmpty()) return AccountHandler.answer(3, "the book needs a name");
        JsonObject book = new JsonObject();
        book.addProperty("bookId", "own-" + (learner.ownBooks.size() + 1));
        book.addProperty("name", name);
        book.addProperty("image", "");
        JsonObject press = new JsonObject();
        press.addProperty("press_id", "own");
        press.addProperty("press_name", "My own book");
        JsonArray presses = new JsonArray();
        presses.add(press);
        book.add("pressList", presses);
        book.add("words", new JsonArray());
        learner.ownBooks.add(book);
        learner.bookId = book.get("bookId").getAsString();
        learner.pressId = "own";
        return AccountHandler.answer(0, "ok");
    }

    static String imageUrl(JsonObject book) {
        String image = book.get("image").getAsString();
        return image.isEmpty() ? "" : StubServer.url("study/image/" + image);
    }

    static MockResponse image(RecordedRequest request) throws Exception {
        String name = request.getPath().split("\\?", 2)[0].substring("/study/image/".length());
        InputStream in = name.matches("[a-z0-9-]+\\.png") ? StudyHandler.class.getResourceAsStream("data/study/" + name) : null;
        if (in == null) return AccountHandler.answer(404, "no picture").setResponseCode(404);
        try (InputStream picture = in) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().readFrom(picture));
        }
    }

    /** Records a word of the chosen book as learned today, then shows the mode's page again. */
    static MockResponse learn(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        Learner learner = learner(params);
        JsonObject book = learner == null || learner.bookId == null ? null : find(learner, learner.bookId);
        if (book != null) {
            for (JsonElement word : book.getAsJsonArray("words")) {
                if (word.getAsJsonArray().get(0).getAsString().equals(params.get("word"))) {
                    learner.learned.add(learner.bookId + " " + params.get("word"));
                    learner.days.add(LocalDate.now().toString());
                }
            }
        }
        return page(request);
    }

    /** A study mode's page: the chosen book's next word not learned yet. */
    static MockResponse page(RecordedRequest request) {
        Map<String, String> params = StubServer.params(request);
        Learner learner = learner(params);
        if (learner == null) return html(403, "<p>No user.</p>");
        JsonObject book = learner.bookId == null ? null : find(learner, learner.bookId);
        if (book == null) return html(200, "<p>Choose a word book first.</p>");
        StringBuilder body = new StringBuilder("<h1>" + escape(book.get("name").getAsString()) + "</h1>");
        for (JsonElement element : book.getAsJsonArray("words")) {
            JsonArray word = element.getAsJsonArray();
            if (!learner.learned.contains(learner.bookId + " " + word.get(0).getAsString())) {
                HttpUrl learn = HttpUrl.get(StubServer.url("study/learn")).newBuilder().addQueryParameter("user", params.get("user"))
                        .addQueryParameter("mode", params.get("mode")).addQueryParameter("word", word.get(0).getAsString()).build();
                body.append("<p class='word'>").append(escape(word.get(0).getAsString())).append(" — ").append(escape(word.get(1).getAsString()))
                        .append("</p><a id='learned' href='").append(learn).append("'>Learned</a>");
                return html(200, body.toString());
            }
        }
        return html(200, body.append("<p>Every word of this book is learned.</p>").toString());
    }

    /** The chosen book's words, the learned ones marked. */
    static MockResponse web(RecordedRequest request) {
        Learner learner = learner(StubServer.params(request));
        if (learner == null) return html(403, "<p>No user.</p>");
        JsonObject book = learner.bookId == null ? null : find(learner, learner.bookId);
        if (book == null) return html(200, "<p>Choose a word book first.</p>");
        StringBuilder body = new StringBuilder("<h1>" + escape(book.get("name").getAsString()) + "</h1><p>" + learnedOf(learner, book)
                + " / " + book.getAsJsonArray("words").size() + "</p><ul>");
        for (JsonElement element : book.getAsJsonArray("words")) {
            JsonArray word = element.getAsJsonArray();
            boolean learned = learner.learned.contains(learner.bookId + " " + word.get(0).getAsString());
            body.append("<li>").append(learned ? "✓ " : "").append(escape(word.get(0).getAsString())).append(" — ")
                    .append(escape(word.get(1).getAsString())).append("</li>");
        }
        return html(200, body.append("</ul>").toString());
    }

    static MockResponse html(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><head><meta name='viewport' content='width=device-width'></head><body>" + body + "</body></html>");
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
