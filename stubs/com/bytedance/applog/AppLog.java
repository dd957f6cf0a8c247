// Stand-in for ByteDance AppLog (analytics): takes its settings and the user's id, and sends nothing.
package com.bytedance.applog;

import android.content.Context;

public class AppLog {
    public static void init(Context context, InitConfig initConfig) {
    }

    public static void setUserUniqueID(String id) {
    }
}
