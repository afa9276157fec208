// Stand-in for ActiveAndroid's Cache (the library is not served): the table info of each model
// class, whose table is created on the first request.
package com.activeandroid;

import java.util.HashMap;
import java.util.Map;

public final class Cache {
    private static final Map<Class<?>, TableInfo> tables = new HashMap<>();

    private Cache() {
    }

    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = tables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            ActiveAndroid.getDatabase().execSQL(info.createSql());
            tables.put(type, info);
        }
        return info;
    }

    static synchronized void clear() {
        tables.clear();
    }
}
