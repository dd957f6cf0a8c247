// Stand-in for QaAdSdk's splash ad: a placeholder in the container that reports show, click and, after 3 s, dismiss.
package com.zenretra.api.core.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class QaSplashAd {
    public static final long SHOW_MS = 3000;
    private final String codeId;

    public QaSplashAd(String codeId) {
        this.codeId = codeId;
    }

    public void showSplashAd(Activity activity, final ViewGroup container, final AdInteractionListener listener) {
        final TextView view = new TextView(activity);
        view.setText("开屏广告 " + codeId);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(255, 183, 77));
        view.setTextColor(Color.BLACK);
        view.setOnClickListener(v -> listener.onAdClicked());
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            container.removeView(view);
            listener.onAdDismissed();
        }, SHOW_MS);
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismissed();
    }
}
