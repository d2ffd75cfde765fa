/*
 * Part of the LitePal stand-in (see org.litepal.LitePal): maps a model class to its table. Each
 * non-static, non-transient field of a plain type (String, numbers, boolean, Date) is a column of
 * the same name; a field named "id" holds the row id.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Table {
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    public final String name;
    private final List<Field> columns = new ArrayList<>();
    private Field idField;

    private Table(Class<?> modelClass) {
        name = modelClass.getSimpleName().toLowerCase();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                if (f.getName().equalsIgnoreCase("id")) {
                    // Only a numeric id can hold the row id; another kind has no column.
                    if (sqlType(f.getType()).equals("INTEGER") && f.getType() != Date.class) idField = f;
                } else {
                    columns.add(f);
                }
            }
        }
    }

    public static Table of(Class<?> modelClass) {
        return TABLES.computeIfAbsent(modelClass, Table::new);
    }

    public String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : columns) {
            sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
        }
        return sql.append(')').toString();
    }

    /**
     * A char or Character field maps to no type here, so it gets no column and is never saved or
     * read, unlike LitePal, which stores such fields as text.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class
                || t == Date.class) return "INTEGER";
        return null;
    }

    ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns) {
                Object v = f.get(model);
                String key = f.getName();
                if (v == null) values.putNull(key);
                else if (v instanceof String) values.put(key, (String) v);
                else if (v instanceof Boolean) values.put(key, (Boolean) v ? 1 : 0);
                else if (v instanceof Date) values.put(key, ((Date) v).getTime());
                else if (v instanceof Float || v instanceof Double) values.put(key, ((Number) v).doubleValue());
                else values.put(key, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    void setId(LitePalSupport model, long id) {
        model.baseObjId = id;
        if (idField != null) {
            set(idField, model, id);
        }
    }

    public <T> List<T> read(Cursor cursor, Class<T> modelClass) {
        List<T> list = new ArrayList<>();
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            int idIndex = cursor.getColumnIndexOrThrow("id");
            while (cursor.moveToNext()) {
                T model = ctor.newInstance();
                for (Field f : columns) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) continue;
                    Class<?> t = f.getType();
                    if (t == String.class) f.set(model, cursor.getString(i));
                    else if (t == Date.class) f.set(model, new Date(cursor.getLong(i)));
                    else if (t == float.class || t == Float.class || t == double.class || t == Double.class) set(f, model, cursor.getDouble(i));
                    else set(f, model, cursor.getLong(i));
                }
                if (model instanceof LitePalSupport) {
                    setId((LitePalSupport) model, cursor.getLong(idIndex));
                }
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Puts a number into a field of any numeric or boolean type. */
    private static void set(Field f, Object model, Number n) {
        try {
            Class<?> t = f.getType();
            if (t == int.class || t == Integer.class) f.set(model, n.intValue());
            else if (t == long.class || t == Long.class) f.set(model, n.longValue());
            else if (t == short.class || t == Short.class) f.set(model, n.shortValue());
            else if (t == byte.class || t == Byte.class) f.set(model, n.byteValue());
            else if (t == boolean.class || t == Boolean.class) f.set(model, n.longValue() != 0);
            else if (t == float.class || t == Float.class) f.set(model, n.floatValue());
            else f.set(model, n.doubleValue());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
