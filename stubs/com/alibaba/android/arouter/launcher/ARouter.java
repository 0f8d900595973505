// Stand-in for ARouter's com.alibaba.android.arouter.launcher.ARouter (arouter-api). The real one
// finds its route table by scanning dex files; this one resolves a path to the activity declared in
// the app's manifest whose @Route(path) matches, and fills @Autowired fields from intent extras.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class ARouter {

    private static final String TAG = "ARouter::";
    private static final ARouter INSTANCE = new ARouter();
    private static Application application;
    private static Activity topActivity;
    private Map<String, Class<?>> routes;

    private ARouter() {
    }

    /** Must run once in Application.onCreate, as with the real library. */
    public static void init(Application app) {
        application = app;
        topActivity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }

    /**
     * Throws IllegalStateException before init, where the real library throws its own
     * InitException.
     */
    public static ARouter getInstance() {
        if (application == null) {
            throw new IllegalStateException("ARouter::Init::Invoke init(context) first!");
        }
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** Sets each @Autowired field of the activity (and its superclasses) that has an extra of its key. */
    public void inject(Object thiz) {
        // Works only on activities: the cast fails for a fragment, which the real library can also
        // inject.
        Bundle extras = ((Activity) thiz).getIntent().getExtras();
        if (extras == null) {
            return;
        }
        for (Class<?> c = thiz.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Autowired autowired = field.getAnnotation(Autowired.class);
                if (autowired == null) {
                    continue;
                }
                String key = autowired.name().isEmpty() ? field.getName() : autowired.name();
                if (!extras.containsKey(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(thiz, extras.get(key));
                } catch (Exception e) {
                    Log.e(TAG, "Autowired field " + field.getName() + " failed: " + e);
                }
            }
        }
    }

    /**
     * The real library, called without a context, starts from the application with
     * FLAG_ACTIVITY_NEW_TASK. This one starts from the latest created or resumed activity while
     * one lives. An unmatched path only logs and calls no degrade service.
     */
    public Object navigation(Postcard postcard) {
        Class<?> target = findRoutes().get(postcard.getPath());
        if (target == null) {
            Log.w(TAG, "There is no route match the path [" + postcard.getPath() + "]");
            return null;
        }
        Context context = topActivity != null ? topActivity : application;
        Intent intent = new Intent(context, target);
        intent.putExtras(postcard.getExtras());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return null;
    }

    /** path → activity class, from the manifest's activities that carry @Route; built on first use. */
    private synchronized Map<String, Class<?>> findRoutes() {
        if (routes != null) {
            return routes;
        }
        routes = new HashMap<>();
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities != null) {
                for (ActivityInfo info : activities) {
                    try {
                        Class<?> c = Class.forName(info.name);
                        Route route = c.getAnnotation(Route.class);
                        if (route != null) {
                            routes.put(route.path(), c);
                        }
                    } catch (ClassNotFoundException e) {
                        Log.w(TAG, "Activity class not found: " + info.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Reading the manifest's activities failed: " + e);
        }
        return routes;
    }
}
