/*
 * Loads and shows an SDK interstitial native ad for a named trigger, choosing its placement id
 * from the trigger text. It reports the load, show and close events to tracking. Two static fields
 * are shared by all calls: a flag that blocks new requests while an ad is on screen, and today's
 * show count, which is also saved in shared preferences. The flag is set on show and cleared on
 * close. An optional callback hears the show and the close after the tracking for each has been
 * sent.
 */
package com.dranero.happyfruitb.ad;

import android.app.Activity;

import com.dallevel.buryingpoint.bean.BuryPointForViewShow;
import com.dranero.happyfruitb.GameApplication;
import com.dranero.sspsdk.ads.SdkInterstitialNativeAd;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.third.listener.abs.AbsAdListener;
import com.zendera.module_base.utils.CommonSharedUtils;
import com.zendera.module_base.utils.ScreenUtils;
import com.zendera.module_base.utils.StringUtils;

import java.util.List;

public class InterstitialAdUtils {

    //每天展示计数
    private static int todayTimes=0;
    //标记插屏广告是否正在展示
    private static boolean isShowingAd = false;

    /**
     * Both shorter overloads pass through to the three-argument one with no callback.
     */
    public static void showInterstitialAd(Activity context, String describe) {
        justShowInterstitialAd(context,describe);
    }

    public static void justShowInterstitialAd(Activity context, String describe) {
        justShowInterstitialAd(context,describe,null);
    }

    public static void justShowInterstitialAd(Activity context, String describe, CloseInterstitialAdCallBack closeInterstitialAdCallBack) {
        //当前页面正在展示插屏广告，直接return
        if (isShowingAd){
            return;
        }
        String adId;
        // One trigger text selects the orchard interstitial placement; every other text uses the
        // wallet web placement.
        if ("弹窗关闭-插屏".equals(describe)){
            adId = AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getORCHARD_CONFIG_INTERSTITIAL());
        }else {
            adId = AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getWALLET_WEB_INSERTAD());
        }

        // An empty placement id means nothing is requested and no callback ever fires.
        if (!StringUtils.isEmpty(adId)) {
            final SdkInterstitialNativeAd interstitialNativeAd = new SdkInterstitialNativeAd(context, adId);
            AdPlaceUserConfig config = new AdPlaceUserConfig();
            int screenRealWidth = ScreenUtils.getScreenRealWidth(context);
            // The width is the real screen width less 80 dp; e.g. 1080 px at density 3 gives 1080
            // − 240 = 840 px.
            config.setAdWidth(screenRealWidth - ScreenUtils.dip2px(context, 80));
            config.setAdHeight(0);
            interstitialNativeAd.setAdPlaceUserConfig(config);
            interstitialNativeAd.setAdListener(new AbsAdListener() {
                @Override
                public void onAdViewShow() {
                    super.onAdViewShow();
                    isShowingAd = true;
                    String todayDateString = StringUtils.getDateString4NoLine(System.currentTimeMillis());
                    // Stored as today's date string, an underscore and today's count, which goes on
                    // from the stored one of the same day and starts again on a new day.
                    String stored = CommonSharedUtils.getString(GameApplication.getApplication(), "key_interstitial_config", "");
                    // E.g. stored text of today's string plus "_3" gives 4, while any other stored
                    // text, including an earlier day's, gives 1. The part after the underscore
                    // must parse as an integer.
                    todayTimes = stored.startsWith(todayDateString + "_") ? Integer.parseInt(stored.substring(todayDateString.length() + 1)) + 1 : 1;
                    CommonSharedUtils.putString(GameApplication.getApplication(), "key_interstitial_config", todayDateString + "_" + todayTimes);

                    // Each event is tracked with the trigger text as the item id and the event
                    // name as the item name.
                    BuryPointForViewShow busyPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdViewShow, context.getClass());
                    busyPointForViewShow.setItemId(describe);
                    busyPointForViewShow.setItemName("onAdViewShow");
                    BuryingPointConstantUtils.INSTANCE.viewShow(context, busyPointForViewShow);

                    if (closeInterstitialAdCallBack!=null){
                        closeInterstitialAdCallBack.onViewShow();
                    }

                }

                @Override
                public void onAdClose() {
                    super.onAdClose();
                    // The flag is cleared before the callback runs, so a callback may request
                    // another ad straight away.
                    isShowingAd = false;

                    BuryPointForViewShow busyPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdClose, context.getClass());
                    busyPointForViewShow.setItemId(describe);
                    busyPointForViewShow.setItemName("onAdClose");
                    BuryingPointConstantUtils.INSTANCE.viewShow(context, busyPointForViewShow);

                    if (closeInterstitialAdCallBack!=null){
                        closeInterstitialAdCallBack.closeAd();
                    }

                }

                @Override
                public void onDataLoadSuccess(List<AdNativeInfoBean> list) {
                    super.onDataLoadSuccess(list);

                    BuryPointForViewShow busyPointForViewShow = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.AD.onAdLoad, context.getClass());
                    busyPointForViewShow.setItemId(describe);
                    busyPointForViewShow.setItemName("onDataLoadSuccess");
                    BuryingPointConstantUtils.INSTANCE.viewShow(context, busyPointForViewShow);

                }
            });
            // The listener is attached before loading so no event from the load is missed.
            interstitialNativeAd.loadAd();
        }
    }

    public static void onDestory() {

    }

    /**
     * closeAd runs after the showing flag is cleared, and onViewShow runs after the day's count is
     * saved.
     */
    public interface CloseInterstitialAdCallBack{
        void closeAd();
        void onViewShow();
    }

}
