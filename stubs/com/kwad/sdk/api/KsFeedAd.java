// Stand-in for a Kuaishou feed ad: a placeholder view that reports show (on attach) and click.
package com.kwad.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class KsFeedAd {
    private final long posId;
    private AdInteractionListener listener;

    KsFeedAd(long posId) {
        this.posId = posId;
    }

    /** The placeholder has no video. */
    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        TextView view = new TextView(context);
        view.setText("快手广告 " + posId);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(200);
        view.setBackgroundColor(Color.rgb(129, 199, 132));
        view.setTextColor(Color.BLACK);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        /**
         * Never called here, as the placeholder has no dislike control; Kuaishou's feed view calls
         * it when its dislike button is tapped.
         */
        void onDislikeClicked();
    }
}
