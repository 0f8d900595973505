// Stand-in for LitePal's internal mapping (org.litepal.crud.DataHandler and friends): model class ↔
// table by reflection. Table = class simple name, columns = the non-static, non-transient fields of a
// supported type (numbers, boolean, String, Date) declared below LitePalSupport, names lower-cased as
// LitePal does by default; a field named "id" is the row id.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DataHandler {

    private DataHandler() {
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    /** The fields stored as columns (the "id" field included). */
    static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    /**
     * Fields of type byte, char or byte[] get no column here and are skipped silently, while
     * LitePal stores them as integer, text and blob columns.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        return t == String.class ? "text" : null;
    }

    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.US);
    }

    public static String createTableSql(Class<?> modelClass) {
        // Because of "if not exists", an existing table stays unchanged, so a field added later
        // gets no column here; the real LitePal adds such columns when the database version is
        // raised.
        StringBuilder sql = new StringBuilder("create table if not exists ").append(tableName(modelClass))
                .append(" (id integer primary key autoincrement");
        for (Field f : fields(modelClass)) {
            // Only a field named id counts as the row id here, while LitePal also treats a field
            // named _id that way.
            if (column(f).equals("id")) {
                continue;
            }
            sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
            Column c = f.getAnnotation(Column.class);
            if (c != null && c.unique()) {
                sql.append(" unique");
            }
        }
        return sql.append(')').toString();
    }

    static ContentValues toValues(LitePalSupport model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(model.getClass())) {
            String name = column(f);
            Object v = f.get(model);
            if (name.equals("id")) {
                continue;
            }
            if (v == null) {
                values.putNull(name);
            } else if (v instanceof Boolean) {
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Date) {
                values.put(name, ((Date) v).getTime());
            } else if (v instanceof String) {
                values.put(name, (String) v);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(name, ((Number) v).doubleValue());
            } else {
                values.put(name, ((Number) v).longValue());
            }
        }
        return values;
    }

    /** Records the row id in the object (and in its "id" field, if it has one). */
    static void assignId(LitePalSupport model, long id) throws IllegalAccessException {
        model.baseObjId = id;
        for (Field f : fields(model.getClass())) {
            if (column(f).equals("id")) {
                setValue(f, model, id);
            }
        }
    }

    private static void setValue(Field f, Object target, long v) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(target, (int) v);
        } else if (t == long.class || t == Long.class) {
            f.set(target, v);
        } else if (t == short.class || t == Short.class) {
            f.set(target, (short) v);
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(target, v == 1);
        } else if (t == Date.class) {
            f.set(target, new Date(v));
        }
    }

    /** Runs select * on the model's table with the where clause and its values, order and limit. */
    public static <T> List<T> find(Class<T> modelClass, String[] conditions, String order, String limit) {
        synchronized (LitePalSupport.class) {
            String where = conditions == null || conditions.length == 0 ? null : conditions[0];
            String[] args = null;
            if (conditions != null && conditions.length > 1) {
                args = new String[conditions.length - 1];
                System.arraycopy(conditions, 1, args, 0, args.length);
            }
            List<T> list = new ArrayList<>();
            try (Cursor cursor = LitePal.getDatabase().query(tableName(modelClass), null, where, args,
                    null, null, order, limit)) {
                List<Field> fields = fields(modelClass);
                while (cursor.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    for (Field f : fields) {
                        int index = cursor.getColumnIndex(column(f));
                        if (index < 0 || cursor.isNull(index)) {
                            if (index >= 0 && !f.getType().isPrimitive()) {
                                f.set(model, null);
                            }
                        } else if (f.getType() == String.class) {
                            f.set(model, cursor.getString(index));
                        } else if (f.getType() == float.class || f.getType() == Float.class) {
                            f.set(model, cursor.getFloat(index));
                        } else if (f.getType() == double.class || f.getType() == Double.class) {
                            f.set(model, cursor.getDouble(index));
                        } else {
                            setValue(f, model, cursor.getLong(index));
                        }
                    }
                    assignId((LitePalSupport) model, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                    list.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Can not load " + modelClass.getName(), e);
            }
            return list;
        }
    }
}
