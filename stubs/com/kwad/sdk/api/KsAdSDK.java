// Stand-in for the Kuaishou ad SDK entry (com.kwad.sdk.api.KsAdSDK): starts with an app id and hands out the loader.
package com.kwad.sdk.api;

import android.content.Context;

public class KsAdSDK {
    private static final KsLoadManager LOAD_MANAGER = new KsLoadManager();
    static String appId;

    public static boolean init(Context context, SdkConfig config) {
        appId = config.appId;
        return appId != null && !appId.isEmpty();
    }

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }
}
