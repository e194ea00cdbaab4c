// Stand-in for LitePal 3.x LitePalSupport (org.litepal.crud.LitePalSupport): the base of the app's
// LitePal models. Each model class gets its own table (see org.litepal.LitePal.Table); a row is
// known by baseObjId, or else by the model's own id field.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.litepal.LitePal;

import java.util.List;

public class LitePalSupport {

    protected long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Set by the stand-in itself when a row is written or read.
     */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    private long rowKey(LitePal.Table table) {
        return baseObjId > 0 ? baseObjId : table.idOf(this);
    }

    /**
     * Updates the row this model is known by, or inserts a new one and fills in its id.
     */
    public boolean save() {
        try {
            LitePal.Table table = LitePal.table(getClass());
            SQLiteDatabase db = LitePal.getDatabase();
            ContentValues values = table.toValues(this);
            long key = rowKey(table);
            if (key > 0 && db.update(table.name, values, "id = ?", new String[]{String.valueOf(key)}) > 0) {
                table.setId(this, key);
                return true;
            }
            long rowId = db.insertOrThrow(table.name, null, values);
            table.setId(this, rowId);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    /**
     * Updates every row matching the conditions with this model's values, or saves the model
     * when none matches.
     */
    public boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        try {
            LitePal.Table table = LitePal.table(getClass());
            List<? extends LitePalSupport> found = LitePal.where(conditions).find(getClass());
            if (found.isEmpty()) {
                return save();
            }
            SQLiteDatabase db = LitePal.getDatabase();
            ContentValues values = table.toValues(this);
            for (LitePalSupport row : found) {
                db.update(table.name, values, "id = ?", new String[]{String.valueOf(row.baseObjId)});
            }
            table.setId(this, found.get(0).baseObjId);
            return true;
        } catch (RuntimeException e) {
            Log.e("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    /**
     * Deletes the row this model is known by; returns the number of rows deleted.
     */
    public int delete() {
        LitePal.Table table = LitePal.table(getClass());
        long key = rowKey(table);
        if (key <= 0) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(table.name, "id = ?", new String[]{String.valueOf(key)});
        baseObjId = 0;
        return rows;
    }
}
