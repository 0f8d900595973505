/*
 * Drives the recorder screen and the recordings list through AppRunner and SimulatedDevice, then
 * checks the LitePal table of RecordDbModel rows and the audio files those rows point to. Each
 * recording test starts from recording(), which connects the device, opens RecordAct and presses
 * record. The test then feeds bytes with SimulatedDevice.record, advances time with runner.run and
 * stops the recording in one of several ways. setUp resets the device before every test, and
 * tearDown closes activities one by one until none is in front, so screens do not carry over
 * between tests. The list tests build rows directly through RecordModel with saved() and read them
 * back on RecordFileAct.
 */
package app.module.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.lib_spark_sdk.model_ble.connect.ConnectStatusType;
import com.dordeza.model_base.db.RecordDbModel;
import com.dordeza.model_base.enums.TTSEnum;
import com.dordeza.model_connect_ble.activity.BleConnectAct;
import com.dordeza.model_record.R;
import com.dordeza.model_record.activity.RecordAct;
import com.dordeza.model_record.activity.RecordFileAct;
import com.zhytek.itranslator.AppRunner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import app.event.ConnectStatusEvent;
import app.event.RecordFinishEvent;
import app.module.record.model.RecordModel;
import app.module.record.presenter.RecordPresenter;
import okio.Okio;

