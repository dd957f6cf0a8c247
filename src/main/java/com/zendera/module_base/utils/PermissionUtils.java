/*
 * A single check over Settings.canDrawOverlays, which needs API 23.
 */
package com.zendera.module_base.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Permission checks.
 */
public class PermissionUtils {
    /** Whether the app may draw over other apps. */
    public static boolean checkWindowsPermission(Context context) {
        // True once the user has allowed display over other apps in system settings.
        return Settings.canDrawOverlays(context);
    }
}
