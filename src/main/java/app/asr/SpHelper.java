/*
 * Reads and writes single values in a named private preference file, picking the typed getter or
 * setter from the runtime type of the default or of the value, with String as the fallback.
 */
package app.asr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named private preference files; a value's type follows the default (get) or the value (put).
 */
public class SpHelper {

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, null included, is read as a String, so a null default returns null
        // when the key is absent.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString text, so a Double 1.5 becomes "1.5"; a null
            // value is put as a null string.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously, so the value is on disk when put returns.
        editor.commit();
    }
}
