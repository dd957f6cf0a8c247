// Stand-in for Facebook Stetho (debug bridge): nothing to bridge here.
package com.facebook.stetho;

import android.content.Context;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
    }
}
