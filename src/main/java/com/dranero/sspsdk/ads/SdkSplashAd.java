/*
 * An own ad fills the container with a skip control; whichever comes first, that control or the
 * timer, closes it.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.util.List;

/** A splash ad in the container: a network's splash, else an own ad that closes itself after SHOW_MS. */
public class SdkSplashAd extends BasicAd {
    public static final long SHOW_MS = 5000;

    public SdkSplashAd(Activity activity, String adId, ViewGroup container) {
        super(activity, adId, container, AdType.AD_TYPE_SPLASH);
    }

    @Override
    protected void createView(List<AdNativeInfoBean> adInfoList) {
        showOwnAd(context, container);
        // The timer closes with byUser true, so a timed-out splash still reports 11 and calls
        // onAdClose; the timer is never cancelled, but after a user close or destroyAd it finds
        // nothing to close.
        new Handler(Looper.getMainLooper()).postDelayed(() -> closeOwnAd(true), SHOW_MS);
    }
}
