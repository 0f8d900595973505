// Stand-in for LitePal's org.litepal.crud.LitePalSupport (org.litepal.guolindev:core): the base of
// model classes; save() inserts the object as a row (or updates its row once saved), delete() removes it.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {

    /** The row id once saved or loaded; 0 while not saved. */
    long baseObjId;

    /** Inserts or updates this object's row; false when the database refuses it (e.g. a unique clash). */
    public boolean save() {
        synchronized (LitePalSupport.class) {
            try {
                SQLiteDatabase db = LitePal.getDatabase();
                String table = DataHandler.tableName(getClass());
                ContentValues values = DataHandler.toValues(this);
                if (baseObjId > 0) {
                    return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
                }
                long id = db.insert(table, "id", values);
                if (id == -1) {
                    return false;
                }
                DataHandler.assignId(this, id);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /** Deletes this object's row; returns the number of rows deleted (0 when it was never saved). */
    public int delete() {
        synchronized (LitePalSupport.class) {
            if (baseObjId <= 0) {
                return 0;
            }
            int rows = LitePal.getDatabase().delete(DataHandler.tableName(getClass()), "id = ?",
                    new String[]{String.valueOf(baseObjId)});
            baseObjId = 0;
            return rows;
        }
    }
}
