/*
 * rewardVerify is set only by onOwnAdClosed, which closeOwnAd calls when the user closes an own
 * ad, and nothing here resets it.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;

import com.dranero.adcommon.ads.info.AdType;

/**
 * A reward ad: after onDataLoadSuccess the app calls showAd(activity); closing the shown ad earns
 * the reward, so isRewardVerify() is true by the time the listener hears onAdClose.
 */
public class SdkRewardVideoAd extends BasicAd {
    private boolean rewardVerify;

    public SdkRewardVideoAd(Activity activity, String adId) {
        super(activity, adId, null, AdType.AD_TYPE_REWARD_VIDEO);
    }

    public boolean isRewardVerify() {
        return rewardVerify;
    }

    @Override
    protected void onOwnAdClosed() {
        rewardVerify = true;
        // The reward report 12 goes out before closeOwnAd sends the close report 11.
        dealOtherStatusReport(12, "reward");
    }
}
