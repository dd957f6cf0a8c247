/*
 * Has no container, so a network gets null and an own ad always goes into a dialog; the
 * interstitial type gives that dialog theme 0 instead of the full-screen theme.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.util.List;

/** An interstitial: it shows itself over the activity as soon as it loads, as wide as the place's user config asks. */
public class SdkInterstitialNativeAd extends BasicAd {

    public SdkInterstitialNativeAd(Activity activity, String adId) {
        super(activity, adId, null, AdType.AD_TYPE_INTERSTITIAL);
    }

    @Override
    protected void createView(List<AdNativeInfoBean> adInfoList) {
        showOwnAd(context, null);
    }
}