/** Recording from the device, its stops, the not-connected warning, and the list of recordings. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {

    /**
     * One runner per test instance: launch, run and front all go through it, so the activities a
     * test opens are the ones tearDown later finishes.
     */
    private final AppRunner runner = new AppRunner(null);
    private Application app;

    @Before
    public void setUp() {
        SimulatedDevice.reset();
        // Kept so that expected texts are read from the same string resources the screens use,
        // rather than written out in one language.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Finishes whatever activity is in front, then lets the runner advance 100 ms so the
        // finish takes effect before the next check; the loop ends once front() returns null.
        for (Activity a; (a = runner.front()) != null; runner.run(100)) {
            a.finish();
        }
    }

    /**
     * Builds length bytes whose values step by 7 and wrap at 256: index 37 gives 259, which is
     * stored as 3. Because the content varies, a byte-for-byte comparison catches a file that was
     * truncated, shifted or reordered.
     */
    private static byte[] audio(int length) {
        byte[] audio = new byte[length];
        for (int i = 0; i < length; i++) {
            audio[i] = (byte) (i * 7);
        }
        return audio;
    }

    private RecordDbModel lastRow() {
        // The condition id > 0 matches every row, and findLast takes the one with the highest id,
        // which is the newest recording. On an empty table it gives null, and the not-connected
        // and delete tests rely on that.
        return LitePal.where("id > ?", "0").findLast(RecordDbModel.class);
    }

    private RecordAct recording() {
        // The device must be connected before launch: without a connection the same press opens
        // the connect dialog instead, as the not-connected test shows.
        SimulatedDevice.connectNow();
        RecordAct act = runner.launch(RecordAct.class);
        act.imgRecord.performClick();
        return act;
    }

    // ---- J33 record what the device sends, stop: a file and its row

    @Test
    public void recordsTheDeviceAudioIntoAFileAndARow() throws Exception {
        RecordAct act = recording();
        assertTrue(SimulatedDevice.recordMode);
        assertEquals(View.GONE, act.waring.getVisibility());
        assertTrue(act.countdownDialog.isShowing());
        // The row exists as soon as recording starts, and it stays marked as loading until a stop
        // finishes it.
        assertTrue(lastRow().isLoading());
        byte[] audio = audio(5000);
        SimulatedDevice.record(audio);
        // 1500 ms is long enough for the timer to pass one second and for the countdown dialog to
        // be gone, which the assertions that follow check.
        runner.run(1500);
        assertEquals("00:00:01", act.textViewRecordTime.getText().toString());
        assertEquals(View.VISIBLE, act.tvSize.getVisibility());
        assertEquals("4", act.tvSize.getText().toString());
        assertFalse(act.waveView.levels.isEmpty());
        assertNull(act.countdownDialog);
        // Pressing the same button a second time stops the recording.
        act.imgRecord.performClick();
        runner.run(200);
        RecordDbModel row = lastRow();
        assertFalse(row.isLoading());
        // The stored size equals the number of bytes fed, 5000, and the file holds exactly those
        // bytes.
        assertEquals(5000, row.getSize());
        assertTrue(row.getDuration() >= 1);
        assertArrayEquals(audio, Files.readAllBytes(new File(row.getPath()).toPath()));
        assertEquals(app.getString(R.string.file_save), act.textViewWarning.getText().toString());
        // the device's audio is not kept once the recording stopped
        SimulatedDevice.record(audio(640));
        runner.run(300);
        assertEquals(5000, new File(row.getPath()).length());
    }

    // ---- J34 back while recording asks first; confirmed, the recording is saved and the screen closes

    @Test
    public void backWhileRecordingStopsOnlyAfterConfirm() {
        RecordAct act = recording();
        SimulatedDevice.record(audio(2000));
        runner.run(400);
        // Back does not stop the recording at once: it shows stopDialog, and cancel must leave the
        // screen open and the row still loading.
        act.onBackPressed();
        assertTrue(act.stopDialog.isShowing());
        assertEquals(app.getString(R.string.are_you_exit_record), act.stopDialog.message.getText().toString());
        act.stopDialog.cancel.performClick();
        assertFalse(act.isFinishing());
        assertTrue(lastRow().isLoading());
        act.actTvRegisterNewUser.performClick();
        // Only the dialog's sure view ends the recording. Within 300 ms the screen is destroyed,
        // record mode is off and the row is finished with its 2000 bytes.
        act.stopDialog.sureView.performClick();
        runner.run(300);
        assertTrue(act.isDestroyed());
        assertFalse(SimulatedDevice.recordMode);
        RecordDbModel row = lastRow();
        assertFalse(row.isLoading());
        assertEquals(2000, row.getSize());
    }

    @Test
    public void fileButtonWhileRecordingSavesAndOpensTheList() {
        RecordAct act = recording();
        SimulatedDevice.record(audio(700));
        runner.run(300);
        // During a recording the file button goes through the same stopDialog, but with the
        // save_auto message. Confirming saves the row and opens the list, which then holds just
        // this recording.
        act.fileRecord.performClick();
        assertEquals(app.getString(R.string.save_auto), act.stopDialog.message.getText().toString());
        act.stopDialog.sureView.performClick();
        RecordFileAct files = (RecordFileAct) runner.runUntil(RecordFileAct.class, 2000);
        assertEquals(1, files.recycler.getAdapter().getItemCount());
        assertFalse(lastRow().isLoading());
    }

    // ---- J36 no device: warning, connect dialog; a lost device stops the recording

    @Test
    public void notConnectedShowsTheWarningThatLeadsToConnect() {
        // Launched without connectNow, so the device is not connected.
        RecordAct act = runner.launch(RecordAct.class);
        assertEquals(View.VISIBLE, act.waring.getVisibility());
        assertTrue(act.waring.isClickable());
        act.imgRecord.performClick();
        assertTrue(act.connectDialog.isShowing());
        // Pressing record while not connected created no row.
        assertNull(lastRow());
        // Tapping the warning closes the recorder and starts the BLE connect screen, which is read
        // back from the shadow's queue of started activities.
        act.waring.performClick();
        assertTrue(act.isFinishing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(BleConnectAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void lostDeviceStopsAndSavesTheRecording() {
        RecordAct act = recording();
        SimulatedDevice.record(audio(1000));
        runner.run(300);
        // leaveRange takes the device away, and the Disconnect status event is posted on the
        // default EventBus. After 100 ms the screen must show the warning again and the stop
        // dialog with the dev_connect_dismiss title.
        SimulatedDevice.leaveRange();
        EventBus.getDefault().post(new ConnectStatusEvent(ConnectStatusType.Disconnect));
        runner.run(100);
        assertEquals(View.VISIBLE, act.waring.getVisibility());
        assertTrue(act.stopDialog.isShowing());
        assertEquals(app.getString(R.string.dev_connect_dismiss), act.stopDialog.title.getText().toString());
        // The disconnect saves what came before it: the row is finished with the 1000 bytes fed.
        assertFalse(lastRow().isLoading());
        assertEquals(1000, lastRow().getSize());
    }

    @Test
    public void lowDeviceBatteryStopsTheRecordingWithAPrompt() {
        // Set before recording() so the level is already under LOW_POWER when recording starts. No
        // audio is fed, and 300 ms is enough for the presenter to stop the recording.
        SimulatedDevice.power = RecordPresenter.LOW_POWER - 1;
        RecordAct act = recording();
        runner.run(300);
        assertFalse(act.mPresenter.recording);
        assertEquals(app.getString(R.string.save_by_power), act.stopDialog.message.getText().toString());
        assertFalse(lastRow().isLoading());
        // Exactly one audio was played on the device during the whole test.
        assertEquals(1, SimulatedDevice.playedAudio.size());
    }

    @Test
    public void lowStorageStopsTheRecordingWithThePrompt() throws Exception {
        RecordAct act = recording();
        SimulatedDevice.record(audio(3000));
        runner.run(1200);
        // After 1200 ms of recording with enough space, recording is still on, so the later stop
        // can only come from the replaced model.
        assertTrue(act.mPresenter.recording);
        // Cleared so that the count below only holds what is played after the storage runs short.
        SimulatedDevice.playedAudio.clear();
        // the phone's storage runs short: less than 20 MB left where the recordings are kept
        act.mPresenter.model = new RecordModel() {
            @Override
            public long getFreeSpace() {
                return RecordPresenter.MIN_FREE_SPACE - 1;
            }
        };
        // Another 1200 ms for the presenter to see the low value and stop.
        runner.run(1200);
        assertFalse(act.mPresenter.recording);
        assertEquals(app.getString(R.string.save_by_memory), act.stopDialog.message.getText().toString());
        RecordDbModel row = lastRow();
        assertFalse(row.isLoading());
        assertEquals(3000, row.getSize());
        assertTrue(row.getDuration() >= 1);
        assertEquals(3000, new File(row.getPath()).length());
        assertEquals(1, SimulatedDevice.playedAudio.size());
        // Reads the RECORD_MEMORY_OUT raw resource fully through Okio, so that the one played
        // audio can be compared with it byte for byte.
        byte[] prompt = Okio.buffer(Okio.source(app.getResources().openRawResource(TTSEnum.RECORD_MEMORY_OUT.getTtsId()))).readByteArray();
        assertArrayEquals(prompt, SimulatedDevice.playedAudio.get(0).data);
    }

    // ---- J35 the recordings: list, delete, empty view, an unfinished one

    private RecordDbModel saved(int bytes, boolean finished) throws Exception {
        Thread.sleep(2); // the file name is the start time
        // Builds a row without the recorder screen: createRecord makes the row and its path, and
        // the file is written by hand. Only finished rows get finish, with a duration of bytes /
        // 8000: 8000 bytes give 1 and 16000 give 2, and integer division turns 0 bytes into 0.
        RecordModel model = new RecordModel();
        RecordDbModel row = model.createRecord();
        try (FileOutputStream out = new FileOutputStream(row.getPath())) {
            out.write(audio(bytes));
        }
        // An unfinished row keeps the state createRecord left it in, still marked as loading.
        if (finished) {
            model.finish(row, bytes / 8000);
        }
        return row;
    }

    /**
     * Gives the view at child index pos of the laid-out list. For these short lists that is the
     * adapter row at the same position, counted from the top.
     */
    private View row(RecordFileAct act, int pos) {
        RecyclerView list = act.recycler;
        // A RecyclerView only adds its child views during layout, so a measure and a layout at
        // 1080 by 1920 pixels are forced before getChildAt is called.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(pos);
    }

    /**
     * Depth-first search from view that returns the first TextView whose text equals text exactly,
     * or null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void listsDeletesAndShowsEmpty() throws Exception {
        // Two finished rows of one and two seconds, created in this order so that second is the
        // newer one.
        RecordDbModel first = saved(8000, true);
        RecordDbModel second = saved(16000, true);
        RecordFileAct act = runner.launch(RecordFileAct.class);
        assertEquals(2, act.recycler.getAdapter().getItemCount());
        assertEquals(View.GONE, act.empty.getVisibility());
        // newest first
        assertEquals(second.getName(), ((TextView) row(act, 0).findViewById(R.id.record_item_name)).getText().toString());
        // Each pass deletes the row on top, newest first, through the sure_delete entry of the
        // latest dialog, found by its text. left is the count expected afterwards: 1, then 0.
        for (int left = 1; left >= 0; left--) {
            row(act, 0).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            withText(sheet.getWindow().getDecorView(), app.getString(R.string.sure_delete)).performClick();
            assertEquals(left, act.recycler.getAdapter().getItemCount());
        }
        // Deleting removes the audio files and the table rows as well, and once the list is empty
        // the empty view shows.
        assertFalse(new File(first.getPath()).exists());
        assertFalse(new File(second.getPath()).exists());
        assertNull(lastRow());
        assertEquals(View.VISIBLE, act.empty.getVisibility());
        // A RecordFinishEvent on the default EventBus closes the list screen.
        EventBus.getDefault().post(new RecordFinishEvent());
        assertTrue(act.isFinishing());
    }

    @Test
    public void unfinishedRecordingIsKeptFromItsFileOrDropped() throws Exception {
        // An unfinished row with an empty file, created first so that it sits below the
        // interrupted one in the newest-first list.
        saved(0, false);
        RecordDbModel interrupted = saved(16000, false);
        RecordFileAct act = runner.launch(RecordFileAct.class);
        String unfinished = app.getString(R.string.record_item_unfinished);
        // Row 0 is the newer, interrupted row, and it is labelled as unfinished.
        assertEquals(unfinished, ((TextView) row(act, 0).findViewById(R.id.record_item_info)).getText().toString());
        row(act, 0).performClick();
        assertTrue(act.deleteDialog.isShowing());
        // Confirming keeps the row and finishes it from its file: size 16000 and duration 2, the
        // same 16000 / 8000 that saved() would have given a finished row.
        act.deleteDialog.sureView.performClick();
        RecordDbModel row = LitePal.where("path = ?", interrupted.getPath()).findFirst(RecordDbModel.class);
        assertFalse(row.isLoading());
        assertEquals(2, row.getDuration());
        assertEquals(16000, row.getSize());
        // the other one holds nothing: keeping it drops it
        row(act, 1).performClick();
        // Confirming on the empty row removes it, leaving one row in the table and one in the
        // list.
        act.deleteDialog.sureView.performClick();
        List<?> rows = LitePal.findAll(RecordDbModel.class);
        assertEquals(1, rows.size());
        assertEquals(1, act.recycler.getAdapter().getItemCount());
    }
}
