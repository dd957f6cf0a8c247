/*
 * Wraps one ad's data and the BasicAd that loaded it, and turns the own-ad view's show and click
 * into status reports on that BasicAd. The image URL and description come straight from the data,
 * and the logo is a fixed platform icon. The shown flag makes the show report a one-time event per
 * bean, while every click reports again.
 */
package com.dranero.sspsdk.bean;

import android.view.View;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.utils.ClickActionDealUtils;
import com.dranero.sspsdk.ads.BasicAd;
import com.kwad.sdk.api.KsFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * One loaded ad: a network's ad object (GDT, Pangle "tt" or Kuaishou) when a network filled it,
 * else one of the SDK's own ads, whose show and click this bean reports to the ad server.
 */
public class AdNativeInfoBean implements AdNativeAdInfoImp {
    private final BasicAd basicAd;
    private final AdEmarNativeInfoDataImp data;
    private NativeExpressADView nativeExpressADView;
    private Object ttNativeExpressAd;
    private KsFeedAd ksFeedAd;
    private View showView;
    /**
     * False until the first dealViewShow and never reset, so a bean reports at most one show.
     */
    private boolean shown;

    public AdNativeInfoBean(BasicAd basicAd, AdEmarNativeInfoDataImp data) {
        this.basicAd = basicAd;
        this.data = data;
    }

    public AdEmarNativeInfoDataImp getData() {
        return data;
    }

    public NativeExpressADView getNativeExpressADView() {
        return nativeExpressADView;
    }

    /** The Pangle express ad; this build has no Pangle network, so it stays null. */
    public Object getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    /** The view that shows this ad's image. */
    public void setShowView(View showView) {
        this.showView = showView;
    }

    @Override
    public String getAdImageUrl() {
        return data.getImage_url();
    }

    @Override
    public String getAdDescription() {
        return data.getDescription();
    }

    @Override
    public int getAdLogo() {
        // A platform drawable id, the same for every ad; NativeExpressEmarView loads it as the
        // mark's icon.
        return android.R.drawable.ic_dialog_info;
    }

    /** Reports the click (9) and acts on it: deep link, download, landing page or browser. */
    @Override
    public void dealClick(View view) {
        // The report to basicAd comes before the click action, and every click reports again; view
        // supplies the Context the action starts from.
        basicAd.dealOtherStatusReport(9, "emarAdClick", data.getAd_id());
        ClickActionDealUtils.onAdClickEvent(view.getContext(), data, null);
    }

    /** Reports the first show (8); later calls do nothing. */
    public void dealViewShow() {
        if (shown) return;
        shown = true;
        basicAd.dealOtherStatusReport(8, "emarAdShow", data.getAd_id());
    }
}
