/*
 * Holds at most one of several kinds of native ad and picks which to show when render() runs: the
 * SDK's own view first, then a NativeExpressADView, then a KsFeedAd's feed view. The setters only
 * store a value; nothing is laid out until render(). bindClickView forwards outside taps to
 * whatever render() attached. destroy() drops every reference, so the view must be set up again
 * before another render.
 */
package com.dranero.sspsdk.ads.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dranero.sspsdk.ads.BasicAd;
import com.dranero.sspsdk.bean.EAdSize;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.dranero.sspsdk.callback.EAdNativeExpressMediaListener;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/** The view the app adds for one native express ad; it holds whichever ad it was given and shows it on render(). */
public class EAdNativeExpressView extends FrameLayout {
    /**
     * For LayoutParams, -1 is MATCH_PARENT and -2 is WRAP_CONTENT; render() reads the values back
     * through getWidth and getHeight.
     */
    private EAdSize adSize = new EAdSize(-1, -2);
    private NativeExpressADView gdtAdView;
    private boolean gdtAdVideo;
    private EAdNativeExpressMediaListener mediaListener;
    private Object ttAd;
    private KsFeedAd ksFeedAd;
    private NativeExpressEmarView expressEmarView;
    private EAdNativeExpressListener expressEmarListener;
    private BasicAd basicAd;

    public EAdNativeExpressView(Context context) {
        super(context);
    }

    public void setAdSize(EAdSize adSize) {
        this.adSize = adSize;
    }

    public void setGdtAdView(NativeExpressADView gdtAdView) {
        this.gdtAdView = gdtAdView;
    }

    public void setGdtAdVideo(boolean gdtAdVideo) {
        this.gdtAdVideo = gdtAdVideo;
    }

    public void setMediaListener(EAdNativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /** A Pangle express ad; this build has no Pangle network to render it. */
    public void setTTAd(Object ttAd) {
        this.ttAd = ttAd;
    }

    public void setKsFeedAd(KsFeedAd ksFeedAd) {
        this.ksFeedAd = ksFeedAd;
    }

    public void setExpressEmarListener(EAdNativeExpressListener listener) {
        this.expressEmarListener = listener;
    }

    public void setBasicAd(BasicAd basicAd) {
        this.basicAd = basicAd;
    }

    public void setExpressEmarView(NativeExpressEmarView expressEmarView) {
        this.expressEmarView = expressEmarView;
    }

    public NativeExpressEmarView getExpressEmarView() {
        return expressEmarView;
    }

    /** True for the SDK's own ad, which the SDK renders itself. */
    public boolean isCustomNativeAd() {
        return expressEmarView != null;
    }

    /**
     * Puts the ad's view in; an own ad tells its listener once its image shows, a network's ad
     * tells the listener given with setExpressEmarListener at once.
     */
    public void render() {
        // Clearing first lets render() be called again without stacking a second copy.
        removeAllViews();
        LayoutParams lp = new LayoutParams(adSize.getWidth(), adSize.getHeight());
        if (expressEmarView != null) {
            addView(expressEmarView, lp);
            expressEmarView.render();
            return;
        }
        // When more than one is set, the NativeExpressADView wins over the KsFeedAd; a ttAd alone
        // leaves view null and fails the render.
        View view = gdtAdView != null ? gdtAdView : ksFeedAd != null ? ksFeedAd.getFeedView(getContext()) : null;
        if (view == null) {
            // With nothing to show, the listener gets onRenderFail and the view stays empty.
            if (expressEmarListener != null) expressEmarListener.onRenderFail(this);
            return;
        }
        addView(view, lp);
        if (expressEmarListener != null) expressEmarListener.onRenderSuccess(this);
    }

    /** Taps on the click views count as taps on the ad. */
    public void bindClickView(NativeAdContainer container, List<View> clickViews) {
        // A null list binds nothing.
        if (clickViews == null) return;
        for (View v : clickViews) {
            v.setOnClickListener(x -> {
                // The tap is replayed on the own view if there is one, otherwise on the first
                // child render() added, so the ad's own click handling runs; with nothing rendered
                // the tap is dropped.
                View ad = expressEmarView != null ? expressEmarView : getChildCount() > 0 ? getChildAt(0) : null;
                if (ad != null) ad.performClick();
            });
        }
    }

    /** Image ads have nothing to resume; only a network's video ad would. */
    public void resumeAd() {
    }

    public void destroy() {
        removeAllViews();
        // Only the NativeExpressADView gets an explicit destroy call; the other ads are simply
        // released.
        if (gdtAdView != null) gdtAdView.destroy();
        gdtAdView = null;
        ksFeedAd = null;
        ttAd = null;
        expressEmarView = null;
        expressEmarListener = null;
        mediaListener = null;
        // Clearing the listeners and basicAd keeps this view from holding them after the ad is
        // gone.
        basicAd = null;
    }
}
