// Stand-in for Tencent X5's QbSdk: the stand-in WebView hands on to android.webkit, so the settings are not used.
package com.tencent.smtt.sdk;

import java.util.Map;

public class QbSdk {
    public static void initTbsSettings(Map<String, Object> map) {
    }
}
