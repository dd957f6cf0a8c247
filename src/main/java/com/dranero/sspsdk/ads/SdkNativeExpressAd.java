/*
 * Turns a list of loaded native ad records into wrapper views and hands them to the express
 * listener. createView builds one EAdNativeExpressView per record, sized from the constructor's
 * width and height. Each view is filled from whichever source its record carries: a GDT view, a TT
 * ad, a Ks feed ad, or else a NativeExpressEmarView laid out with layoutType. setExpressAdListener
 * also installs a click-only AdListener on the base ad, which forwards clicks to the listener
 * together with the first view built. Listeners must be set before createView, because they are
 * copied into each view when it is built.
 */
package com.dranero.sspsdk.ads;

import sdk.core.util.log.SdkLogger;

import android.content.Context;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdLayoutType;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.ads.view.NativeExpressEmarView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.bean.EAdSize;
import com.dranero.sspsdk.callback.AdListener;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.dranero.sspsdk.callback.EAdNativeExpressMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.ArrayList;
import java.util.List;

public class SdkNativeExpressAd extends BasicAd {

    /**
     * Receives loaded views, no-fill errors and clicks; while it is null, results from createView
     * are not delivered anywhere.
     */
    private EAdNativeExpressListener expressAdListener;

    private EAdNativeExpressMediaListener mediaListener;

    private EAdNativeExpressView eAdNativeExpressView;

    /**
     * The first constructor sets width to -1 and leaves height at Java's default 0, the third sets
     * -1 and -2, and the second takes both from the caller; the pair goes unchanged into each
     * view's EAdSize.
     */
    private int adWidth;
    private int adHeight;

    private AdLayoutType layoutType;

    /**
     * Records that carry no third-party ad are laid out with the ONE_IMAGE layout.
     */
    public SdkNativeExpressAd(Context context, String adId, ViewGroup container) {
        super(context, adId, container, AdType.AD_TYPE_INFO);
        adWidth = -1;
        layoutType = AdLayoutType.ONE_IMAGE;
        this.container = container;
    }

    public SdkNativeExpressAd(Context context, String adId, ViewGroup container, int adWidth, int adHeight, AdLayoutType layoutType) {
        super(context, adId, container, AdType.AD_TYPE_INFO);
        this.container = container;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.layoutType = layoutType;
    }

    public SdkNativeExpressAd(Context context, String adId, ViewGroup container, AdLayoutType layoutType) {
        super(context, adId, container, AdType.AD_TYPE_INFO);
        adWidth = -1;
        adHeight = -2;
        this.layoutType = layoutType;
        this.container = container;
    }

