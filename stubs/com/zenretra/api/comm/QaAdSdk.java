// Stand-in for the QaAdSdk ad network (com.zenretra.api): keeps the app id it was started with and hands out loaders.
package com.zenretra.api.comm;

import android.content.Context;

import com.zenretra.api.core.QaAdNative;

public class QaAdSdk {
    private static final QaAdSdk INSTANCE = new QaAdSdk();
    private static final AdManager MANAGER = new AdManager();
    private int appId;

    public static QaAdSdk instance() {
        return INSTANCE;
    }

    public static AdManager getAdManager() {
        return MANAGER;
    }

    public void initWith(Context context, int appId) {
        this.appId = appId;
    }

    /** True once initWith has been given an app id. */
    public static boolean isReady() {
        return INSTANCE.appId != 0;
    }

    public static class AdManager {
        public QaAdNative createAdNative(Context context) {
            return new QaAdNative();
        }
    }
}
