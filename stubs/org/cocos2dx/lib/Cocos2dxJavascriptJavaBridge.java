// Stand-in for the Cocos2d-x JS bridge: no script engine; each script the game is told is kept, in order, for tests and the start to read.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> told = new ArrayList<>();

    public static synchronized void evalString(String script) {
        // Cocos2d-x runs the script in its JavaScript engine, but here it is only logged and kept.
        Log.i("Cocos2dxJsBridge", script);
        told.add(script);
    }

    /** What the game has been told so far, oldest first. */
    public static synchronized List<String> told() {
        return new ArrayList<>(told);
    }

    public static synchronized void clear() {
        told.clear();
    }
}
