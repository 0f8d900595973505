// Stand-in for the device SDK (com.dordeza.lib_spark_sdk): the one simulated translator device that
// SparkSDK talks to. Tests and the start command set its state through these static fields, read what
// the app sent it from the lists, and play the user's part with talk() and pointPush().
package com.dordeza.lib_spark_sdk;

import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.VoiceSize;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.enums.DevUseType;
import com.dordeza.lib_spark_sdk.model_ble.version.impl.OnBleDataStatusListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class SimulatedDevice {

    /** Bytes of audio per chunk the device sends while the user talks. */
    public static final int CHUNK = 320;

    // ---- the device, as set by tests ----
    public static String mac;
    public static BleDeviceVersion version;
    public static boolean inRange;
    public static String sn;
    public static String firmVersion;
    public static String resVersion;
    public static int power;
    public static boolean charging;
    public static VoiceSize voiceSize;
    public static String msKey;

    // ---- state the app changes ----
    public static boolean connected;
    /** The device connect() remembered; clear() forgets it. */
    public static String bondedMac;
    /** The connection was lost by leaving range (not by disconnect()), so keep-online reconnects it. */
    public static boolean dropped;
    public static boolean appReady;
    public static boolean recordMode;
    /** The pair the device speaks (setLanguage); a talk with customCode "home" is spoken from -> to. */
    public static String from;
    public static String to;
    /** "v=" + md5 of the language config held (its "download_path" field, where the app keeps the md5, else the md5 of its JSON), "" for none. */
    public static String languageMd5;
    public static String pendingFirm;
    public static String pendingRes;
    public static int rebootCount;

    // ---- what the app sent ----
    public static final List<Audio> playedAudio = new CopyOnWriteArrayList<>();
    public static final List<Text> texts = new CopyOnWriteArrayList<>();
    public static final List<TranslateError> errors = new CopyOnWriteArrayList<>();
    /** "start:<text>", "ing:<text>", "finish". */
    public static final List<String> notices = new CopyOnWriteArrayList<>();
    public static final List<String[]> languagePairs = new CopyOnWriteArrayList<>();
    public static final List<String> languageConfigs = new CopyOnWriteArrayList<>();
    public static final List<String> updateFiles = new CopyOnWriteArrayList<>();
    /** {ssid, pwd, kernelFlag, rootfsFlag, kernel, rootfs}. */
    public static final List<String[]> wifiUpdates = new CopyOnWriteArrayList<>();

    static Session session;

    static {
        defaults();
    }

    /** A fresh device in range, not connected, nothing recorded; the SDK forgets its listeners. */
    public static void reset() {
        defaults();
        SparkSDK.version = null;
        SparkSDK.dataListener = null;
        SparkSDK.updateListener = null;
        SparkSDK.keepOnline = null;
        SparkSDK.stream = new ByteArrayOutputStream();
    }

    static void defaults() {
        mac = "5C:0A:5B:10:20:30";
        version = BleDeviceVersion.Version2;
        inRange = true;
        sn = "SIM" + mac.replace(":", "");
        firmVersion = "1.0.0";
        resVersion = "1.0.0";
        power = 85;
        charging = false;
        voiceSize = VoiceSize.Voice50;
        msKey = "";
        connected = false;
        bondedMac = null;
        dropped = false;
        appReady = false;
        recordMode = false;
        from = "zh-cn";
        to = "en-us";
        languageMd5 = "";
        pendingFirm = null;
        pendingRes = null;
        rebootCount = 0;
        session = null;
        for (List<?> list : Arrays.<List<?>>asList(playedAudio, texts, errors, notices, languagePairs, languageConfigs, updateFiles, wifiUpdates)) {
            list.clear();
        }
    }

    /** Connected at once, as if scanned and connected (for tests that start behind the connect screens). */
    public static void connectNow() {
        inRange = true;
        bondedMac = mac;
        SparkSDK.setConnected(true);
    }

    /** The device leaves range: the connection drops. */
    public static void leaveRange() {
        inRange = false;
        if (connected) {
            dropped = true;
            SparkSDK.setConnected(false);
        }
    }

    /** The device is back in range: a dropped, remembered device is reconnected when keep-online is registered. */
    public static void backInRange() {
        inRange = true;
        if (dropped && mac.equals(bondedMac) && SparkSDK.keepOnline != null) {
            dropped = false;
            SparkSDK.setConnected(true);
        }
    }

    /** The user says this on a translation session (the audio is the text's UTF-8 bytes). */
    public static void talk(String spoken) {
        talk(spoken.getBytes(StandardCharsets.UTF_8), 0, "home");
    }

    /**
     * The device's part of one session, step by step on the main looper, for the registered data
     * listener. Key pressed: Version2 first onVersion2Init(id, pair, modelType, customCode, msKey) (the
     * pair is reversed for a customCode other than "home"); for a translation (modelType 0)
     * onBeforeStart(id) then onBleListenIng(start ms, id). A false answer ends the session (a false
     * onVersion2Init only a look-up's: a translation goes on to onBeforeStart, which decides). Then the
     * audio in CHUNK-byte parts: onASRData (+ onSaveG722Data for a translation), end=true on the last.
     * Key released: onTranslationIng() for a translation. stopComeData or a lost connection ends it early.
     */
    public static void talk(byte[] audio, int modelType, String customCode) {
        SparkSDK.post(() -> {
            OnBleDataStatusListener l = SparkSDK.dataListener;
            if (!connected || l == null) return;
            Session s = new Session(audio);
            session = s;
            boolean home = "home".equals(customCode);
            if (version == BleDeviceVersion.Version2
                    && !l.onVersion2Init(s.id, home ? from : to, home ? to : from, modelType, customCode, msKey)
                    && modelType != 0) {
                s.stopped = true;
                return;
            }
            if (modelType == 0) {
                if (!l.onBeforeStart(s.id)) {
                    s.stopped = true;
                    return;
                }
                l.onBleListenIng(s.start, s.id);
            }
            SparkSDK.post(() -> sendChunk(l, s, modelType, 0));
        });
    }

    static void sendChunk(OnBleDataStatusListener l, Session s, int modelType, int index) {
        if (s.stopped || !connected) return;
        int end = Math.min(s.audio.length, s.sent + CHUNK);
        byte[] chunk = Arrays.copyOfRange(s.audio, s.sent, end);
        s.sent = end;
        boolean last = end == s.audio.length;
        l.onASRData(index, chunk, last);
        if (modelType == 0) l.onSaveG722Data(index, chunk, last, s.start);
        if (!last) {
            SparkSDK.post(() -> sendChunk(l, s, modelType, index + 1));
        } else if (modelType == 0) {
            SparkSDK.post(() -> {
                if (!s.stopped && connected) l.onTranslationIng();
            });
        }
    }

    /** Ends the current session; returns the audio not sent yet. */
    static byte[] stopSession() {
        Session s = session;
        if (s == null || s.stopped) return new byte[0];
        s.stopped = true;
        return Arrays.copyOfRange(s.audio, s.sent, s.audio.length);
    }

    /** A tap on the device asking to replay: Version2 args are a record's uid + "00" (or + "01"). */
    public static void pointPush(String args) {
        SparkSDK.post(() -> {
            OnBleDataStatusListener l = SparkSDK.dataListener;
            if (connected && l != null) l.onParsePointPush(version, args);
        });
    }

    /**
     * Record mode (setRecordModel(true)): the device hears this audio and sends it in CHUNK-byte parts
     * by onSaveG722Data(index, chunk, last, start ms) only (no key events, no ASR). stopComeData ends it.
     */
    public static void record(byte[] audio) {
        SparkSDK.post(() -> {
            OnBleDataStatusListener l = SparkSDK.dataListener;
            if (!connected || !recordMode || l == null) return;
            Session s = new Session(audio);
            session = s;
            SparkSDK.post(() -> sendRecord(l, s, 0));
        });
    }

    static void sendRecord(OnBleDataStatusListener l, Session s, int index) {
        if (s.stopped || !connected || !recordMode) return;
        int end = Math.min(s.audio.length, s.sent + CHUNK);
        byte[] chunk = Arrays.copyOfRange(s.audio, s.sent, end);
        s.sent = end;
        l.onSaveG722Data(index, chunk, end == s.audio.length, s.start);
        if (end < s.audio.length) SparkSDK.post(() -> sendRecord(l, s, index + 1));
    }

    // ---- updates ----

    /** An update file whose name holds "res" is the resource pack, any other the firmware. */
    static void pending(String fileName) {
        if (fileName.toLowerCase().contains("res")) {
            pendingRes = versionOf(fileName);
        } else {
            pendingFirm = versionOf(fileName);
        }
    }

    /** "fw_1.0.3.bin" or ".../1.0.3.bin" gives "1.0.3": the name without extension and leading non-digits. */
    static String versionOf(String path) {
        if (path == null) return null;
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[A-Za-z][A-Za-z0-9]*$", "");
        name = name.replaceFirst("^[^0-9]*", "");
        return name.isEmpty() ? null : name;
    }

    static void reboot() {
        rebootCount++;
        if (pendingFirm != null) firmVersion = pendingFirm;
        if (pendingRes != null) resVersion = pendingRes;
        pendingFirm = null;
        pendingRes = null;
    }

    static String md5Of(byte[] data) {
        try {
            byte[] json = data;
            if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
                json = SparkSDK.read(new GZIPInputStream(new ByteArrayInputStream(data)));
            }
            try {
                JsonObject object = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
                if (object.has("download_path") && !object.get("download_path").isJsonNull()) return "v=" + object.get("download_path").getAsString();
            } catch (RuntimeException notJson) {
                // no download_path (the config's md5) to take: the md5 of the content below
            }
            StringBuilder hex = new StringBuilder("v=");
            for (byte b : MessageDigest.getInstance("MD5").digest(json)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static final class Session {
        final byte[] audio;
        final long start = System.currentTimeMillis();
        final String id = UUID.randomUUID().toString().replace("-", "");
        int sent;
        volatile boolean stopped;

        Session(byte[] audio) {
            this.audio = audio == null ? new byte[0] : audio;
        }
    }

    /** Audio played on the device: devId given by the app (or null), the file path (or null), the bytes. */
    public static final class Audio {
        public final String devId;
        public final String path;
        public final byte[] data;

        Audio(String devId, String path, byte[] data) {
            this.devId = devId;
            this.path = path;
            this.data = data;
        }
    }

    /** A record shown on the device screen. */
    public static final class Text {
        public final String uid;
        public final DevUseType type;
        public final String from, to, src, dest;
        public final boolean offline, noTts;

        Text(String uid, DevUseType type, String from, String to, String src, String dest, boolean offline, boolean noTts) {
            this.uid = uid;
            this.type = type;
            this.from = from;
            this.to = to;
            this.src = src;
            this.dest = dest;
            this.offline = offline;
            this.noTts = noTts;
        }
    }

    /** An error text shown on the device screen. */
    public static final class TranslateError {
        public final String uid;
        public final String info;
        public final DevUseType type;

        TranslateError(String uid, String info, DevUseType type) {
            this.uid = uid;
            this.info = info;
            this.type = type;
        }
    }
}
