/*
 * Builds a path for a file name under the app's own files folder, preferring external storage.
 */
package com.zendera.module_base.utils;

import android.content.Context;

import java.io.File;

/**
 * Paths in the app's own storage.
 */
public class SdcardUtil {
    /** [fileName] in the app's external files folder (its internal one when there is none). */
    public static String getAppDefaultExternalPath(Context context, String fileName) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable.
        if (dir == null) dir = context.getFilesDir();
        return new File(dir, fileName).getPath();
    }
}
