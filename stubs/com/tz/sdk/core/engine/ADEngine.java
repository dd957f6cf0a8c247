// Stand-in for the Coral ad SDK's engine (com.tz.sdk): starts at once with a config that has a context, else fails.
package com.tz.sdk.core.engine;

import android.content.Context;

public class ADEngine {
    public static final int STATE_IDLE = 0;
    public static final int STATE_FAILED = 1;
    public static final int STATE_STARTING = 2;
    public static final int STATE_STARTED = 3;

    private static ADEngine instance;
    private int state = STATE_IDLE;

    private ADEngine() {
    }

    public static synchronized ADEngine getInstance(Context context) {
        if (instance == null) {
            instance = new ADEngine();
        }
        return instance;
    }

    public void start(ADEngineConfig config, IADEngineState listener) {
        if (config == null || config.context == null) {
            state = STATE_FAILED;
            if (listener != null) listener.onFailed(STATE_FAILED, "no config");
            return;
        }
        state = STATE_STARTING;
        if (listener != null) listener.onStarting();
        state = STATE_STARTED;
        if (listener != null) listener.onStarted();
    }

    /** 0 idle, 1 start failed, 2 starting, 3 started. */
    public int getState() {
        return state;
    }
}
