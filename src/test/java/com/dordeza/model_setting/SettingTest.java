/*
 * Drives the settings, About and web screens under Robolectric: each test launches an activity
 * through the shared runner, clicks its views as a user would, and checks dialogs, toasts, started
 * intents and stored state. Setup starts the stub server, resets the simulated device and marks
 * the user as logged in, so each test starts from the same store state. Results that arrive later
 * are awaited with until, which steps the runner in 50 ms slices for up to ten seconds. Dialogs
 * are read through ShadowDialog's latest dialog, so each check looks at the one just opened.
 * Teardown finishes every remaining activity, restores version code 1 and drops the event-bus
 * subscription that the logout test adds.
 */
package com.dordeza.model_setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.model_setting.activity.AboutAct;
import com.dordeza.model_setting.activity.SettingAct;
import com.dordeza.model_web.activity.WebAct;
import com.zhytek.itranslator.AppRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.config.ServerUrls;
import lib.app.common.event.LogoutEvent;
import standin.server.StubServer;

/** Settings (cache, update check, logout), About and the web page, from their screens on. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * One runner per test instance; the tests use it to launch screens, step time with run and
     * runUntil, and find the front activity.
     */
    private final AppRunner runner = new AppRunner(null);
    private Application app;
    /**
     * Counts LogoutEvent deliveries to onLogout; only logoutSheetLogsOut registers this object, so
     * the count changes nowhere else.
     */
    private int logouts;

    @Before
    public void setUp() {
        StubServer.start();
        SimulatedDevice.reset();
        app = RuntimeEnvironment.getApplication();
        // Marks the session as logged in; logoutSheetLogsOut checks that logging out removes this
        // key again.
        SpStore.put("isLogIn", true);
    }

    @After
    public void tearDown() {
        // Finishes the front activity, then runs 100 ms so the next one can come forward; the loop
        // ends only once front returns null.
        for (Activity a; (a = runner.front()) != null; runner.run(100)) {
            a.finish();
        }
        // updateCheckAnswersEachOutcome changes the installed version code, so it is set back to 1
        // for the next test.
        setVersionCode(1);
        // Guarded because only the logout test registers this object with the bus.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        logouts++;
    }

    // ---- J30 settings

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws Exception {
        // Puts 3000 zero bytes in a tts subfolder of the cache, so the settings row has a known,
        // non-zero size to show and then clear.
        new File(app.getCacheDir(), "tts").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "tts/a.g722"))) {
            out.write(new byte[3000]);
        }
        SettingAct act = runner.launch(SettingAct.class);
        // The clear-cache row's right-hand text must match Formatter.formatFileSize for exactly
        // those 3000 bytes.
        assertEquals(Formatter.formatFileSize(app, 3000), right(act.itemClear));

        act.itemClear.findViewById(R.id.item_cl).performClick();
        AlertDialog ask = latest();
        assertEquals(app.getString(R.string.setting_clear_cache_ask), message(ask));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog result = latest();
        assertTrue(result.isShowing());
        // The result dialog is already showing here; its message is polled until it starts with
        // the cleared text, and only then is the freed size checked.
        until(() -> message(result).startsWith("Cache cleared"));
        assertEquals(app.getString(R.string.setting_cache_cleared, Formatter.formatFileSize(app, 3000)), message(result));
        // Zero entries means the tts folder itself went too, not just the file inside it.
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertEquals(Formatter.formatFileSize(app, 0), right(act.itemClear));
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(result.isShowing());
    }

    @Test
    public void updateCheckAnswersEachOutcome() {
        // Each step below clicks the update row and takes the dialog it newly opens, so the
        // outcome follows the version code set just before.
        SettingAct act = runner.launch(SettingAct.class);
        // version code 1: 1.1.0 is out, not forced
        AlertDialog optional = checkUpdate(act);
        assertEquals(app.getString(R.string.find_new_app_version_please_update), message(optional));
        assertEquals(View.VISIBLE, optional.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        optional.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the optional update starts a VIEW intent on a market URI built from the
        // package name.
        Intent store = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // With version code 2 the check names the installed version 1.0.0 as current, hides the
        // negative button, and confirming only closes the dialog.
        setVersionCode(2);
        AlertDialog upToDate = checkUpdate(act);
        assertEquals(app.getString(R.string.current_version_is_new, "1.0.0"), message(upToDate));
        assertEquals(View.GONE, upToDate.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        upToDate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(upToDate.isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());

        // version code 0: the forced release 1.0.0 is missing
        setVersionCode(0);
        // With version code 0 only the positive button is left, and the dialog is not cancelable,
        // so it can't be dismissed with back or an outside touch.
        AlertDialog forced = checkUpdate(act);
        assertEquals(app.getString(R.string.find_new_app_version_please_update), message(forced));
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
    }

    @Test
    public void logoutSheetLogsOut() {
        EventBus.getDefault().register(this);
        SettingAct act = runner.launch(SettingAct.class);
        act.tvLoginOut.performClick();
        // The logout sheet's views are found by their text inside the latest dialog's decor view
        // rather than by id.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(byText(sheet, app.getString(R.string.is_login_out)).isShown());
        byText(sheet, app.getString(R.string.ok)).performClick();
        // Confirming posts exactly one LogoutEvent, removes the login flag and finishes the
        // settings screen.
        assertEquals(1, logouts);
        assertNull(SpStore.get("isLogIn"));
        assertTrue(act.isFinishing());
    }

    // ---- J31 about

    @Test
    public void aboutShowsTheAppAndOpensItsPolicies() {
        AboutAct act = runner.launch(AboutAct.class);
        assertEquals(app.getString(com.zhytek.itranslator.R.string.app_name), text(act, R.id.app_name));
        // The version line pairs the version name 1.0.0 with version code 1 in parentheses.
        assertEquals("Version 1.0.0 (1)", text(act, R.id.app_version));
        act.findViewById(R.id.app_logo).performLongClick();
        // Long-pressing the logo shows a toast that contains the server base URL.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(ServerUrls.baseUrl));

        TextView links = act.findViewById(R.id.user_privacy_policy_and_user_agreement);
        // Spans come back in text order; the assertions below show index 0 opens the privacy
        // policy and index 2 the user agreement.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        WebAct privacy = (WebAct) runner.runUntil(WebAct.class, 3000);
        assertEquals(ServerUrls.privacyUrl, privacy.url);
        assertEquals("Privacy Policy", text(privacy, com.dordeza.model_web.R.id.title));
        privacy.finish();
        // Waits for About to be in front again before clicking the second link, so the next
        // runUntil finds the new web screen rather than the finishing one.
        runner.runUntil(AboutAct.class, 3000);
        spans[2].onClick(links);
        WebAct agreement = (WebAct) runner.runUntil(WebAct.class, 3000);
        assertEquals(ServerUrls.agreementUrl, agreement.url);
    }

    // ---- J32 the web page

    @Test
    public void webPageLoadsItsUrlAndAnswersTheLanguage() {
        runner.run(100);
        ARouter.getInstance().build("/web/act").withString("url", ServerUrls.agreementUrl).withString("title", "User Agreement").navigation();
        WebAct act = (WebAct) runner.runUntil(WebAct.class, 3000);
        WebView web = act.getAgentWeb().getWebCreator().getWebView();
        assertEquals(ServerUrls.agreementUrl, shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript bridge is registered under the name "test" and here reports en-US.
        WebAct.LanguageJsInterface js = (WebAct.LanguageJsInterface) shadowOf(web).getJavascriptInterface("test");
        assertEquals("en-US", js.getLanguage());

        // a link in the page was followed: back returns to the first page, then closes the screen
        shadowOf(web).pushEntryToHistory(ServerUrls.agreementUrl);
        shadowOf(web).pushEntryToHistory(ServerUrls.privacyUrl);
        // With two history entries the web view can go back, so the first back press goes back one
        // page instead of closing; the second press finishes the screen.
        act.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    // ---- helpers

    private AlertDialog checkUpdate(SettingAct act) {
        // Holds the dialog already on screen, so the wait below accepts only a newly shown one;
        // the update check answers asynchronously.
        Object before = ShadowDialog.getLatestDialog();
        act.itemUpdate.findViewById(R.id.item_cl).performClick();
        until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return latest();
    }

    /**
     * The cast assumes the latest dialog is an AppCompat AlertDialog; any other kind of dialog
     * throws ClassCastException.
     */
    private static AlertDialog latest() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Reads the right-hand value text of a settings row.
     */
    private static String right(View row) {
        return ((TextView) row.findViewById(R.id.tv_right)).getText().toString();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null if
     * none does; views that are not groups skip the child loop.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private void until(BooleanSupplier condition) {
        // Checks the condition, runs the runner 50 ms between checks, and fails with "timed out"
        // once ten seconds of wall-clock time pass without it holding.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); runner.run(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private void setVersionCode(int code) {
        // Writes the version code straight into Robolectric's package info, so the app's next read
        // of its own version sees the new value.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }
}
