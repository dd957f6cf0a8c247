// Stand-in for Tencent X5's QbSdk: the stand-in WebView hands on to android.webkit, so settings are only kept.
package com.tencent.smtt.sdk;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> settings = new HashMap<>();

    public static void initTbsSettings(Map<String, Object> map) {
        settings.putAll(map);
    }
}
