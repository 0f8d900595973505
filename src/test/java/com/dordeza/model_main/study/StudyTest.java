/*
 * Tests the study tab of MainAct (page index 2). Each test sets what the study endpoints return by
 * putting a StudyHandler.Learner under the user id "spark_inter" that prepare stores. page() reads
 * the first tab's fragment from the pager adapter each time, because that slot moves between book
 * choice, book info and failure pages; awaitPage polls until the expected type is there with a
 * view. views() walks a view tree to reach the contents of dialogs built at run time. The tests
 * cover the info page, book and own-book choice, the web tab, and the failure page with its retry.
 */
package com.dordeza.model_main.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.model_ble.scan.config.BleDeviceVersion;
import com.dordeza.model_main.MainTestSupport;
import com.dordeza.model_main.R;
import com.dordeza.model_main.activity.MainAct;
import com.dordeza.model_main.fragment.study.StudyFailedFragment;
import com.dordeza.model_main.fragment.study.StudyInfoFragment;
import com.dordeza.model_main.fragment.study.StudySelectBookFragment;
import com.dordeza.model_main.fragment.study.StudyVPFragment;
import com.dordeza.model_web.activity.WebAct;
import com.zhytek.itranslator.AppRunner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import app.module.common.event.DayRefreshEvent;
import app.module.main.adapter.study.StudyPagerAdapter;
import app.module.main.fragment.web.StudyWebFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StudyHandler;

