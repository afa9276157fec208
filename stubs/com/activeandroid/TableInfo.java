// Stand-in for ActiveAndroid's TableInfo (the library is not served): a model class's table and its @Column fields.
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class TableInfo {
    private final String tableName;
    final List<Field> fields = new ArrayList<>();

    TableInfo(Class<? extends Model> type) {
        // A model class without @Table throws NullPointerException here, unlike ActiveAndroid,
        // which falls back to the class's simple name.
        tableName = type.getAnnotation(Table.class).name();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(Column.class)) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
    }

    public String getTableName() {
        return tableName;
    }

    static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    /** The CREATE TABLE statement: an Id key and one column per field. */
    String createSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            Class<?> t = f.getType();
            String type = t == byte[].class ? "BLOB"
                    : t == String.class ? "TEXT"
                    : t == float.class || t == double.class || t == Float.class || t == Double.class ? "REAL"
                    : "INTEGER";
            sql.append(", ").append(columnName(f)).append(' ').append(type);
        }
        return sql.append(')').toString();
    }
}
