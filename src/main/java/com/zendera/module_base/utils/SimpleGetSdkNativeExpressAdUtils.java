/*
 * Loads one native express ad for a place id into a caller's container and reports the outcome
 * through an optional AdCallBack. loadAd builds the ad with the given size and renders the first
 * ad that arrives. On render success the ad is swapped into the container on the UI thread and
 * adOk is called. Every failure path (no ad, an empty list, a null view, a render failure or an
 * exception) goes to noImgAd, which destroys and clears the container and calls noAd. The callback
 * field is read only when a result arrives, so it can be set any time before then.
 */
package com.zendera.module_base.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dallevel.buryingpoint.bean.BusyPointForClickVo;
import com.dranero.adcommon.ads.info.AdLayoutType;
import com.dranero.sspsdk.ads.EAdError;
import com.dranero.sspsdk.ads.SdkNativeExpressAd;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;

import java.util.List;

public class SimpleGetSdkNativeExpressAdUtils {

    /**
     * May stay null; results then only change the container.
     */
    private AdCallBack adCallBack;




    /**
     * Width is always set. An imgHeight of 0 or less leaves the height unset in the config. desc
     * becomes the item name in click tracking.
     */
    public void loadAd(FragmentActivity context, String adPlace, int imgWidth, int imgHeight, ViewGroup adRootView, String desc) {
        // The ad view fills the container width and wraps its content height, using the one-image
        // layout.
        SdkNativeExpressAd expressAd = new SdkNativeExpressAd(context, adPlace, adRootView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, AdLayoutType.ONE_IMAGE);
        AdPlaceUserConfig adPlaceUserConfig = new AdPlaceUserConfig();
        adPlaceUserConfig.setAdWidth(imgWidth);
        if (imgHeight > 0)
            adPlaceUserConfig.setAdHeight(imgHeight);
        expressAd.setCustomNative(true);
        expressAd.setAdPlaceUserConfig(adPlaceUserConfig);
        expressAd.setExpressAdListener(new EAdNativeExpressListener() {
            @Override
            public void onADLoaded(List<EAdNativeExpressView> impAdViews) {
                try {
                    if (impAdViews == null || impAdViews.isEmpty()) {
                        noImgAd(context, adRootView);
                        return;
                    }
                    // Only the first ad in the list is rendered; any others are ignored.
                    EAdNativeExpressView adView = impAdViews.get(0);
                    if (adView != null) {
                        adView.render();
                    } else
                        noImgAd(context, adRootView);
                } catch (Exception e) {
                    e.printStackTrace();
                    noImgAd(context, adRootView);
                }
            }

            @Override
            public void onRenderSuccess(EAdNativeExpressView view) {
                renderSuccess(context, view, adRootView);
            }

            @Override
            public void onRenderFail(EAdNativeExpressView eAdNativeExpressView) {
                noImgAd(context, adRootView);
            }

            @Override
            public void onADExposure(EAdNativeExpressView view) {
            }

            // Clicks send a tracking event whose item name is the desc passed to loadAd, empty for
            // the shorter overloads.
            @Override
            public void onADClicked(EAdNativeExpressView view) {
                //信息流广告点击埋点
                BusyPointForClickVo busyPointForClickVo = BusyPointForClickVo.Companion.createBusyPointForClickVo(BusyPointButtonViewQuery.Home.BTN_MESSAGE_AD, context.getClass());
                busyPointForClickVo.setItemName(desc);
                busyPointForClickVo.setItemId("message_ad_click");
                BuryingPointConstantUtils.INSTANCE.buttonClick(context, busyPointForClickVo);
            }

            @Override
            public void onADClosed(EAdNativeExpressView view) {
            }

            @Override
            public void onADLeftApplication(EAdNativeExpressView view) {
            }

            @Override
            public void onADOpenOverlay(EAdNativeExpressView view) {
            }

            @Override
            public void onADCloseOverlay(EAdNativeExpressView view) {
            }

            @Override
            public void onNoAD(EAdError error) {
                noImgAd(context, adRootView);
            }
        });
        expressAd.loadAd();
    }

    public void loadAd(FragmentActivity context, String adPlace, int imgWidth, ViewGroup adRootView) {
        // This overload passes height 0, which leaves the height unset, and the next one passes an
        // empty desc.
        loadAd(context, adPlace, imgWidth, 0, adRootView);
    }

    public void loadAd(FragmentActivity context, String adPlace, int imgWidth, int imgHeight, ViewGroup adRootView) {
        loadAd(context, adPlace, imgWidth, imgHeight, adRootView, "");
    }


    private void renderSuccess(final FragmentActivity activity, final EAdNativeExpressView eAdNativeExpressView, ViewGroup adRootView) {
        if (eAdNativeExpressView == null) {
            noImgAd(activity, adRootView);
            return;
        }
        // View changes are posted to the UI thread, which Android requires for touching views,
        // whichever thread the callback came on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // adOk fires before the view is attached to the container.
                if (adCallBack != null)
                    adCallBack.adOk(eAdNativeExpressView);
                if (adRootView != null) {
                    // Old ad children are destroyed before they are removed.
                    clearImgAdAndDestroyAd(adRootView);
                    // A view that still has a parent cannot be added to another one, so it is
                    // detached first.
                    ViewGroup viewGroup = (ViewGroup) eAdNativeExpressView.getParent();
                    if (viewGroup != null)
                        viewGroup.removeView(eAdNativeExpressView);
                    // A RelativeLayout container also centers the ad; other containers add it with
                    // default layout.
                    if (adRootView instanceof RelativeLayout) {
                        RelativeLayout layout = (RelativeLayout) adRootView;
                        layout.setGravity(Gravity.CENTER);
                        layout.addView(eAdNativeExpressView);//加载容器
                    } else
                        adRootView.addView(eAdNativeExpressView);
                }
            }
        });
    }


    private static void clearImgAdAndDestroyAd(ViewGroup adRootView) {
        //销毁广告
        if (adRootView != null) {
            // Ad children are destroyed first, then removeAllViews drops every child, ad or not.
            int count = adRootView.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View view = adRootView.getChildAt(i);
                    if (view instanceof EAdNativeExpressView) {
                        EAdNativeExpressView adView = (EAdNativeExpressView) view;
                        adView.destroy();//销毁广告
                    }
                }
            }
            adRootView.removeAllViews();
        }
    }

    private void noImgAd(FragmentActivity activity, ViewGroup adRootView) {
        // Also runs on the UI thread, and it clears the container so no earlier ad remains after a
        // failure.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adCallBack != null)
                    adCallBack.noAd();
                if (adRootView != null)
                    clearImgAdAndDestroyAd(adRootView);
            }
        });
    }


    public void setAdCallBack(AdCallBack adCallBack) {
        this.adCallBack = adCallBack;
    }

    public interface AdCallBack {
        void noAd();

        void adOk(EAdNativeExpressView view);
    }

}
