// Stand-in for the device SDK (com.dordeza.lib_spark_sdk) of the Bluetooth translator. The real SDK
// talks to the device over BLE; this one talks to the one simulated device in SimulatedDevice, which
// answers from its own state and records what the app sends it. Every answer comes on the main looper.
package com.dordeza.lib_spark_sdk;

import android.os.Handler;
import android.os.Looper;

import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.Charging;
import com.dordeza.lib_spark_sdk.model_ble.cmd.eums.VoiceSize;
import com.dordeza.lib_spark_sdk.model_ble.cmd.helper.OnCmdListener;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.update.OnDevUpdateListener;
import com.dordeza.lib_spark_sdk.model_ble.version.enums.DevUseType;
import com.dordeza.lib_spark_sdk.model_ble.version.impl.OnBleDataStatusListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import static com.dordeza.lib_spark_sdk.SimulatedDevice.*;

public class SparkSDK {

    /** The generation of the device last connected (null before the first connection). */
    static BleDeviceVersion version;
    static OnBleDataStatusListener dataListener;
    static OnDevUpdateListener updateListener;
    static OnCmdListener<ConnectStatusType> keepOnline;
    /** Chunks of a playG722ToDev(byte[], index) stream until its last (negative index) part. */
    static ByteArrayOutputStream stream = new ByteArrayOutputStream();

    // ---- scan and connection ----

    /** Looks for a device of this generation: answers its MAC address, or fails when none is in range. */
    public static void scan(BleDeviceVersion version, OnCmdListener<String> listener) {
        if (inRange && SimulatedDevice.version == version) {
            post(() -> listener.onSuccess(mac));
        } else {
            fail(listener, "no " + version + " device found");
        }
    }

    /** Connects the device with this MAC address and remembers it (see registerKeepOnline). */
    public static void connect(String address, OnCmdListener<ConnectStatusType> listener) {
        if (!inRange || address == null || !address.equalsIgnoreCase(mac)) {
            fail(listener, "cannot connect " + address);
            return;
        }
        bondedMac = mac;
        setConnected(true);
        post(() -> listener.onSuccess(ConnectStatusType.Success));
    }

    public static boolean isConnect() {
        return connected;
    }

    public static BleDeviceVersion getVersion() {
        return version;
    }

    /** Drops the connection; the device stays remembered. */
    public static void disconnect() {
        dropped = false;
        setConnected(false);
    }

    /** Drops the connection and forgets the device. */
    public static void clear() {
        disconnect();
        bondedMac = null;
    }

    /** The listener hears every connection change; a remembered device that came back in range is reconnected. */
    public static void registerKeepOnline(OnCmdListener<ConnectStatusType> listener) {
        keepOnline = listener;
    }

    /** The app says whether its main screen is there. */
    public static void ready(boolean ready) {
        appReady = ready;
    }

    static void setConnected(boolean on) {
        if (connected == on) return;
        connected = on;
        if (on) version = SimulatedDevice.version;
        OnCmdListener<ConnectStatusType> l = keepOnline;
        if (l != null) post(() -> l.onSuccess(on ? ConnectStatusType.Success : ConnectStatusType.Disconnect));
    }

    // ---- questions answered from the device's state ----

    public static void getSn(OnCmdListener<String> listener) {
        answer(listener, sn);
    }

    public static void getFirmVersion(OnCmdListener<String> listener) {
        answer(listener, firmVersion);
    }

    public static void getResVersion(OnCmdListener<String> listener) {
        answer(listener, resVersion);
    }

    /** "v=" + the md5 of the language config the device holds, "" when it holds none. */
    public static void getMd5(OnCmdListener<String> listener) {
        answer(listener, languageMd5);
    }

    public static void getPower(OnCmdListener<Integer> listener) {
        answer(listener, power);
    }

    public static void getChargingStatus(OnCmdListener<Charging> listener) {
        answer(listener, charging ? Charging.Chargin : Charging.UnCharging);
    }

    public static void getVoiceSize(OnCmdListener<VoiceSize> listener) {
        answer(listener, voiceSize);
    }

    public static void setVoiceSize(VoiceSize size, OnCmdListener<VoiceSize> listener) {
        if (connected) voiceSize = size;
        answer(listener, size);
    }

    // ---- notices, language, modes ----

    public static void notifyStart(String text, OnCmdListener<Boolean> listener) {
        if (connected) notices.add("start:" + text);
        answer(listener, true);
    }

    public static void notifyIng(String text) {
        if (connected) notices.add("ing:" + text);
    }

    public static void notifyFinish(OnCmdListener<Boolean> listener) {
        if (connected) notices.add("finish");
        answer(listener, true);
    }

