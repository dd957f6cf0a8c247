/*
 * Implementations supply the image URL, description and logo, and decide in dealClick what a click
 * on the given view does.
 */
package com.dranero.adcommon.ads.adbean;

import android.view.View;

/** What a page of the SDK's own ads shows and does. */
public interface AdNativeAdInfoImp {
    String getAdImageUrl();

    String getAdDescription();

    /** A drawable resource id for the ad logo. */
    int getAdLogo();

    void dealClick(View view);
}
