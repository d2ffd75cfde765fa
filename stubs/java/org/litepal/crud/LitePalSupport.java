/*
 * Stand-in for LitePal's LitePalSupport (see org.litepal.LitePal): base of every stored model.
 * save() inserts the row the first time and updates it by its id afterwards; delete() removes it.
 */
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Row id; 0 while the model is not stored. */
    long baseObjId;

    public boolean save() {
        Table table = Table.of(getClass());
        SQLiteDatabase db = LitePal.getDatabase(table);
        if (baseObjId > 0 && db.update(table.name, table.values(this), "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = db.insert(table.name, null, table.values(this));
        if (id == -1) {
            return false;
        }
        table.setId(this, id);
        return true;
    }

    /**
     * Returns the number of rows removed: 0 when the model was never stored.
     */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        Table table = Table.of(getClass());
        int rows = LitePal.getDatabase(table).delete(table.name, "id = ?", new String[]{String.valueOf(baseObjId)});
        table.setId(this, 0);
        return rows;
    }
}