    public static void setLanguage(String from, String to, OnCmdListener<Boolean> listener) {
        if (connected) {
            SimulatedDevice.from = from;
            SimulatedDevice.to = to;
            languagePairs.add(new String[]{from, to});
        }
        answer(listener, true);
    }

    public static void setRecordModel(boolean on) {
        if (connected) recordMode = on;
    }

    // ---- data to and from the device ----

    /** Only one listener at a time: the last one registered. */
    public static void registerBleDataListener(OnBleDataStatusListener listener) {
        dataListener = listener;
    }

    /** The device stops sending the current utterance and answers the audio it had not sent yet. */
    public static void stopComeData(OnCmdListener<byte[]> listener) {
        answer(listener, stopSession());
    }

    /** Sends the language config file (a gzip of the config JSON) to the device. */
    public static void sendLanguageConfig(String path) {
        byte[] data = read(path);
        if (!connected || data == null) return;
        languageConfigs.add(path);
        languageMd5 = md5Of(data);
        sending();
    }

    public static void playG722ToDev(String path) {
        played(null, path, read(path));
    }

    public static void playG722ToDev(InputStream in) {
        played(null, null, read(in));
    }

    public static void playG722ToDev(String devId, InputStream in) {
        played(devId, null, read(in));
    }

    /** Audio sent in parts: a negative index marks the last part, after which the whole is played. */
    public static void playG722ToDev(byte[] data, int index) {
        if (data != null) stream.write(data, 0, data.length);
        if (index < 0) {
            played(null, null, stream.toByteArray());
            stream = new ByteArrayOutputStream();
        }
    }

    public static void sendTextToDevice(String uid, DevUseType type, String from, String to, String src, String dest, boolean offline) {
        sendTextToDevice(uid, type, from, to, src, dest, offline, false);
    }

    public static void sendTextToDevice(String uid, DevUseType type, String from, String to, String src, String dest, boolean offline, boolean noTts) {
        if (connected) texts.add(new Text(uid, type, from, to, src, dest, offline, noTts));
    }

    public static void sendTranslateError(String uid, String info, DevUseType type) {
        if (connected) errors.add(new TranslateError(uid, info, type));
    }

    // ---- updates ----

    public static void registerUpdateDev(OnDevUpdateListener listener) {
        updateListener = listener;
    }

    /** Sends a firmware or resource file (by its name, see SimulatedDevice.updateKind); applied at reboot. */
    public static void updateDev(String path) {
        OnDevUpdateListener l = updateListener;
        File file = new File(path == null ? "" : path);
        String error = !connected ? "device not connected" : file.length() == 0 ? "no update file " + path : null;
        if (error == null) {
            updateFiles.add(path);
            pending(file.getName());
        }
        if (l == null) return;
        if (error != null) {
            post(() -> l.onFailed(error));
            return;
        }
        for (int p = 0; p <= 100; p += 20) {
            int progress = p;
            post(() -> l.onProgress(progress));
        }
        post(l::onFinish);
    }

    public static void sendReboot() {
        if (connected) reboot();
    }

    /** Version2: the device joins this Wi-Fi, fetches the flagged files itself and reboots. */
    public static void updateDevByVersion2(String ssid, String pwd, String kernelFlag, String rootfsFlag, String kernel, String rootfs) {
        if (!connected) return;
        wifiUpdates.add(new String[]{ssid, pwd, kernelFlag, rootfsFlag, kernel, rootfs});
        if (ssid == null || ssid.isEmpty()) return;
        if ("true".equals(kernelFlag)) pendingRes = versionOf(kernel);
        if ("true".equals(rootfsFlag)) pendingFirm = versionOf(rootfs);
        reboot();
    }

    // ---- helpers ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void answer(OnCmdListener<T> listener, T value) {
        if (!connected) {
            fail(listener, "device not connected");
        } else if (listener != null) {
            post(() -> listener.onSuccess(value));
        }
    }

    static void fail(OnCmdListener<?> listener, String message) {
        if (listener != null) post(() -> listener.onFailed(new IllegalStateException(message)));
    }

    /** The device tells the app it is receiving data, then that it has it. */
    static void sending() {
        OnBleDataStatusListener l = dataListener;
        if (l == null) return;
        post(l::onSendDataIng);
        post(l::onSendDataFinish);
    }

    static void played(String devId, String path, byte[] data) {
        if (!connected || data == null) return;
        playedAudio.add(new Audio(devId, path, data));
        sending();
    }

    static byte[] read(String path) {
        try {
            return path == null ? null : read(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    static byte[] read(InputStream in) {
        if (in == null) return null;
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
