/*
 * Both sizes start at 0; showOwnAd treats a width of 0 or less as full width, while params() sends
 * the raw values whenever a config is set.
 */
package com.dranero.sspsdk.ads.adbean;

/** The size in px the app wants for a place's ad; sent with the own-ad request and used for the interstitial's width. */
public class AdPlaceUserConfig {
    private int adWidth;
    private int adHeight;

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }
}
