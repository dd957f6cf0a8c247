// Stand-in for QaAdSdk's ad loader: answers a splash request on the main thread with a placeholder ad or an error.
package com.zenretra.api.core;

import android.os.Handler;
import android.os.Looper;

import com.zenretra.api.comm.QaAdSdk;
import com.zenretra.api.core.splash.QaSplashAd;

public class QaAdNative {

    /** Fails when the SDK was not started or the code id is empty; timeoutMs is moot, the answer is immediate. */
    public void loadSplashAd(final String codeId, final SplashAdListener listener, int timeoutMs) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!QaAdSdk.isReady()) {
                listener.onError("QaAdSdk not initialised");
            } else if (codeId == null || codeId.isEmpty()) {
                listener.onError("empty code id");
            } else {
                listener.onSplashAdLoad(new QaSplashAd(codeId));
            }
        });
    }

    public interface SplashAdListener {
        void onError(String msg);

        void onSplashAdLoad(QaSplashAd ad);
    }
}
