/*
 * Drives the profile screen and the account deletion flow against the stub server, whose handlers
 * record saved areas, uploaded avatars, sent SMS codes and deleted phones, keyed by phone number.
 * Each test gets a fresh phone number from a static counter, so entries left in those shared maps
 * by earlier tests don't collide. Setup stores that phone, a token and the login flag, and turns
 * the international setting on, which hides the delete-account entry. accountDeletionEndToEnd
 * turns the setting off through reflection to reach that entry, and teardown finishes all
 * activities and turns it back on. Waiting uses a 10-second until loop over the runner.
 */
package com.dordeza.model_user_info;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allens.lib_base.utils.SpStore;
import com.dordeza.lib_spark_sdk.SimulatedDevice;
import com.dordeza.lib_spark_sdk.SparkSDK;
import com.dordeza.model_user_info.activity.UnRegisterAct;
import com.dordeza.model_user_info.activity.UnRegisterCodeAct;
import com.dordeza.model_user_info.activity.UnRegisterFinishAct;
import com.dordeza.model_user_info.activity.UserInfoAct;
import com.dordeza.model_web.activity.WebAct;
import com.zhytek.itranslator.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.config.AppConfig;
import app.config.ServerUrls;
import standin.server.AccountHandler;
import standin.server.StubServer;
import standin.server.UserHandler;

