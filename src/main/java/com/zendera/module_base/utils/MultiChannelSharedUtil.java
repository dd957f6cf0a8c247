/*
 * Two static calls over one preferences file. The type of def decides how getParam reads, so a
 * read passes the same kind of default as the value that was stored.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the "multi_channel" preferences: Booleans as such, anything else as its text.
 */
public class MultiChannelSharedUtil {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("multi_channel", Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor e = sp(context).edit();
        // Any non-Boolean is stored as text: an Integer 5 is saved as "5", and getParam with def 0
        // later returns the String "5", not an Integer.
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else e.putString(key, value == null ? null : value.toString());
        e.apply();
    }

    /** The stored value, or [def] when none is stored; a Boolean when [def] is one, else text. */
    public static Object getParam(Context context, String key, Object def) {
        SharedPreferences sp = sp(context);
        // A key stored as text and read with a Boolean def throws ClassCastException.
        if (def instanceof Boolean) return sp.getBoolean(key, (Boolean) def);
        String s = sp.getString(key, null);
        return s == null ? def : s;
    }
}
