/*
 * Shows toasts from any thread by posting them to the main looper through one shared Handler.
 * Every public method except showSystemToast goes through toast. It drops empty text, falls back
 * to BaseManager's application context when no context is given, and gives up when that is null
 * too. showSystemToast skips these checks and posts a ready toast as it is.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zendera.module_base.BaseManager;

/**
 * Toasts from any thread; empty messages show nothing.
 */
public class ToastUtils {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static void toast(Context context, String msg, int duration, boolean center) {
        if (TextUtils.isEmpty(msg)) return;
        Context c = context != null ? context : BaseManager.INSTANCE.getApplicationContext();
        if (c == null) return;
        main.post(() -> {
            // The toast takes the application context, so it does not hold on to the caller's
            // Activity.
            Toast t = Toast.makeText(c.getApplicationContext(), msg, duration);
            if (center) t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        });
    }

    public static void show(String msg) {
        toast(null, msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLong(String msg) {
        toast(null, msg, Toast.LENGTH_LONG, false);
    }

    public static void showCenterToast(String msg) {
        toast(null, msg, Toast.LENGTH_LONG, true);
    }

    public static void showCenterToastShort(String msg) {
        toast(null, msg, Toast.LENGTH_SHORT, true);
    }

    /** Shown only in debug builds. */
    public static void debugShow(String msg) {
        if (BaseManager.INSTANCE.isDebug()) show(msg);
    }

    /** A reward toast: the title and the amount of money flown in. */
    public static void showFlyToast(Context context, String desc, String rmb) {
        // The text is never empty, so it shows whenever a context is found: a null desc with rmb
        // "0.3" gives " +0.3".
        toast(context, (desc == null ? "" : desc) + " +" + rmb, Toast.LENGTH_SHORT, true);
    }

    public static void showCustomToast(Context context, String title, String sub) {
        toast(context, title + "\n" + sub, Toast.LENGTH_SHORT, true);
    }

    public static void showSystemToast(Toast toast) {
        main.post(toast::show);
    }
}
