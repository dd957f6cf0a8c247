/*
 * Loads and shows a splash ad through QaAdSdk and reports each outcome to the owning BasicAd.
 * loadAd handles only the splash channel type; any other type is passed straight to the next
 * platform. requestSplashAd starts the load, shows the ad in the container once it arrives and
 * runs a 10 second timer alongside. The isSplashResult flag, shared by the callbacks and the
 * timer, lets the timer fall back to the next platform only when no error, show or
 * unusable-context result has arrived first.
 */
package com.dranero.sspsdk.ads.impl;

import sdk.core.util.log.SdkLogger;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.dranero.adcommon.ads.info.AdType;
import com.zenretra.api.comm.QaAdSdk;
import com.zenretra.api.core.QaAdNative;
import com.zenretra.api.core.splash.QaSplashAd;

import java.util.ArrayList;

public class CbxAdsImpl extends BaseAdsImpl {
    /**
     * Reset to false before each request, set by the error, show and bad-context paths, and read
     * by the timer.
     */
    private boolean isSplashResult = false;//开屏是否已有结果，用于超时判断
    private void requestSplashAd(final String codeId) {
        SdkLogger.info(TAG, "请求鸿典开屏 id=" + codeId);
        // Empties the container before a new splash is drawn into it.
        if (mAdContainer!=null){
            mAdContainer.removeAllViews();
        }
        QaAdNative adNativeLoader = QaAdSdk.getAdManager().createAdNative(mContext);
        adNativeLoader.loadSplashAd(codeId, new QaAdNative.SplashAdListener() {
            @Override
            public void onError(String msg) {
                SdkLogger.info(TAG, "onError s:" + msg);
                // Reports status 7 with the message, marks a result, then moves on to the next
                // platform.
                basicAd.dealOtherStatusReport(7, "splashAdFailed", "error code: errorMsg:" + msg);
                isSplashResult = true;
                basicAd.nextPlatform();
            }

            @Override
            public void onSplashAdLoad(QaSplashAd qaSplashAd) {
                //收到推广数据后展示开屏
                basicAd.dealOtherStatusReport(6, "splashAdload");
                if (basicAd.getAdListener() != null) {
                    // Signals load success with an empty list, since the splash is drawn by the
                    // SDK itself rather than built from records.
                    basicAd.getAdListener().onDataLoadSuccess(new ArrayList<>());
                }
                // Showing needs a live Activity, so a null, non-Activity or finishing context
                // counts as a failure and falls through to the next platform.
                if (mContext == null || !(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
                    isSplashResult = true;
                    basicAd.dealOtherStatusReport(7, "splashAdShow", "mcontext is error " + mContext);
                    basicAd.nextPlatform();
                    return;
                }
                qaSplashAd.showSplashAd((Activity) mContext, mAdContainer, new QaSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        SdkLogger.info(TAG, "onAdClicked");
                        basicAd.dealOtherStatusReport(9, "onAdClicked");
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdViewClick();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        SdkLogger.info(TAG, "onAdShow");
                        basicAd.dealOtherStatusReport(8, "splashAdShow");
                        // Marks a result so the timer does nothing when it fires.
                        isSplashResult = true;
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdViewShow();
                        }
                    }

                    @Override
                    public void onAdDismissed() {
                        SdkLogger.info(TAG, "onAdDismissed");
                        if (basicAd.getAdListener() != null) {
                            basicAd.getAdListener().onAdClose();
                        }

                    }

                });

            }
        }, 5000);
        //启动计时器
        long timeout = 10000;
        long countDownInterval = 1000;
        // Fires once after 10000 ms, and onTick ignores the 1000 ms ticks. If nothing has set
        // isSplashResult by then, it reports a timeout, moves to the next platform and tells the
        // listener with code -1.
        CountDownTimer timer = new CountDownTimer(timeout, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                SdkLogger.info(TAG, "cbx开屏计时器 到点  isSplashResult=" + isSplashResult);
                if (!isSplashResult) {
                    isSplashResult = true;
                    basicAd.dealOtherStatusReport(7, "reward video onSdkError", "error code: errorMsg:time out");
                    basicAd.nextPlatform();
                    if (basicAd.getAdListener() != null) {
                        basicAd.getAdListener().onDataLoadAdFailed(-1, "cbx splash time out");
                    }
                }
            }
        };
        timer.start();    //需要调用start方法启动
        //动态上报点开启
        basicAd.dealOtherStatusReport(10 * 1000, "Ad start load", "");
    }


    @Override
    public void loadAd(String adOtherPlaceId, String placeId) {
        SdkLogger.info(TAG, "进入load方法 adOtherPlaceId:" + adOtherPlaceId + "  placeId:" + placeId);
        // replace removes every "_new", so an id such as "123_new" becomes "123".
        if (adOtherPlaceId != null && adOtherPlaceId.contains("_new")) {
            adOtherPlaceId = adOtherPlaceId.replace("_new", "");
        }
        if (initChannelType == AdType.AD_TYPE_SPLASH) {
            try {
                // Clears the previous request's result so the new timer can act.
                isSplashResult = false;
                requestSplashAd(adOtherPlaceId);
            } catch (Exception e) {
                e.printStackTrace();
                basicAd.nextPlatform();
            }

        } else
            basicAd.nextPlatform();
    }
}
