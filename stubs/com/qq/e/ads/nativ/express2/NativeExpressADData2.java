// Stand-in for GDT's express 2.0 ad: a placeholder view that reports render, exposure (on attach) and click.
package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;

public class NativeExpressADData2 {
    private final NativeExpressADView view;
    private AdEventListener listener;

    NativeExpressADData2(Context context, String label) {
        view = new NativeExpressADView(context, label);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onClick();
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onExposed();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** The placeholder is an image ad. */
    public boolean isVideoAd() {
        return false;
    }

    /** Never called for an image ad. */
    public void setMediaListener(MediaEventListener listener) {
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public View getAdView() {
        return view;
    }

    public void render() {
        // Always reports success, posted to the main looper, whereas GDT's render can end in
        // onRenderFail; onAdClosed is never called here either.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRenderSuccess();
        });
    }
}
