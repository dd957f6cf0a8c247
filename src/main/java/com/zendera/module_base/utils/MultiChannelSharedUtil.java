package com.zendera.module_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the "multi_channel" preferences, stored and read back as the type of the value
 * given (String, Boolean, Integer, Long or Float; anything else as its text).
 */
public class MultiChannelSharedUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("multi_channel", Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor e = sp(context).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }

    /** The stored value, or [def] when none is stored; its type is [def]'s type. */
    public static Object getParam(Context context, String key, Object def) {
        SharedPreferences sp = sp(context);
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        if (def instanceof Integer) return sp.getInt(key, (Integer) def);
        if (def instanceof Long) return sp.getLong(key, (Long) def);
        if (def instanceof Float) return sp.getFloat(key, (Float) def);
        String s = sp.getString(key, null);
        return s == null ? def : s;
    }
}