/** The study tab (J19 book info, J20 book choice and own book, J21 study web page) and its failure page. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    private final AppRunner runner = new AppRunner(null);
    private StudyVPFragment study;

    @Before
    public void setUp() {
        MainTestSupport.prepare(runner, BleDeviceVersion.Version2);
        // The learner map is static and shared, so a learner from an earlier test would otherwise
        // answer here.
        StudyHandler.learners.clear();
    }

    @After
    public void tearDown() {
        MainTestSupport.finishAll(runner);
        // The runner is closed here as well as its activities being finished.
        runner.close();
    }

    private void openStudyTab() {
        MainAct act = MainTestSupport.launchMain(runner);
        study = (StudyVPFragment) act.presenter.pages[2];
        act.findViewById(R.id.rb_study).performClick();
        runner.run(300);
    }

    private Fragment page() {
        return ((StudyPagerAdapter) study.fgStudyVp.getAdapter()).getItem(0);
    }

    private <T extends Fragment> T awaitPage(Class<T> type) {
        // Both the type and a non-null view are required, because text() reads straight from the
        // page's view.
        MainTestSupport.await(runner, 5000, () -> type.isInstance(page()) && page().getView() != null);
        return type.cast(page());
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    /**
     * Each learned word is stored as "bookId word" with today's date. For example,
     * learner("junior-7", "pep", "apple", "book") stores "junior-7 apple" and "junior-7 book" plus
     * two days, both today.
     */
    private StudyHandler.Learner learner(String bookId, String pressId, String... learned) {
        StudyHandler.Learner learner = new StudyHandler.Learner();
        learner.bookId = bookId;
        learner.pressId = pressId;
        for (String word : learned) {
            learner.learned.add(bookId + " " + word);
            learner.days.add(LocalDate.now().toString());
        }
        StudyHandler.learners.put("spark_inter", learner);
        return learner;
    }

    private static <T extends View> List<T> views(View root, Class<T> type, List<T> into) {
        // Depth-first, with a parent added before its children. Only ViewGroups are descended
        // into, and matches are appended to the list that is passed in and returned.
        if (type.isInstance(root)) into.add(type.cast(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            views(((ViewGroup) root).getChildAt(i), type, into);
        }
        return into;
    }

    private void tapRow(StudySelectBookFragment page, int position) {
        RecyclerView list = page.getRecyclerView();
        // Scrolling first gets the row bound, so a view holder exists for the position once the
        // wait ends.
        list.scrollToPosition(position);
        MainTestSupport.await(runner, 5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        runner.run(200);
    }

    @Test
    public void infoShowsTheStoredBookAndProgressAndStartsAMode() throws Exception {
        learner("junior-7", "pep", "apple", "book");
        openStudyTab();
        StudyInfoFragment info = awaitPage(StudyInfoFragment.class);
        MainTestSupport.await(runner, 5000, () -> !text(info, R.id.tv_study_book_name).isEmpty());
        assertEquals("Junior English, Grade 7", text(info, R.id.tv_study_book_name));
        // Two learned words out of the book's eight give "Studied 2 of 8 words"; the progress bar
        // below uses the same 8 as max and 2 as progress.
        assertEquals("Studied 2 of 8 words", text(info, R.id.tv_study_select_book_progress));
        ProgressBar bar = info.getView().findViewById(R.id.pb_study_progress);
        assertEquals(8, bar.getMax());
        assertEquals(2, bar.getProgress());
        assertTrue(text(info, R.id.tv_study_days).contains("1"));
        assertTrue(text(info, R.id.tv_study_words).contains("2"));

        // "review" sends mode 4 with its own title: the study site's page of that mode
        info.getView().findViewById(R.id.tv_study_2).performClick();
        WebAct web = (WebAct) runner.runUntil(WebAct.class, 3000);
        assertEquals("http://127.0.0.1:18080/study/page?user=spark_inter&mode=4", web.url);
        assertEquals(info.getString(R.string.study_info_2), web.title);

        // a word learned on the site shows after the day refresh
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:18080/study/learn?user=spark_inter&mode=4&word=class").build()).execute()) {
            // The learn call on the site adds "class" to the learner, taking the count from 2 to
            // 3.
            assertTrue(r.body().string().contains("friend"));
        }
        web.finish();
        runner.run(300);
        // The info page reloads its counts only when this event is posted, so the wait below would
        // time out without it.
        EventBus.getDefault().post(new DayRefreshEvent());
        MainTestSupport.await(runner, 5000, () -> text(info, R.id.tv_study_select_book_progress).equals("Studied 3 of 8 words"));
        assertTrue(text(info, R.id.tv_study_words).contains("3"));
    }

    @Test
    public void chooseABookAndAnOwnBookAndSeeThemOnTheInfoPage() {
        openStudyTab();
        // no book chosen yet: the info page hands over to the book choice
        StudySelectBookFragment select = awaitPage(StudySelectBookFragment.class);
        // The first tab's label is checked in this no-book state;
        // aRefusedLoadShowsTheFailurePageAndATapLoadsAgain checks the second tab's label.
        assertEquals("Study", study.tlStudyVp.getTabAt(0).getText().toString());
        tapRow(select, 1);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The press picker is a dialog holding two presses in its first ListView; item 1 is
        // chosen.
        ListView presses = views(picker.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        assertEquals(2, presses.getCount());
        presses.performItemClick(null, 1, 1);
        // The confirm button is found by matching the platform "OK" label, since the dialog's
        // button is not reached by id.
        for (TextView v : views(picker.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (v.getText().toString().equals(picker.getContext().getString(android.R.string.ok))) v.performClick();
        }
        StudyInfoFragment info = awaitPage(StudyInfoFragment.class);
        MainTestSupport.await(runner, 5000, () -> text(info, R.id.tv_study_book_name).equals("Junior English, Grade 8"));
        // The newly chosen book starts with nothing learned, 0 of its 6 words.
        assertEquals("Studied 0 of 6 words", text(info, R.id.tv_study_select_book_progress));

        // the choice is kept: the list shows the chosen press again
        info.getView().findViewById(R.id.tv_study_select_book).performClick();
        StudySelectBookFragment again = awaitPage(StudySelectBookFragment.class);
        MainTestSupport.await(runner, 5000, () -> again.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        assertEquals("Oxford Shanghai Edition", ((TextView) again.getRecyclerView().findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.tv_book_press)).getText().toString());

        // an own book without a name is refused and the page stays; with a name it becomes the chosen book
        tapRow(again, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_custom_book_sure).performClick();
        MainTestSupport.await(runner, 5000, () -> "the book needs a name".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the page slot still holds the same choice fragment.
        assertTrue(page() == again);
        tapRow(again, 3);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_custom_book_name)).setText("My travel words");
        dialog.findViewById(R.id.tv_custom_book_sure).performClick();
        // A named own book closes the dialog straight away, before the info page loads.
        assertTrue(!dialog.isShowing());
        StudyInfoFragment own = awaitPage(StudyInfoFragment.class);
        MainTestSupport.await(runner, 5000, () -> text(own, R.id.tv_study_book_name).equals("My travel words"));
        // An own book has no words yet, so both counts are 0.
        assertEquals("Studied 0 of 0 words", text(own, R.id.tv_study_select_book_progress));
    }

    @Test
    public void studyWebTabOpensTheBookPage() throws Exception {
        learner("daily", "spark", "hello");
        openStudyTab();
        study.fgStudyVp.setCurrentItem(1);
        runner.run(300);
        // The web tab's fragment sits at adapter position 1, next to the study page at 0.
        StudyWebFragment web = (StudyWebFragment) ((StudyPagerAdapter) study.fgStudyVp.getAdapter()).getItem(1);
        String url = shadowOf(web.agentWeb.getWebCreator().getWebView()).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:18080/study/web?user=spark_inter", url);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String html = r.body().string();
            // The page shows the book name, the learned word with a tick, and "1 / 5" for one
            // learned word.
            assertTrue(html.contains("Everyday English") && html.contains("✓ hello") && html.contains("1 / 5"));
        }
    }

    @Test
    public void aRefusedLoadShowsTheFailurePageAndATapLoadsAgain() {
        learner("junior-7", "pep");
        // Without a stored user id the load fails and the failure page shows; the id is restored
        // before the retry tap.
        SpStore.remove("User_Id");
        openStudyTab();
        StudyFailedFragment failed = awaitPage(StudyFailedFragment.class);
        SpStore.put("User_Id", "spark_inter");
        failed.getView().performClick();
        StudyInfoFragment info = awaitPage(StudyInfoFragment.class);
        MainTestSupport.await(runner, 5000, () -> text(info, R.id.tv_study_book_name).equals("Junior English, Grade 7"));
        // After a successful load the second tab carries the word book label.
        assertEquals("Word book", study.tlStudyVp.getTabAt(1).getText().toString());
    }
}
