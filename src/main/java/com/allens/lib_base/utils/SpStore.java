package com.allens.lib_base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.allens.lib_base.app.BaseApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's one preferences store ("app_settings"). Every prefs helper of the base activities and
 * fragments (getSpValue/putSpValue/getValue/putValue/getSetting/getPreference/getCache/...) reads and
 * writes here. Strings, ints, longs, floats and booleans are kept as such; any other object is kept
 * Java-serialized (Base64, behind {@link #OBJECT_PREFIX}).
 */
public class SpStore {
    public static final String NAME = "app_settings";
    private static final String OBJECT_PREFIX = "\u0000obj:";

    private static SharedPreferences sp() {
        return BaseApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean put(String key, Object value) {
        SharedPreferences.Editor editor = sp().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            if (!(value instanceof Serializable)) {
                return false;
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(value);
                out.close();
                editor.putString(key, OBJECT_PREFIX + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            } catch (Exception e) {
                return false;
            }
        }
        return editor.commit();
    }

    /** The stored value (an object is read back), or null. */
    public static Object get(String key) {
        Object value = sp().getAll().get(key);
        if (value instanceof String && ((String) value).startsWith(OBJECT_PREFIX)) {
            try {
                byte[] bytes = Base64.decode(((String) value).substring(OBJECT_PREFIX.length()), Base64.NO_WRAP);
                return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
            } catch (Exception e) {
                return null;
            }
        }
        return value;
    }

    /** The stored value, typed by the default; the default when the key is missing. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value = get(key);
        return value == null ? def : (T) value;
    }

    public static void remove(String key) {
        sp().edit().remove(key).commit();
    }

    public static boolean contains(String key) {
        return sp().contains(key);
    }

    public static int count() {
        return sp().getAll().size();
    }
}
