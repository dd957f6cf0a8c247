/*
 * Small numeric helpers for ad setup.
 */
package com.zenretra.base.util;

import android.content.Context;

public class DisplayUtils {

    /** The build number of a network SDK version such as "4.380.1250" (its last part), or 0. */
    public static int parseSdkVersion(String version) {
        try {
            // With no dot the index is 0 and the whole text is parsed, so "17" gives 17; null or
            // "1.beta" gives 0.
            return Integer.parseInt(version.substring(version.lastIndexOf('.') + 1).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** An ad width in dp for a screen width in px. */
    public static int getAdSize(Context context, int screenWidthPx) {
        // Rounds to nearest: 1080px at density 2.75 is 392.7, giving 393.
        return Math.round(screenWidthPx / context.getResources().getDisplayMetrics().density);
    }
}
