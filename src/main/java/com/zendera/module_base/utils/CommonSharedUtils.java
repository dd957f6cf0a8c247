/*
 * Static get and put calls over one private preferences file, looked up again from the context on
 * each call. Writes use apply, so they return before the disk write while a read right after
 * already sees the new value.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain settings kept in the "common_shared" preferences.
 */
public class CommonSharedUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("common_shared", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String def) {
        // A key written by putBoolean and read here throws ClassCastException, so a key keeps one
        // type.
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
