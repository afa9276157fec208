// Stand-in for ActiveAndroid's Model (the library is not served): a row of its class's table,
// read and written through the @Column fields.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Unlike ActiveAndroid's Model, this stub has no getId or delete; only save and getMany reach the
 * database.
 */
public abstract class Model {
    private Long id;

    /** Inserts the row the first time, then updates it by id. */
    public final void save() {
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : info.fields) {
                put(values, TableInfo.columnName(f), f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (id == null) {
            id = db.insert(info.getTableName(), null, values);
        } else {
            db.update(info.getTableName(), values, "Id = ?", new String[]{String.valueOf(id)});
        }
    }

    /** The rows of type whose foreignKey column holds this row's id. */
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        TableInfo info = Cache.getTableInfo(type);
        List<T> rows = new ArrayList<>();
        try (Cursor c = ActiveAndroid.getDatabase().query(info.getTableName(), null, foreignKey + " = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            while (c.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                ((Model) row).id = c.getLong(c.getColumnIndexOrThrow("Id"));
                for (Field f : info.fields) {
                    read(c, c.getColumnIndexOrThrow(TableInfo.columnName(f)), f, row);
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static void put(ContentValues values, String column, Object v) {
        if (v == null) {
            values.putNull(column);
        } else if (v instanceof Date) {
            values.put(column, ((Date) v).getTime());
        } else if (v instanceof byte[]) {
            values.put(column, (byte[]) v);
        } else if (v instanceof Boolean) {
            values.put(column, (Boolean) v);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(column, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(column, ((Number) v).longValue());
        } else {
            values.put(column, v.toString());
        }
    }

    private static void read(Cursor c, int i, Field f, Object row) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(i)) {
            if (!t.isPrimitive()) {
                f.set(row, null);
            }
        } else if (t == int.class || t == Integer.class) {
            f.set(row, c.getInt(i));
        } else if (t == long.class || t == Long.class) {
            f.set(row, c.getLong(i));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(row, c.getInt(i) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(row, c.getFloat(i));
        } else if (t == double.class || t == Double.class) {
            f.set(row, c.getDouble(i));
        } else if (t == Date.class) {
            f.set(row, new Date(c.getLong(i)));
        } else if (t == byte[].class) {
            f.set(row, c.getBlob(i));
        } else {
            f.set(row, c.getString(i));
        }
    }
}
