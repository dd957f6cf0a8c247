/*
 * BasicAd.nextPlatform creates one implementation per channel and calls init, then loadAd;
 * BasicAd's own showAd and destroyAd call through to it.
 */
package com.dranero.sspsdk.ads.adbean;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.sspsdk.ads.BasicAd;

/** One ad network's side of a load; it reports back through the BasicAd it was given. */
public interface IAdInterface {
    /**
     * BasicAd passes its own ad type as both type arguments.
     */
    void init(Context context, ViewGroup adContainer, BasicAd baseAd, AdType initChannelType, AdType currentChannelType, AdWeightInfoBean adWeightInfoBean);

    /**
     * BasicAd passes the channel's place id first and its own place id second.
     */
    void loadAd(String adOtherPlaceId, String placeId);

    void showAd(Activity activity);

    boolean onBack(int keyCode, KeyEvent event);

    void destroyAd();
}
