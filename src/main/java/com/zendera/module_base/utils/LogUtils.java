/*
 * Debug-gated wrappers around android.util.Log: d and i check the flag on every call, while w
 * always logs.
 */
package com.zendera.module_base.utils;

import android.util.Log;

/**
 * Logcat lines, written only in debug builds.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    private static boolean on() {
        try {
            // Any RuntimeException while reading the flag counts as off, so logging never throws
            // from here.
            return com.zendera.module_base.BaseManager.INSTANCE.isDebug();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into "null", since android.util.Log rejects a null
        // message.
        if (on()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (on()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        // Warnings skip on(), so they show in release builds too.
        Log.w(tag, String.valueOf(msg));
    }

    public static void iTag(String msg) {
        // Uses the "LogUtils" tag and, through i, logs only in debug.
        i(TAG, msg);
    }
}
