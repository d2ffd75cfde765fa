/*
 * Stand-in for LitePal (org.litepal), the object-relational mapper the app uses, which no
 * repository serves. Rows are stored for real in SQLite through Android's SQLiteDatabase: one
 * table per model class (named after the class), one column per field, plus an "id" key.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.Table;
import org.litepal.crud.async.FindMultiExecutor;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LitePal {
    private static final String DB_NAME = "litepal.db";
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<String> tables = new HashSet<>();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Binds the store to the application; the database file opens on first use. Another
     * application (a new process) closes the connection of the previous one.
     */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext();
        if (app != context) {
            if (database != null) {
                database.close();
            }
            database = null;
            tables.clear();
            context = app;
        }
    }

    /**
     * The open database, with the table of this model class created if it is not there yet.
     */
    public static synchronized SQLiteDatabase getDatabase(Table table) {
        if (database == null) {
            database = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        if (tables.add(table.name)) {
            database.execSQL(table.createSql());
        }
        return database;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return where().find(modelClass);
    }

    /**
     * Reads on a worker thread and hands the rows to the callback on the main thread.
     */
    public static <T> FindMultiExecutor findAllAsync(Class<T> modelClass) {
        return new FindMultiExecutor(() -> findAll(modelClass), mainHandler);
    }

    /**
     * conditions[0] is the WHERE clause with "?" placeholders, the rest are its arguments.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        Table table = Table.of(modelClass);
        return getDatabase(table).update(table.name, values, FluentQuery.clause(conditions), FluentQuery.args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        Table table = Table.of(modelClass);
        return getDatabase(table).delete(table.name, FluentQuery.clause(conditions), FluentQuery.args(conditions));
    }

    /**
     * Saves every model in one transaction. It holds the class lock, as getDatabase does, so that
     * the transaction and a table creation are always taken in the same order.
     */
    public static synchronized <T extends LitePalSupport> void saveAll(Collection<T> collection) {
        if (collection.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDatabase(Table.of(collection.iterator().next().getClass()));
        db.beginTransaction();
        try {
            for (T model : collection) {
                model.save();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static class FluentQuery {
        private final String[] conditions;

        FluentQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            Table table = Table.of(modelClass);
            try (Cursor cursor = getDatabase(table).query(table.name, null, clause(conditions), args(conditions), null, null, "id")) {
                return table.read(cursor, modelClass);
            }
        }

        static String clause(String[] conditions) {
            return conditions.length == 0 || conditions[0].isEmpty() ? null : conditions[0];
        }

        static String[] args(String[] conditions) {
            if (conditions.length <= 1) {
                return null;
            }
            String[] args = new String[conditions.length - 1];
            System.arraycopy(conditions, 1, args, 0, args.length);
            return args;
        }
    }
}
