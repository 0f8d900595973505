// Stand-in for the offline pack storage (storage_url): serves the base pack and the zh-en/ko/jp
// language packs as zip files built on the fly from the small data files in data/offline/, with
// HTTP Range support so downloads can resume. offModel() gives the base config's off_model
// entries (name, version, url, size, md5) computed from the same zips.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class OfflineHandler {

    public static final String VERSION = "1.0";
    /** Each pack: its name and the data files it holds. */
    static final String[][] PACKS = {{"base", "zh.dict"}, {"en", "en.dict"}, {"ko", "ko.dict"}, {"jp", "jp.dict"}};

    public static void register() {
        StubServer.route("/offline/", OfflineHandler::pack);
    }

    /** {"info":[{"name","version","url","size","md5"}...]} for the packs served here. */
    public static JsonObject offModel() throws Exception {
        JsonArray info = new JsonArray();
        for (String[] pack : PACKS) {
            byte[] zip = zip(pack);
            JsonObject entry = new JsonObject();
            entry.addProperty("name", pack[0]);
            entry.addProperty("version", VERSION);
            entry.addProperty("url", "offline/" + pack[0] + ".zip");
            entry.addProperty("size", String.valueOf(zip.length));
            entry.addProperty("md5", md5(zip));
            info.add(entry);
        }
        JsonObject offModel = new JsonObject();
        offModel.add("info", info);
        return offModel;
    }

    static MockResponse pack(RecordedRequest request) throws Exception {
        String path = request.getPath().split("\\?", 2)[0];
        String name = path.substring("/offline/".length()).replace(".zip", "");
        for (String[] pack : PACKS) {
            if (!pack[0].equals(name)) continue;
            byte[] zip = zip(pack);
            int from = 0;
            String range = request.getHeader("Range");
            if (range != null && range.startsWith("bytes=")) {
                from = Integer.parseInt(range.substring(6).split("-")[0]);
                if (from >= zip.length) {
                    return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + zip.length);
                }
            }
            MockResponse response = new MockResponse().setHeader("Content-Type", "application/zip")
                    .setBody(new Buffer().write(zip, from, zip.length - from))
                    .throttleBody(16, 100, TimeUnit.MILLISECONDS);
            if (range != null) {
                response.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
            }
            return response;
        }
        return StubServer.json("{\"ret\":404,\"msg\":\"no pack " + name + "\"}").setResponseCode(404);
    }

    /** A stored (uncompressed) zip with fixed entry times, so the same data always gives the same bytes. */
    static byte[] zip(String[] pack) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 1; i < pack.length; i++) {
                byte[] data = read("data/offline/" + pack[0] + "/" + pack[i]);
                ZipEntry entry = new ZipEntry(pack[0] + "/" + pack[i]);
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCompressedSize(data.length);
                CRC32 crc = new CRC32();
                crc.update(data);
                entry.setCrc(crc.getValue());
                entry.setTime(LocalDateTime.of(2020, 1, 1, 0, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                out.putNextEntry(entry);
                out.write(data);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static byte[] read(String resource) throws Exception {
        try (InputStream in = OfflineHandler.class.getResourceAsStream(resource)) {
            return new Buffer().readFrom(in).readByteArray();
        }
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