/** Profile (load, area, avatar, save) and account deletion, from their screens on. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Static so it keeps counting across the per-test instances JUnit creates.
     */
    private static int next = 1;
    private final AppRunner runner = new AppRunner(null);
    private String phone;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        SimulatedDevice.reset();
        // "138" plus the counter padded to eight digits; the first test gets 13800000001.
        phone = String.format("138%08d", next++);
        SpStore.put("User_Phone", phone);
        SpStore.put("User_Token", "token-" + phone);
        SpStore.put("isLogIn", true);
        setInternational(true);
    }

    @After
    public void tearDown() throws Exception {
        for (Activity a; (a = runner.front()) != null; runner.run(100)) {
            a.finish();
        }
        setInternational(true);
    }

    // ---- J27 profile load, change area, save

    @Test
    public void profileLoadsFromServerAreaChangeIsSaved() {
        // Seeds the server-side area for this phone; the screen joins the two parts with a slash.
        UserHandler.areas.put(phone, new String[]{"Sichuan", "Chengdu"});
        UserInfoAct act = runner.launch(UserInfoAct.class);
        until(() -> "Sichuan/Chengdu".equals(text(act, R.id.area_select)));
        assertEquals(phone, text(act, R.id.phone_use));
        assertEquals(View.GONE, act.findViewById(R.id.save_success_cl).getVisibility());
        assertEquals(View.GONE, act.findViewById(R.id.unRegister_Account).getVisibility());

        // Opens the picker only once the presenter has loaded its city data.
        until(() -> act.presenter.cityBean != null);
        act.findViewById(R.id.area_select).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // In the picker, the first ListView holds provinces and the second holds the cities of the
        // chosen province.
        ListView provinces = find(picker.getWindow().getDecorView(), ListView.class, 0);
        ListView cities = find(picker.getWindow().getDecorView(), ListView.class, 1);
        // In this data, province position 4 is Zhejiang, whose first city is Hangzhou and whose
        // city at position 1 is Ningbo.
        provinces.performItemClick(null, 4, 4);
        assertEquals("Hangzhou", ((TextView) cities.getAdapter().getView(0, null, cities)).getText().toString());
        cities.performItemClick(null, 1, 1);
        byText(picker.getWindow().getDecorView(), act.getString(android.R.string.ok)).performClick();
        assertEquals("Zhejiang/Ningbo", text(act, R.id.area_select));

        act.findViewById(R.id.save_btn).performClick();
        // The success banner appears after saving and later hides itself; by then the server has
        // stored the new province and city.
        until(() -> act.findViewById(R.id.save_success_cl).getVisibility() == View.VISIBLE);
        assertArrayEquals(new String[]{"Zhejiang", "Ningbo"}, UserHandler.areas.get(phone));
        until(() -> act.findViewById(R.id.save_success_cl).getVisibility() == View.GONE);
    }

    // ---- J28 avatar from the album

    @Test
    public void avatarFromAlbumIsUploadedOnSave() throws Exception {
        UserInfoAct act = runner.launch(UserInfoAct.class);
        until(() -> phone.equals(text(act, R.id.phone_use)));
        act.findViewById(R.id.heard_img).performClick();
        byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), act.getString(R.string.select_from)).performClick();
        // Choosing the album starts a GET_CONTENT request for images, which the test answers with
        // a file URI.
        Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picture = new File(act.getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("picture bytes from the album".getBytes("UTF-8"));
        }
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked image is stored under the storage dir's img/heard path, and imagePath points
        // to that copy, not to the album file.
        String saved = act.presenter.imagePath;
        assertNotNull(saved);
        assertTrue(saved.startsWith(new File(AppConfig.getInstance().getStorageDir(), "img/heard").getPath()));

        act.findViewById(R.id.save_btn).performClick();
        // Saving uploads the bytes of the stored copy, and the presenter then clears imagePath.
        until(() -> UserHandler.avatars.containsKey(phone));
        assertArrayEquals(readAll(new File(saved)), UserHandler.avatars.get(phone));
        until(() -> act.presenter.imagePath == null);
    }

    // ---- J29 account deletion

    @Test
    public void accountDeletionEndToEnd() {
        // With international off the delete-account entry shows; the device is connected so the
        // final step can check that it gets disconnected.
        setInternational(false);
        SimulatedDevice.connectNow();
        UserInfoAct info = runner.launch(UserInfoAct.class);
        View entry = info.findViewById(R.id.unRegister_Account);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        UnRegisterAct agree = (UnRegisterAct) runner.runUntil(UnRegisterAct.class, 3000);

        agree.unregister_tv_agree_second.performClick();
        WebAct web = (WebAct) runner.runUntil(WebAct.class, 3000);
        // The cancelling-agreement link opens the web screen on this path under the base URL.
        assertEquals(ServerUrls.baseUrl + "policies/cancelling-agreement", web.url);
        web.onBackPressed();
        runner.runUntil(UnRegisterAct.class, 3000);

        // Ticks the agreement, confirms, then accepts the confirmation dialog to reach the code
        // screen.
        agree.unregister_img.performClick();
        agree.unregister_tv_sure.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        UnRegisterCodeAct code = (UnRegisterCodeAct) runner.runUntil(UnRegisterCodeAct.class, 3000);
        until(() -> code.unregister_tv_timer.getVisibility() == View.VISIBLE);
        // The phone is shown masked: 138, four stars, then the digits from index 7 on; for
        // 13800000001 that reads 138****0001.
        assertEquals("验证码已发送至 +86 138****" + phone.substring(7), code.unregister_tv_phone.getText().toString());

        code.unregister_next_et.setText(sentCode());
        // The typed code is split across separate boxes; the sixth box holds the last digit, which
        // is substring(5).
        assertEquals(sentCode().substring(5), code.tv_code_6.getText().toString());
        code.unregister_next.performClick();
        UnRegisterFinishAct done = (UnRegisterFinishAct) runner.runUntil(UnRegisterFinishAct.class, 5000);
        assertTrue(AccountHandler.deleted.contains(phone));

        // Finishing disconnects the device, clears the login flag and closes the profile screen.
        done.findViewById(R.id.finish).performClick();
        runner.run(500);
        assertFalse(SparkSDK.isConnect());
        assertNull(SpStore.get("isLogIn"));
        assertTrue(info.isFinishing() || info.isDestroyed());
    }

    @Test
    public void wrongCodeIsRefused() {
        UnRegisterCodeAct code = runner.launch(UnRegisterCodeAct.class);
        until(() -> AccountHandler.sms.containsKey(phone));
        // Picks a six-digit code that is sure to differ from the one sent.
        String wrong = sentCode().equals("123456") ? "654321" : "123456";
        code.unregister_next_et.setText(wrong);
        code.unregister_next.performClick();
        // The error text appears; after another 300 ms the code screen is still in front and the
        // account is not deleted.
        until(() -> code.unregister_tv_code.getVisibility() == View.VISIBLE);
        runner.run(300);
        assertTrue(runner.front() instanceof UnRegisterCodeAct);
        assertFalse(AccountHandler.deleted.contains(phone));
    }

    @Test
    public void agreementNotTickedIsRefused() {
        UnRegisterAct agree = runner.launch(UnRegisterAct.class);
        agree.unregister_img.performClick();
        // These two taps leave the agreement unticked, so confirming only shows the prompt toast
        // and the screen stays in front.
        agree.unregister_tv_agree_first.performClick();
        agree.unregister_tv_sure.performClick();
        assertEquals("阅读并同意《账号注销协议》", ShadowToast.getTextOfLatestToast());
        runner.run(300);
        assertTrue(runner.front() instanceof UnRegisterAct);
    }

    // ---- helpers

    private String sentCode() {
        // Strips every non-digit from the recorded SMS text, which leaves just the code.
        return AccountHandler.sms.get(phone).replaceAll("\\D", "");
    }

    private void until(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); runner.run(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Collects every view of the type in depth-first order and returns the one at index; fewer
     * matches throw IndexOutOfBoundsException.
     */
    private static <T extends View> T find(View root, Class<T> type, int index) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(root, v -> type.isInstance(v), found);
        return type.cast(found.get(index));
    }

    /**
     * Unlike the null-returning search in SettingTest, this one throws IndexOutOfBoundsException
     * when no view matches.
     */
    private static View byText(View root, String text) {
        java.util.List<View> found = new java.util.ArrayList<>();
        collect(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), found);
        return found.get(0);
    }

    /**
     * Pre-order walk: each view is tested before its children, so parents come before their
     * descendants in out.
     */
    private static void collect(View v, java.util.function.Predicate<View> p, java.util.List<View> out) {
        if (p.test(v)) out.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), p, out);
        }
    }

    private static byte[] readAll(File f) throws Exception {
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    /**
     * international is a private field of the language settings object, so it is set by
     * reflection; any failure is rethrown unchecked, which fails setup or teardown.
     */
    private static void setInternational(boolean on) {
        try {
            Field f = AppConfig.LanguageSettings.class.getDeclaredField("international");
            f.setAccessible(true);
            f.setBoolean(AppConfig.getInstance().getLanguageSettings(), on);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
