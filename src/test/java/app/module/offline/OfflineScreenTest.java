/*
 * Drives OfflineAct under Robolectric against StubServer: listing the SDK's three packs, a
 * download stopped midway, and a finished download followed by the install step, which the engine
 * refuses. setUp clears the singletons these depend on and loads the base config again, so every
 * test starts from a fresh download state. Waiting is done by polling with runner.run, and rows
 * are read from a RecyclerView laid out on demand.
 */
package app.module.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allens.lib_base.utils.SpStore;
import com.cm.speech.localservice.offline.sdk.resouse.CmDownloadManager;
import com.dordeza.lib_base_command.bean.FileInfoBean;
import com.dordeza.model_offline.R;
import com.dordeza.model_offline.activity.OfflineAct;
import com.zhytek.itranslator.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.asr.SpConfig;
import app.baseconfig.ConfigPrefs;
import app.baseconfig.SdkInitializer;
import app.config.ServerUrls;
import app.module.offline.dialog.DownloadDialog;
import com.app.common.ovs.OvsSdkManager;
import standin.server.StubServer;

/** The offline packs screen: the SDK's packs, a download with its progress and stop, the install step. */
@RunWith(RobolectricTestRunner.class)
public class OfflineScreenTest {

    private final AppRunner runner = new AppRunner(null);
    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Nulling these static instances makes the code under test build new ones, rather than
        // reuse those of an earlier test.
        SpConfig.instance = null;
        SpConfig.appContext = null;
        ConfigPrefs.instance = null;
        CmDownloadManager.manager = null;
        ServerUrls.baseUrl = StubServer.url("");
        // Gives the files directory 100000 total, free and available blocks in the shadowed
        // StatFs, so code reading StatFs for that path sees room.
        ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
        // As the app's start does: the base config (with the packs' off_model), then the packs' folder.
        int[] code = {1};
        // The callback writes its code into a one-slot array, which the lambda may change. 1
        // stands for no answer yet, and the assert below requires 0 after the wait.
        SdkInitializer.startBaseConfigDownload(app, "app1", "sk", "ak", "tok", "sid", 0, (c, r) -> code[0] = c);
        waitFor(() -> code[0] != 1, 10000);
        assertEquals(0, code[0]);
        OvsSdkManager.getInstance().setOfflineDir(app, new File(app.getFilesDir(), "offline/model").getPath());
    }

    @After
    public void tearDown() {
        for (Activity a; (a = runner.front()) != null; runner.run(100)) {
            a.finish();
        }
    }

    /**
     * Polls done, running the app 50 ms per round, until it holds or ms have passed. It does not
     * fail on timeout, so callers assert afterwards; the final idle runs the tasks still queued on
     * the main looper.
     */
    private void waitFor(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            runner.run(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(OfflineAct act, String name) {
        RecyclerView list = act.offlineRy;
        // The list creates no row views until it is measured and laid out; after that each child
        // is matched on its name text, and null comes back when no laid-out row has that name.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.offline_item_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private String state(OfflineAct act, String name) {
        return ((TextView) row(act, name).findViewById(R.id.offline_item_state)).getText().toString();
    }

    // ---- J37 list the packs

    @Test
    public void listsTheSdkPacksWithSizeAndState() {
        OfflineAct act = runner.launch(OfflineAct.class);
        assertEquals(3, act.offlineRy.getAdapter().getItemCount());
        for (String name : new String[]{"zh-en", "zh-jp", "zh-ko"}) {
            assertNotNull(name, row(act, name));
            assertEquals(app.getString(R.string.offline_state_none), state(act, name));
        }
        String size = ((TextView) row(act, "zh-en").findViewById(R.id.offline_item_size)).getText().toString();
        // The zh-en pack's size text must begin with 576; the rest of the text, such as a unit, is
        // not checked.
        assertTrue(size, size.startsWith("576"));
        act.actTvRegisterNewUser.performClick();
        assertTrue(act.isFinishing());
    }

    // ---- J38 download with progress; stop

    @Test
    public void downloadShowsProgressAndStopCancelsIt() throws Exception {
        OfflineAct act = runner.launch(OfflineAct.class);
        row(act, "zh-ko").performClick();
        DownloadDialog dialog = act.downloadDialog;
        assertTrue(dialog.isDisplaying());
        assertEquals("zh-ko", dialog.name.getText().toString());
        dialog.sure.performClick();
        assertEquals(View.VISIBLE, dialog.progressView.getVisibility());
        // the SDK's progress, one main-thread task at a time; stopped at its first step
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // current is the presenter's pack in progress; holding the bean lets the test read its
        // progress after the presenter drops it.
        FileInfoBean bean = act.presenter.current;
        long end = System.currentTimeMillis() + 5000;
        // Runs main-looper tasks one at a time and stops at the first nonzero progress, so stop
        // lands mid-download; when the looper is idle it sleeps 1 ms to let work on other threads
        // post the next task.
        while (bean.getProgress() == 0 && System.currentTimeMillis() < end) {
            if (looper.isIdle()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
        dialog.stop.performClick();
        int progress = bean.getProgress();
        assertTrue(progress > 0 && progress < 100);
        assertEquals(progress, dialog.progressBar.getProgress());
        assertEquals(progress + "%", dialog.percent.getText().toString());
        assertFalse(dialog.isDisplaying());
        assertNull(act.presenter.current);
        // Another second with no change in progress shows the download really stopped, and the
        // done flag for zh-ko was never set.
        runner.run(1000);
        assertEquals(progress, bean.getProgress());
        assertFalse(SpStore.get("offline_action_download_zh-ko", false));
        assertEquals(app.getString(R.string.offline_state_none), state(act, "zh-ko"));
        row(act, "zh-ko").performClick();
        // A new tap builds a new dialog rather than reusing the stopped one.
        assertTrue(act.downloadDialog != dialog && act.downloadDialog.isDisplaying());
    }

    // ---- J39 downloaded, then installed: the offline engine refuses activation

    @Test
    public void installAfterDownloadEndsNotActivated() {
        OfflineAct act = runner.launch(OfflineAct.class);
        row(act, "zh-en").performClick();
        DownloadDialog download = act.downloadDialog;
        download.sure.performClick();
        // Done means both that the download flag is stored and that the presenter has no current
        // pack, that is, that the install step has ended too.
        waitFor(() -> SpStore.get("offline_action_download_zh-en", false) && act.presenter.current == null, 15000);
        assertTrue(SpStore.get("offline_action_download_zh-en", false));
        // the download dialog showed the progress, then made way for the install dialog, which tells the refusal
        assertEquals(100, download.progressBar.getProgress());
        assertEquals("100%", download.percent.getText().toString());
        assertFalse(download.isDisplaying());
        assertTrue(act.downloadDialog != download && act.downloadDialog.isDisplaying());
        assertEquals(app.getString(R.string.offline_not_activated), act.downloadDialog.status.getText().toString());
        // The default true makes this pass only if false is actually stored for
        // offline_action_zh-en.
        assertFalse(SpStore.get("offline_action_zh-en", true));
        assertEquals(app.getString(R.string.offline_state_downloaded), state(act, "zh-en"));
        // tapping it again goes straight to the install step, with the same outcome
        act.downloadDialog.close();
        row(act, "zh-en").performClick();
        // sure is hidden: for a pack already downloaded the dialog skips the download confirm and
        // goes to the install.
        assertEquals(View.GONE, act.downloadDialog.sure.getVisibility());
        waitFor(() -> act.presenter.current == null, 10000);
        assertEquals(app.getString(R.string.offline_not_activated), act.downloadDialog.status.getText().toString());
    }
}
