/*
 * Gates three android.util.Log levels behind one static open flag, which starts true; while the
 * flag is false every call writes nothing.
 */
package sdk.core.util.log;

import android.util.Log;

/** The SSP SDK's log; SdkManager.setIsOpenLog turns it on or off. */
public class SdkLogger {
    public static boolean open = true;

    public static void info(String tag, String msg) {
        if (open) Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (open) Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (open) Log.e(tag, msg);
    }
}
