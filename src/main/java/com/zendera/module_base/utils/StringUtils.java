/*
 * Thin helpers for empty checks, JSON conversion through one shared Gson, and a compact day
 * string.
 */
package com.zendera.module_base.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Text and JSON helpers.
 */
public class StringUtils {
    private static final Gson gson = new Gson();

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** A JSON array read as a list of [clazz], or null when the text is no such array. */
    public static <T> List<T> stringToList(String json, Class<T> clazz) {
        try {
            // The parameterized type makes Gson build clazz objects rather than maps; malformed
            // JSON lands in the catch.
            return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String objectToJsonString(Object o) {
        return gson.toJson(o);
    }

    /** The day of [millis] as yyyyMMdd. */
    public static String getDateString4NoLine(long millis) {
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe; the day
        // is taken in the device's time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(millis));
    }
}
