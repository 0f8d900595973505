package com.zhytek.itranslator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the system's part under Robolectric: launches the activities and services the app starts,
 * destroys the finished ones, runs the main looper (delayed tasks too) in real time so that network
 * and timer threads can answer, and reports each activity that comes to the front.
 */
public class AppRunner {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final File screens;
    private Activity front;
    private int shots;

    /** @param screens folder for a PNG of each activity that comes to the front, or null */
    public AppRunner(File screens) {
        this.screens = screens;
    }

    public <T extends Activity> T launch(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("system screen: " + intent.getAction());
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        controllers.add(controller);
        // reported even if it finished during its own start (the splash may hand on that fast)
        report(controller.get());
        return (T) controller.get();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Destroys every activity still alive, so that none of its timers reaches the next test. */
    public void close() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
    }

    /** The activity at the front, or null. */
    public Activity front() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Runs the app for up to ms milliseconds of real time, or until the given activity is at the front. */
    public Activity runUntil(Class<? extends Activity> until, long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            if (until != null && front() != null && until.isInstance(front())) {
                return front();
            }
        } while (System.currentTimeMillis() < end);
        return front();
    }

    public void run(long ms) {
        runUntil(null, ms);
    }

    /** Runs the app for ms milliseconds, tapping each view id name in turn once it shows at the front. */
    public void runTapping(List<String> ids, long ms) {
        long end = System.currentTimeMillis() + ms;
        List<String> left = new ArrayList<>(ids);
        while (System.currentTimeMillis() < end) {
            step();
            Activity now = front();
            if (!left.isEmpty() && now != null) {
                // "android:button1" names a platform id (e.g. a dialog's positive button)
                String[] name = left.get(0).split(":");
                int id = name.length == 2 ? now.getResources().getIdentifier(name[1], "id", name[0])
                        : now.getResources().getIdentifier(name[0], "id", now.getPackageName());
                Dialog dialog = ShadowDialog.getLatestDialog();
                View view = id == 0 ? null : dialog != null && dialog.isShowing() ? dialog.findViewById(id) : now.findViewById(id);
                if (view != null && view.isShown()) {
                    System.out.println("tap: " + left.remove(0));
                    view.performClick();
                }
            }
        }
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            startService(next);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            while ((next = shadowOf(controller.get()).getNextStartedActivity()) != null) {
                launch(next);
            }
            while ((next = shadowOf(controller.get()).getNextStartedService()) != null) {
                startService(next);
            }
        }
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            launch(next);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
                controllers.remove(controller);
            }
        }
        reportFront();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void reportFront() {
        report(front());
    }

    private void report(Activity now) {
        if (now != null && now != front) {
            front = now;
            System.out.println("front: " + now.getClass().getName());
            if (screens != null) {
                screenshot(now, new File(screens, String.format("%02d-%s.png", ++shots, now.getClass().getSimpleName())));
            }
        }
    }

    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void screenshot(Activity activity, File file) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
