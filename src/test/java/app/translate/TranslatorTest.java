/*
 * Drives the translator page of MainAct with SimulatedDevice. Speech enters through talk or
 * pointPush, and the results are checked in the presenter's translatorItems, in the LitePal
 * tables, in the files those rows point to, and in what the device was sent: texts, errors and
 * playedAudio. start prepares the device version through MainTestSupport, fixes the firmware and
 * resource versions, opens MainAct and returns the fragment at pages[0]. translate and last find a
 * session's row by scanning translatorItems from the end past items of type 2, and row lets the
 * RecyclerView lay out before it fetches a holder. History is loaded by calling the
 * SwipeRefreshLayout's listener, read through reflection, and the network tests change the shadow
 * ConnectivityManager's active network.
 */
package app.translate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.lib_spark_sdk.model_ble.version.enums.DevUseType;
import com.dordeza.model_base.db.TranslatorDBModel;
import com.dordeza.model_base.enums.TTSEnum;
import com.dordeza.model_main.MainTestSupport;
import com.dordeza.model_main.R;
import com.dordeza.model_main.activity.MainAct;
import com.dordeza.model_main.fragment.TranslatorFragment;
import com.dordeza.model_select_language.activity.SelectLanguageAct;
import com.zhytek.itranslator.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/** Live translation (J14), history (J15), word lookup (J16) and the language pair (J17), from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

    private final AppRunner runner = new AppRunner(null);

    @After
    public void tearDown() {
        MainTestSupport.finishAll(runner);
    }

    /**
     * The device versions and the ignoreAppUpdate entry are set before MainAct is launched, so
     * they are already in place when it starts.
     */
    private TranslatorFragment start(BleDeviceVersion version) {
        MainTestSupport.prepare(runner, version);
        SimulatedDevice.firmVersion = "1.0.3";
        SimulatedDevice.resVersion = "1.0.3";
        SpStore.put("ignoreAppUpdate", "1.1.0");
        MainAct act = MainTestSupport.launchMain(runner);
        return (TranslatorFragment) act.presenter.pages[0];
    }

    private TranslatorDBModel translate(TranslatorFragment f, String spoken) {
        SimulatedDevice.talk(spoken);
        // The wait ends only when the newest row's src equals the spoken text and the row has a
        // dest audio path. Checking src keeps a row from an earlier session from ending the wait.
        MainTestSupport.await(runner, 15000, () -> last(f) != null && spoken.equals(last(f).getSrc()) && last(f).getDestPath() != null);
        return last(f);
    }

    private static TranslatorDBModel last(TranslatorFragment f) {
        // Scans from the newest item backwards and skips items of type 2; it returns null when
        // there are only such items or none at all.
        for (int i = f.presenter.translatorItems.size() - 1; i >= 0; i--) {
            if (f.presenter.translatorItems.get(i).getItemType() != 2) {
                return f.presenter.translatorItems.get(i);
            }
        }
        return null;
    }

    private static String played() {
        // The device keeps the bytes it was asked to play. The tests read the latest entry as
        // UTF-8 and compare it with the expected text or with the start of a prompt name.
        return new String(SimulatedDevice.playedAudio.get(SimulatedDevice.playedAudio.size() - 1).data, StandardCharsets.UTF_8);
    }

    private RecyclerView.ViewHolder row(TranslatorFragment f, int position) {
        // 200 ms lets the RecyclerView bind and lay out new rows. findViewHolderForAdapterPosition
        // gives null for a position that is not laid out.
        runner.run(200);
        return f.recycler.findViewHolderForAdapterPosition(position);
    }

    // ---- J14 live translation

    @Test
    public void aSessionBecomesARowARecordAndTheDevicesSpeech() {
        TranslatorFragment f = start(BleDeviceVersion.Version2);
        TranslatorDBModel row = translate(f, "hello my friend thank you");
        assertEquals("你好my朋友谢谢", row.getDest());
        assertEquals(1, row.getReverse());

        // The stored record is looked up by uid: it has from language en-us, and its src and dest
        // files hold the two texts as UTF-8.
        TranslatorDBModel stored = LitePal.where("uid = ?", row.getUid()).findFirst(TranslatorDBModel.class);
        assertEquals("你好my朋友谢谢", stored.getDest());
        assertEquals("en-us", stored.getFromLanguage());
        assertArrayEquals("hello my friend thank you".getBytes(StandardCharsets.UTF_8), read(stored.getSrcPath()));
        assertArrayEquals("你好my朋友谢谢".getBytes(StandardCharsets.UTF_8), read(stored.getDestPath()));

        // The device was sent the text under the same uid, and it played the translation.
        SimulatedDevice.Text text = SimulatedDevice.texts.get(SimulatedDevice.texts.size() - 1);
        assertEquals(row.getUid(), text.uid);
        assertEquals("你好my朋友谢谢", text.dest);
        assertEquals("你好my朋友谢谢", played());

        RecyclerView.ViewHolder holder = row(f, f.presenter.translatorItems.indexOf(row));
        assertEquals("你好my朋友谢谢", ((TextView) holder.itemView.findViewById(R.id.tv_dest)).getText().toString());
        // The language label shows the pair as en > zh.
        assertEquals("en > zh", ((TextView) holder.itemView.findViewById(R.id.tv_language)).getText().toString());

        // the next session's row comes below it
        TranslatorDBModel next = translate(f, "good night");
        // A second session appends a row, so the list holds two items and position 1 shows the new
        // translation.
        assertEquals(2, f.presenter.translatorItems.size());
        assertEquals("晚安", ((TextView) row(f, 1).itemView.findViewById(R.id.tv_dest)).getText().toString());
        assertEquals(next.getUid(), SimulatedDevice.texts.get(SimulatedDevice.texts.size() - 1).uid);
    }

    @Test
    public void aRefusedSessionGivesTheErrorRowAndTheDevicePrompt() {
        TranslatorFragment f = start(BleDeviceVersion.Version2);
        // An empty utterance is refused: the newest row becomes type 3, and so does its stored
        // record.
        SimulatedDevice.talk("");
        MainTestSupport.await(runner, 15000, () -> last(f) != null && last(f).getItemType() == 3);
        TranslatorDBModel row = last(f);
        assertEquals(TTSEnum.ASR_ERROR.getDevInfo(), SimulatedDevice.errors.get(0).info);
        assertTrue(played().startsWith("xbmtq_01"));
        assertEquals(3, LitePal.where("uid = ?", row.getUid()).findFirst(TranslatorDBModel.class).getItem_type());
        RecyclerView.ViewHolder holder = row(f, f.presenter.translatorItems.indexOf(row));
        // The error row shows the asr_error_please_try_again text.
        assertEquals(f.getString(R.string.asr_error_please_try_again), ((TextView) holder.itemView.findViewById(R.id.item_error)).getText().toString());
    }

    @Test
    public void withoutNetworkAVersion1DeviceIsStoppedWithThePrompt() {
        TranslatorFragment f = start(BleDeviceVersion.Version1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // setActiveNetworkInfo(null) leaves the phone with no active network before the device
        // talks.
        shadowOf(cm).setActiveNetworkInfo(null);
        SimulatedDevice.talk("hello");
        // Waits up to 5 s for anything to be played.
        MainTestSupport.await(runner, 5000, () -> !SimulatedDevice.playedAudio.isEmpty());
        assertTrue(played().startsWith("checknetwork"));
        // A version 1 device only gets the checknetwork prompt: no error is sent, no row is made,
        // and the status line reads translator_network_unavailable.
        assertTrue(SimulatedDevice.errors.isEmpty());
        assertNull(last(f));
        assertEquals(f.getString(R.string.translator_network_unavailable), f.status.getText().toString());
    }

    @Test
    public void withoutNetworkAVersion2DeviceIsToldItsPackIsNotDownloaded() {
        TranslatorFragment f = start(BleDeviceVersion.Version2);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SimulatedDevice.talk("hello");
        MainTestSupport.await(runner, 5000, () -> !SimulatedDevice.playedAudio.isEmpty());
        // A version 2 device gets the please_install_config prompt and the matching error instead,
        // and still no row is made.
        assertTrue(played().startsWith("please_install_config"));
        assertEquals(TTSEnum.Please_install_config.getDevInfo(), SimulatedDevice.errors.get(0).info);
        assertNull(last(f));
    }

    @Test
    public void theStatusLineFollowsThePhonesNetwork() {
        TranslatorFragment f = start(BleDeviceVersion.Version1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the original network can be restored afterwards.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        assertEquals(f.getString(R.string.translator_online), f.status.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(null);
        // Each change is followed by a CONNECTIVITY_ACTION broadcast and 200 ms, after which the
        // status line must show the new state.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runner.run(200);
        assertEquals(f.getString(R.string.translator_network_unavailable), f.status.getText().toString());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runner.run(200);
        assertEquals(f.getString(R.string.translator_online), f.status.getText().toString());
    }

    // ---- J15 history

    @Test
    public void historyLoadsOnPullAndRowsReplayCopyCorrectAndShare() throws Exception {
        TranslatorFragment first = start(BleDeviceVersion.Version2);
        TranslatorDBModel made = translate(first, "thank you");
        // The first MainAct is closed and a new one is opened. The new list starts empty, so the
        // row can only come back from the table.
        first.getActivity().finish();
        runner.run(300);

        TranslatorFragment f = (TranslatorFragment) MainTestSupport.launchMain(runner).presenter.pages[0];
        assertNull(last(f));
        // The SwipeRefreshLayout's private mListener is read through reflection and called
        // directly in place of a pull gesture. Afterwards the stored row is in the list and
        // refreshing has stopped.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.refresh)).onRefresh();
        TranslatorDBModel row = last(f);
        assertEquals(made.getUid(), row.getUid());
        assertFalse(f.refresh.isRefreshing());

        // a tap replays the translation on the device
        int position = f.presenter.translatorItems.indexOf(row);
        row(f, position).itemView.findViewById(R.id.item_cl).performClick();
        // The tap replays the row's own dest file path and shows its dest text on the device
        // again.
        assertEquals(row.getDestPath(), SimulatedDevice.playedAudio.get(SimulatedDevice.playedAudio.size() - 1).path);
        assertEquals("谢谢", SimulatedDevice.texts.get(SimulatedDevice.texts.size() - 1).dest);

        // the device's tap on a record (its uid + "00") replays it too
        int before = SimulatedDevice.playedAudio.size();
        SimulatedDevice.pointPush(row.getUid() + "00");
        // before was taken first, so the wait and the check only look at audio played after the
        // push.
        MainTestSupport.await(runner, 3000, () -> SimulatedDevice.playedAudio.size() > before);
        assertEquals(row.getDestPath(), SimulatedDevice.playedAudio.get(before).path);

        // long press: copy
        row(f, position).itemView.findViewById(R.id.item_cl).performLongClick();
        // pop_copy puts src and dest into the clipboard through copy_format and closes the popup.
        f.popup.getContentView().findViewById(R.id.pop_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) f.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(String.format(f.getString(R.string.copy_format), "thank you", "谢谢"), clipboard.getText().toString());
        assertFalse(f.popup.isShowing());

        // error correction rewrites the record
        row(f, position).itemView.findViewById(R.id.item_cl).performLongClick();
        f.popup.getContentView().findViewById(R.id.pop_error_correction).performClick();
        // The correction dialog's EditText is found by walking the view tree of the dialog's
        // window.
        EditText edit = findEdit(f.dialog.getWindow().getDecorView());
        edit.setText("非常感谢");
        f.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.run(200);
        // The positive button rewrites dest both in the stored record and in the bound row.
        assertEquals("非常感谢", LitePal.where("uid = ?", row.getUid()).findFirst(TranslatorDBModel.class).getDest());
        assertEquals("非常感谢", ((TextView) row(f, position).itemView.findViewById(R.id.tv_dest)).getText().toString());

        // share
        row(f, position).itemView.findViewById(R.id.item_cl).performLongClick();
        f.popup.getContentView().findViewById(R.id.pop_share).performClick();
        // Share starts a chooser whose EXTRA_INTENT carries copy_format of src and the corrected
        // dest.
        Intent chooser = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(String.format(f.getString(R.string.copy_format), "thank you", "非常感谢"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aHistoryRowShowsItsTimeWhenMoreThanFiveMinutesPassedSinceTheRowBefore() throws Exception {
        // The rows start an hour ago, at minutes 0, 10 and 11 after t. Each is saved as item type
        // 1 for user spark_inter before the page opens.
        long t = System.currentTimeMillis() - 3600000;
        for (long minutes : new long[]{0, 10, 11}) {
            TranslatorDBModel stored = new TranslatorDBModel();
            stored.setItem_type(1);
            stored.setUser("spark_inter");
            stored.setUid("h" + minutes);
            stored.setSrc("row " + minutes);
            stored.setTime(t + minutes * 60000);
            stored.save();
        }
        TranslatorFragment f = start(BleDeviceVersion.Version2);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.refresh)).onRefresh();
        // Expected: row 0 shows its time as the first row. Row 1 comes 10 minutes after row 0,
        // more than five, so it shows its time. Row 2 comes 1 minute after row 1, so it does not.
        boolean[] shown = new boolean[3];
        for (int i = 0; i < 3; i++) {
            // Scrolling first makes sure each holder is laid out before row() reads it.
            f.recycler.scrollToPosition(i);
            shown[i] = row(f, i).itemView.findViewById(R.id.time).getVisibility() == android.view.View.VISIBLE;
        }
        assertArrayEquals(new boolean[]{true, true, false}, shown);
    }

    @Test
    public void deleteRemovesTheRowTheRecordAndItsAudio() {
        TranslatorFragment f = start(BleDeviceVersion.Version2);
        TranslatorDBModel row = translate(f, "good morning");
        int position = f.presenter.translatorItems.indexOf(row);
        // Delete goes through the popup and then the dialog's positive button. Afterwards the row,
        // its record and both audio files must be gone.
        row(f, position).itemView.findViewById(R.id.item_cl).performLongClick();
        f.popup.getContentView().findViewById(R.id.pop_delete).performClick();
        f.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.run(200);
        assertFalse(f.presenter.translatorItems.contains(row));
        assertNull(LitePal.where("uid = ?", row.getUid()).findFirst(TranslatorDBModel.class));
        assertFalse(new File(row.getSrcPath()).exists());
        assertFalse(new File(row.getDestPath()).exists());
    }

    // ---- J16 word lookup

    @Test
    public void aVersion2LookupShowsTheEntryOnTheDevice() {
        TranslatorFragment f = start(BleDeviceVersion.Version2);
        // Talking with the extra arguments 1 and menu leads to a lookup instead of a translation.
        // The device gets a LOOK text, the entry is stored as a LookupRecord under the same uid,
        // and no translator row is added.
        SimulatedDevice.talk("thank you".getBytes(StandardCharsets.UTF_8), 1, "menu");
        MainTestSupport.await(runner, 15000, () -> !SimulatedDevice.texts.isEmpty());
        SimulatedDevice.Text entry = SimulatedDevice.texts.get(0);
        assertEquals(DevUseType.LOOK, entry.type);
        assertEquals("thank you", entry.src);
        assertEquals("谢谢", entry.dest);
        LookupRecord record = LitePal.where("uid = ?", entry.uid).findFirst(LookupRecord.class);
        assertTrue(record.searchBean.contains("谢谢"));
        assertNull(last(f));

        // An unknown word fails: the device gets a LOOK error with Translator_Error's info and a
        // translation_error prompt.
        SimulatedDevice.talk("xyzzy".getBytes(StandardCharsets.UTF_8), 1, "menu");
        MainTestSupport.await(runner, 15000, () -> !SimulatedDevice.errors.isEmpty());
        assertEquals(DevUseType.LOOK, SimulatedDevice.errors.get(0).type);
        assertEquals(TTSEnum.Translator_Error.getDevInfo(), SimulatedDevice.errors.get(0).info);
        assertTrue(played().startsWith("translation_error"));
    }

    // ---- J17 language pair

    @Test
    public void pickingALanguageStoresItAndRenamesTheTitle() {
        TranslatorFragment f = start(BleDeviceVersion.Version2);
        // The from side starts as Chinese (Mandarin).
        assertEquals("Chinese (Mandarin)", ((TextView) f.fromTitle.findViewById(R.id.language_title)).getText().toString());
        // Tapping the to side opens SelectLanguageAct with languageType 1.
        f.toTitle.findViewById(R.id.view).performClick();
        SelectLanguageAct select = (SelectLanguageAct) runner.runUntil(SelectLanguageAct.class, 3000);
        assertEquals(1, select.languageType);
        runner.run(300);
        RecyclerView list = select.languageRy;
        // hot title, the two hot languages, all title, the four others of Chinese's pairs
        assertEquals(8, list.getAdapter().getItemCount());
        // Position 1 is the first hot language, English, drawn in the colour 0xFF0088FF.
        TextView firstHot = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.language);
        assertEquals("English", firstHot.getText().toString());
        assertEquals(0xFF0088FF, firstHot.getCurrentTextColor());

        // Position 5 is the second of the four other languages, which fill positions 4 to 7.
        // Picking it stores ja-jp as toLanguage, renames the to title to Japanese, sends ja-jp to
        // the device and closes the picker.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(select.isFinishing());
        assertEquals("ja-jp", SpStore.get("toLanguage", ""));
        assertEquals("Japanese", ((TextView) f.toTitle.findViewById(R.id.language_title)).getText().toString());
        assertEquals("ja-jp", SimulatedDevice.to);
    }

    private static EditText findEdit(android.view.View view) {
        // Depth-first, children in order: the first EditText found is returned, or null when there
        // is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static byte[] read(String path) {
        try {
            // Any read failure becomes an AssertionError, so callers need not declare IOException
            // and the test fails at the file that was expected.
            return java.nio.file.Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
