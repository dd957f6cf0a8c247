// Stand-in for ByteDance Hume (reads the channel written into the APK): no channel is written here.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
