/*
 * Both public getters go through one take(), which drives the shared AdListManager singleton. It
 * points the manager at the given place, starts a load at the requested width, tags the load with
 * a page description and then takes whatever ad the manager has ready.
 */
package com.dranero.happyfruitb.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.utils.AdListManager;

/**
 * Hands out native ads rendered ahead of time for the reward dialogs and the "me" page. Each
 * request takes the ready ad, if any, and starts rendering the next one, so the first request
 * gets null and the caller loads an ad itself.
 */
public class RewardDialogHelper {
    private static final RewardDialogHelper instance = new RewardDialogHelper();

    public static RewardDialogHelper getInstance() {
        return instance;
    }

    public EAdNativeExpressView getDialogAdNativeExpressView(Context context, String adId, int width, String subPageName) {
        return take(context, adId, width, subPageName);
    }

    public EAdNativeExpressView getUserAdNativeExpressView(Context context, String adId, int width) {
        return take(context, adId, width, "我的页面");
    }

    private EAdNativeExpressView take(Context context, String adId, int width, String desc) {
        // An empty or null place id returns at once and leaves the manager untouched.
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        AdPlaceUserConfig config = new AdPlaceUserConfig();
        config.setAdWidth(width);
        AdListManager manager = AdListManager.getInstance();
        manager.setAdPlace(new String[]{adId});
        // Passing the application context keeps the loader from holding the calling activity.
        manager.startLoadAd(context.getApplicationContext(), config);
        manager.desc = desc;
        return manager.consumeAd();
    }
}
