/*
 * Wraps LogUtils.i with a fixed tag, so these lines show only in debug builds.
 */
package com.zendera.module_base.utils;

/**
 * Short debug log lines under the tag "PLog".
 */
public class PLog {
    public static void ci(String msg) {
        LogUtils.i("PLog", msg);
    }
}
