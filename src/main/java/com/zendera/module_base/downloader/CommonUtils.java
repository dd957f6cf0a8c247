/*
 * Static helpers that each check their own inputs: a null context or an empty package name makes
 * isAppInstalled return false and openApp return without doing anything. getCurProcessName looks
 * up this process through AppUtils by its pid.
 */
package com.zendera.module_base.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import com.zendera.module_base.utils.AppUtils;

/**
 * Process and installed-app helpers.
 */
public class CommonUtils {

    /** This process's name, or null when the system does not list it. */
    public static String getCurProcessName(Context context) {
        return AppUtils.getProcessName(context, Process.myPid());
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return false;
        try {
            // Flag 0 asks for no extra package details; all that matters is whether the lookup
            // throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Starts the app's launcher screen; does nothing when it has none. */
    public static void openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) return;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application,
        // start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
