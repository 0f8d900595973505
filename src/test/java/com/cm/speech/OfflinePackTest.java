/*
 * Exercises the offline language packs end to end through OrionSDK. Each test starts from a
 * freshly initialised SDK with a cleared download manager, and the shared callback is registered
 * before the model path is set. The callback turns every report into an "<event> <language>
 * [value]" string, and download percentages go into a separate list. Tests poll those lists with
 * waitFor, because downloads, unzipping and activation report asynchronously. The last test calls
 * CmZipTool directly and checks, through /proc/self/fd, that unzipping leaves no descriptor open.
 */
package com.cm.speech;

import static com.cm.speech.SpeechTestSupport.init;
import static com.cm.speech.SpeechTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cm.speech.localservice.offline.sdk.resouse.CmDownloadManager;
import com.cm.speech.localservice.offline.sdk.resouse.CmZipTool;
import com.cm.speech.localservice.offline.sdk.resouse.IOfflineLanguage;
import com.cm.speech.localservice.offline.sdk.resouse.IOfflineLanguageCallBack;
import com.cm.speech.sdk.OrionSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J12 offline language packs: download, checks, unzip and the refused activation. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePackTest {

    /** "<event> <language> [value]" as the SDK reported them; progress separately. */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Percentages from onDownloading, in the order they arrived; tests check that they never
     * decrease and end at 100.
     */
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    /**
     * Only onDownloading bypasses the events list, so asserted event lists hold no progress noise;
     * onInitialized records nothing.
     */
    private final IOfflineLanguageCallBack callback = new IOfflineLanguageCallBack() {
        @Override
        public void onInitialized(boolean success) {
        }

        @Override
        public void onActivatedResult(IOfflineLanguage l, boolean activated) {
            events.add("activated " + l.getName() + " " + activated);
        }

        @Override
        public void onUnZipSuccess(IOfflineLanguage l) {
            events.add("unzipped " + l.getName());
        }

        @Override
        public void onUnZipFailed(IOfflineLanguage l, int error) {
            events.add("unzipFailed " + l.getName() + " " + error);
        }

        @Override
        public void onFileExit(IOfflineLanguage l, boolean exist) {
            events.add("exists " + l.getName() + " " + exist);
        }

        @Override
        public void onDownloadFailure(IOfflineLanguage l, int error) {
            events.add("failed " + l.getName() + " " + error);
        }

        @Override
        public void onDownloadSuccess(IOfflineLanguage l) {
            events.add("downloaded " + l.getName());
        }

        @Override
        public void onDownloadError(IOfflineLanguage l, int error) {
            events.add("error " + l.getName() + " " + error);
        }

        @Override
        public void onDownloading(IOfflineLanguage l, int percent) {
            progress.add(percent);
        }
    };
    /**
     * Set by setUp from init(), so every test works on the application the SDK was initialised
     * with.
     */
    private Application app;
    /**
     * Model folder under the app's files dir ("offline/model"), handed to the SDK as the unzip
     * target and searched by contains().
     */
    private File modelDir;

    @Before
    public void setUp() {
        // Clears the static manager so the callback and model path set below apply to a fresh
        // instance rather than one left by an earlier test.
        CmDownloadManager.manager = null;
        app = init();
        // Robolectric reports no free space unless told
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        modelDir = new File(app.getFilesDir(), "offline/model");
        // The callback is registered before the model path, and
        // afterARestartEachPackReportsItsOwnDownload repeats the same order after its own reset.
        OrionSDK.setOfflineLanguageCallback(app, callback);
        OrionSDK.setOfflineModelPath(app, modelDir.getPath());
    }

    @Test
    public void aPackIsDownloadedUnzippedAndItsActivationRefused() {
        // A TreeSet sorts the names, so the assertion does not depend on the order
        // getOfflineLanguages returns the packs.
        TreeSet<String> names = new TreeSet<>();
        for (IOfflineLanguage l : OrionSDK.getOfflineLanguages(app)) {
            names.add(l.getName());
        }
        assertEquals("[zh-en, zh-jp, zh-ko]", names.toString());
        IOfflineLanguage en = OrionSDK.getOfflineLanguage(app, "zh-en");
        assertEquals(576, en.getResourceSize());
        // A fresh files dir holds no packs, so zh-en starts out not downloaded.
        assertFalse(en.isDownloaded());

        OrionSDK.downLoadOffline(app, en);
        // The download reports asynchronously, so the test pumps the looper until the first event
        // arrives rather than asserting at once.
        waitFor(() -> !events.isEmpty());
        assertEquals("[downloaded zh-en]", events.toString());
        assertTrue(en.isDownloaded());
        // base counts 30 %, the language pack 70 %
        assertTrue(progress.toString(), progress.contains(30) && progress.get(progress.size() - 1) == 100);
        // Each percentage is compared with the one before it, so any step back anywhere in the
        // sequence fails with the whole list in the message.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        }

        en.startActivate();
        // After "downloaded", activation adds two more reports, the unzip and the activation
        // result, so more than two events means both have arrived.
        waitFor(() -> events.size() > 2);
        assertEquals("[downloaded zh-en, unzipped zh-en, activated zh-en false]", events.toString());
        assertFalse(en.isActivated());
        // both packs were unzipped into the model folder, their zips removed
        assertTrue(contains(modelDir, "zh.dict") && contains(modelDir, "en.dict"));
        // The downloaded zips live in "offlineFiles" named "<pack>_<version>.zip"; after
        // unzipping, neither the language zip nor the base zip may remain.
        assertFalse(new File(app.getFilesDir(), "offlineFiles/en_1.0.zip").exists());
        assertFalse(new File(app.getFilesDir(), "offlineFiles/base_1.0.zip").exists());
    }

    @Test
    public void aPackWhoseMd5DiffersIsDropped() throws Exception {
        // a damaged partial file: the rest is fetched, the whole fails the MD5 check
        File zip = new File(app.getFilesDir(), "offlineFiles/jp_1.0.zip");
        // 100 zero bytes stand in as the partial download the manager resumes from, so the
        // assembled file cannot match the expected checksum.
        Files.write(zip.toPath(), new byte[100]);
        IOfflineLanguage jp = OrionSDK.getOfflineLanguage(app, "zh-jp");
        OrionSDK.downLoadOffline(app, jp);
        waitFor(() -> !events.isEmpty());
        // -2 is the failure code this test expects for a checksum mismatch; no "downloaded" event
        // may precede it.
        assertEquals("[failed zh-jp -2]", events.toString());
        assertFalse(jp.isDownloaded());
        // The rejected file is deleted rather than kept for a later resume.
        assertFalse(zip.exists());
    }

    @Test
    public void anInstalledPackIsFoundUnderItsVersion() {
        IOfflineLanguage en = OrionSDK.getOfflineLanguage(app, "zh-en");
        OrionSDK.downLoadOffline(app, en);
        waitFor(() -> !events.isEmpty());
        en.startActivate();
        waitFor(() -> events.size() > 2);
        // The installed version is the "1.0" that also appears in the zip names.
        assertEquals("1.0", en.getCurrentVersion());
        en.checkExist();
        waitFor(() -> events.size() > 3);
        // Events 0 to 2 are downloaded, unzipped and activated, so the existence report is the
        // fourth, at index 3.
        assertEquals("exists zh-en true", events.get(3));
    }

    @Test
    public void aPackDownloadsWithoutALanguageCallback() {
        // With no callback set, only isDownloaded shows progress, so the download must not depend
        // on a callback being present.
        OrionSDK.setOfflineLanguageCallback(app, null);
        IOfflineLanguage en = OrionSDK.getOfflineLanguage(app, "zh-en");
        OrionSDK.downLoadOffline(app, en);
        waitFor(en::isDownloaded);
        assertTrue(en.isDownloaded());
    }

    @Test
    public void afterARestartEachPackReportsItsOwnDownload() {
        // a later run: the state files already hold the packs' names
        CmDownloadManager.manager = null;
        // After the reset, the callback and model path are set again in the same order as in
        // setUp, as a later run would.
        OrionSDK.setOfflineLanguageCallback(app, callback);
        OrionSDK.setOfflineModelPath(app, modelDir.getPath());
        OrionSDK.downLoadOffline(app, OrionSDK.getOfflineLanguage(app, "zh-en"));
        // the base pack is in, the English one is on its way when the Korean one starts
        waitFor(() -> progress.stream().anyMatch(p -> p > 30));
        OrionSDK.downLoadOffline(app, OrionSDK.getOfflineLanguage(app, "zh-ko"));
        waitFor(() -> events.size() > 1);
        // The two downloads may finish in either order, so the events are sorted before
        // comparison; each must carry its own pack's name.
        assertEquals("[downloaded zh-en, downloaded zh-ko]", new TreeSet<>(events).toString());
    }

    @Test
    public void unzippingLeavesNoFileOpen() throws Exception {
        File zip = new File(app.getFilesDir(), "three.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[]{"a.dict", "b.dict", "c.dict"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes());
            }
        }
        File dir = new File(app.getFilesDir(), "three");
        // CmZipTool is run directly on a three-entry archive, with no SDK or download manager
        // involved.
        new CmZipTool(0, zip, dir.getPath(), null).doUnzip();
        assertTrue(new File(dir, "c.dict").exists());
        List<String> open = new CopyOnWriteArrayList<>();
        // Every entry in /proc/self/fd is a symbolic link to what this process holds open; a
        // target under the unzip folder means an extracted file was never closed.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                // The folder is compared by its canonical path, because the links point at
                // resolved paths.
                if (Files.readSymbolicLink(fd.toPath()).startsWith(dir.getCanonicalPath())) {
                    open.add(fd.getName());
                }
            } catch (IOException e) {
                // a descriptor closed meanwhile
            }
        }
        assertEquals("[]", open.toString());
    }

    /**
     * Searches dir and every subfolder depth first for a file of that name; a missing folder or a
     * non-folder gives null from listFiles and counts as empty.
     */
    private static boolean contains(File dir, String name) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            // && binds tighter than ||, so the search recurses only into directories and stops at
            // the first match.
            if (f.getName().equals(name) || f.isDirectory() && contains(f, name)) {
                return true;
            }
        }
        return false;
    }
}