    @Override
    protected void createView(List<AdNativeInfoBean> adInfoList) {
        // Stays null when the input is null or empty, which the listener branch below turns into a
        // no-fill error.
        List<EAdNativeExpressView> infoAdViewList = null;
        if (adInfoList != null && !adInfoList.isEmpty()) {
            infoAdViewList = new ArrayList<>();
            for (AdNativeInfoBean adInfoBean : adInfoList) {
                EAdNativeExpressView adNativeExpressView = new EAdNativeExpressView(context);
                adNativeExpressView.setAdSize(new EAdSize(adWidth, adHeight));
                // Checks run in the order GDT view, TT ad, Ks feed ad, so a record carrying more
                // than one is handled by the first match only.
                if (adInfoBean.getNativeExpressADView() != null) {
                    //表明是广点通的广告
                    NativeExpressADView nativeExpressADView = adInfoBean.getNativeExpressADView();
                    adNativeExpressView.setGdtAdView(nativeExpressADView);
                    //这种情况下才是广点通视频的逻辑
                    if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                        adNativeExpressView.setGdtAdVideo(true);
                        adNativeExpressView.setMediaListener(mediaListener);
                    }
                } else if (adInfoBean.getTtNativeExpressAd() != null) {
                    //表明是穿山甲的广告
                    adNativeExpressView.setTTAd(adInfoBean.getTtNativeExpressAd());
                    adNativeExpressView.setExpressEmarListener(expressAdListener);
                    // The TT view receives this ad object as well as the express listener.
                    adNativeExpressView.setBasicAd(this);
                }else if (adInfoBean.getKsFeedAd() != null) {
                    SdkLogger.info(TAG, "这次是快手广告");
                    //表明是快手的广告
                    adNativeExpressView.setKsFeedAd(adInfoBean.getKsFeedAd());
                    adNativeExpressView.setExpressEmarListener(expressAdListener);
                    adNativeExpressView.setBasicAd(this);
                } else {
                    // Fallback for records with no third-party ad: the SDK's own view gets the ad
                    // id, the express listener and the place config, and is attached to the
                    // wrapper.
                    NativeExpressEmarView expressEmarView = new NativeExpressEmarView(context, layoutType, adInfoBean, adNativeExpressView);
                    expressEmarView.setAdId(adId);
                    expressEmarView.setAdExpressListener(expressAdListener);
                    expressEmarView.setAdPlaceConfig(this.getAdPlaceConfig());
                    adNativeExpressView.setExpressEmarView(expressEmarView);
                }
                infoAdViewList.add(adNativeExpressView);
            }
        }
        if (infoAdViewList != null && !infoAdViewList.isEmpty()) {
            //记录第一个view，点击时使用
            eAdNativeExpressView = infoAdViewList.get(0);
        }
        // A null or empty input gives a null list and a no-fill error NO_FILL. A non-empty input
        // always gives a non-empty list. Without a listener the built views are dropped.
        if (expressAdListener != null) {
            if (infoAdViewList == null) {
                expressAdListener.onNoAD(new EAdError(NO_FILL, "对不起，没有广告填充"));
            } else {
                expressAdListener.onADLoaded(infoAdViewList);
            }
        }
    }

    public void setMediaListener(EAdNativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }


    public int getAdHeight() {
        return adHeight;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public EAdNativeExpressListener getExpressAdListener() {
        return expressAdListener;
    }

    @Override
    protected void onNoDefaultAd(int channelRequestLimit, String adId) {
        super.onNoDefaultAd(channelRequestLimit, adId);
        if (expressAdListener != null) {
            expressAdListener.onNoAD(new EAdError(NO_FILL, "对不起，没有广告填充"));
        }
    }

    /**
     * Also replaces the base ad's AdListener, so one set earlier through setAdListener is dropped;
     * only the click callback does any work, and load, failure, show and close events are ignored
     * here.
     */
    public void setExpressAdListener(EAdNativeExpressListener expressAdListener) {
        this.expressAdListener = expressAdListener;
        // 整体广告的点击转给模块广告的监听
        setAdListener(new AdListener() {
            @Override
            public void onDataLoadSuccess(List<AdNativeInfoBean> adInfoList) {

            }

            @Override
            public void onDataLoadAdFailed(int code, String message) {

            }

            @Override
            public void onAdViewShow() {

            }

            @Override
            public void onAdClose() {

            }

            // Reports the click with the recorded first view, then lets that view's own-SDK child
            // handle it; createView attaches that child only in its fallback branch, so for GDT,
            // TT or Ks views only the listener call runs.
            @Override
            public void onAdViewClick() {
                SdkLogger.info(TAG, "==============================模块广告中的头条图片部分==========特殊处理1");
                if (SdkNativeExpressAd.this.expressAdListener !=null){
                    SdkNativeExpressAd.this.expressAdListener.onADClicked(eAdNativeExpressView);
                    SdkLogger.info(TAG, "==============================模块广告中的头条图片部分==========特殊处理2");
                }
                if (eAdNativeExpressView!=null){
                    NativeExpressEmarView expressEmarView = eAdNativeExpressView.getExpressEmarView();
                    if (expressEmarView!=null) {
                        expressEmarView.dealClick();
                    }
                }
            }
        });
    }

}
