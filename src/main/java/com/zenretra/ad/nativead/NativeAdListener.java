package com.zenretra.ad.nativead;

import android.view.View;

import java.util.List;

/**
 *   原生回调
 */
public interface NativeAdListener {
    /**
     * Receives the container's accumulated list of ad views.
     */
    void onAdLoaded(List<View> adViews);
    
    /**
     *   广告加载失败
     */
    void onAdFailed();
    
    /**
     * adViewHash is the closed ad view's hashCode.
     */
    void onAdClosed(Object adViewHash);
}
