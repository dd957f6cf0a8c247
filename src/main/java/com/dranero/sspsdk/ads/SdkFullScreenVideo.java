/*
 * Adds nothing to BasicAd but the full-video type; the container goes to the network, while an own
 * ad shows in a full-screen dialog because showAd passes no target.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;

/** A full-screen ad: after onDataLoadSuccess the app calls showAd(activity); it shows until closed. */
public class SdkFullScreenVideo extends BasicAd {

    public SdkFullScreenVideo(Activity activity, String adId, ViewGroup container) {
        super(activity, adId, container, AdType.AD_TYPE_FULL_VIDEO);
    }
}
