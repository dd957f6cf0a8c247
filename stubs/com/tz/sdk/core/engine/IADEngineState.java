// Stand-in for the Coral ad SDK's engine state callback (com.tz.sdk).
package com.tz.sdk.core.engine;

public interface IADEngineState {
    void onFailed(int code, String msg);

    void onIdle();

    void onStarted();

    void onStarting();
}
