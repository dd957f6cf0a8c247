/*
 * Base class for the channel-specific ad loaders, supplying stored state and no-op defaults for
 * IAdInterface. init must run first: it stores the context, container, owning BasicAd, both
 * channel types and the weight record that subclasses read while loading. loadAd only records the
 * two ids. showAd and destroyAd do nothing, and onBack returns false so the back key is not
 * consumed.
 */
package com.dranero.sspsdk.ads.impl;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.sspsdk.ads.BasicAd;
import com.dranero.sspsdk.ads.adbean.IAdInterface;

/**
 * 第三方类执行的基类
 */
public abstract class BaseAdsImpl implements IAdInterface {

    /**
     * Built from getClass(), so it holds the runtime subclass name, such as CbxAdsImpl, rather
     * than this class's name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected Context mContext;
    protected ViewGroup mAdContainer;
    protected BasicAd basicAd;
    protected AdWeightInfoBean currentAdWeightInfoBean;
    //    定义 自定义的广告类型
    protected AdType initChannelType, currentChannelType;
    //    点位id
    protected String mAdId;

    protected String mOtherPlaceId;

    @Override
    public void init(Context context, ViewGroup adContainer, BasicAd baseAd, AdType initChannelType, AdType currentChannelType, AdWeightInfoBean adWeightInfoBean) {
        this.mContext = context;
        this.mAdContainer = adContainer;
        this.basicAd = baseAd;
        this.initChannelType = initChannelType;
        this.currentChannelType = currentChannelType;
        this.currentAdWeightInfoBean = adWeightInfoBean;
    }


    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        this.mAdId = placeId;
        this.mOtherPlaceId = adOtherPlaceId;
    }

    @Override
    public void showAd(Activity activity) {

    }

    @Override
    public boolean onBack(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void destroyAd() {

    }


}
