// Stand-in for ARouter's com.alibaba.android.arouter.facade.Postcard (arouter-api): a path plus the
// extras to hand to the screen it names.
package com.alibaba.android.arouter.facade;

import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public final class Postcard {

    private final String path;
    private final Bundle extras = new Bundle();

    public Postcard(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Bundle getExtras() {
        return extras;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    /** Opens the screen; a path with no screen only logs. Returns null as the real one does for activities. */
    public Object navigation() {
        return ARouter.getInstance().navigation(this);
    }
}
