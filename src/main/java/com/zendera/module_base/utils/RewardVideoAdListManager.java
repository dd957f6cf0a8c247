/*
 * A process-wide singleton whose three maps and list are guarded by its own lock. The ads map
 * holds a place's ad while it is loading or loaded. The loaded map holds its data once ready.
 * startLoadAd fills the gaps, and the SDK listener records success or drops the ad on failure so a
 * later startLoadAd retries that place. takeReadyAd moves a loaded ad to its caller and starts a
 * new load. The activity is held weakly, so once it is collected no new loads start until another
 * activity is given.
 */
package com.zendera.module_base.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dranero.sspsdk.ads.SdkRewardVideoAd;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;
import com.zendera.module_base.third.listener.abs.AbsAdListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reward video places to load ahead of time: each place gets one ad loaded and kept ready. Loading
 * needs an activity, so startLoadAd() without one waits for the first startLoadAd(activity). A
 * loaded ad is handed over to be played with takeReadyAd.
 */
public class RewardVideoAdListManager {
    private static final RewardVideoAdListManager instance = new RewardVideoAdListManager();
    /**
     * Keeps insertion order with no duplicates; no place is ever removed.
     */
    private final List<String> adPlaces = new ArrayList<>();
    /**
     * An entry exists from the start of a load until it fails or is handed over, so containsKey
     * stops a second load for the same place.
     */
    private final Map<String, SdkRewardVideoAd> ads = new HashMap<>();
    /**
     * Holds only places whose ad is in ads; the entry is removed on handover.
     */
    private final Map<String, List<AdNativeInfoBean>> loaded = new HashMap<>();
    private WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static RewardVideoAdListManager getInstance() {
        return instance;
    }

    public synchronized boolean isAdPlaceEmpty() {
        return adPlaces.isEmpty();
    }

    public synchronized void addAdPlace(String placeId) {
        // Empty or repeated ids are ignored, and adding a place does not start a load.
        if (!StringUtils.isEmpty(placeId) && !adPlaces.contains(placeId)) adPlaces.add(placeId);
    }

    /** Loads an ad for each place that has none loaded or loading. */
    public synchronized void startLoadAd() {
        Activity activity = activityRef.get();
        // A collected activity makes the call do nothing; nothing is queued for later.
        if (activity == null) return;
        for (String place : adPlaces) {
            if (ads.containsKey(place)) continue;
            // Each ad is bound to the activity that is current when its load starts.
            SdkRewardVideoAd ad = new SdkRewardVideoAd(activity, place);
            ads.put(place, ad);
            ad.setAdListener(new AbsAdListener() {
                @Override
                public void onDataLoadSuccess(List<AdNativeInfoBean> list) {
                    LogUtils.d("RewardVideoAdListManager", "ready: " + place);
                    // The SDK callbacks take the same lock as the public methods before touching
                    // the maps.
                    synchronized (RewardVideoAdListManager.this) {
                        loaded.put(place, list);
                    }
                }

                @Override
                public void onDataLoadAdFailed(int code, String msg) {
                    synchronized (RewardVideoAdListManager.this) {
                        // Dropping the ad lets the next startLoadAd retry this place; nothing here
                        // schedules a retry.
                        ads.remove(place);
                    }
                }
            });
            ad.loadAd();
        }
    }

    /**
     * Hands the ad loaded for placeId to listener, which hears onDataLoadSuccess on the main thread
     * as after its own load, and loads the next one for the place; null when none is loaded yet.
     */
    public synchronized SdkRewardVideoAd takeReadyAd(String placeId, AdListener listener) {
        // Removing first means a second caller for the same place gets null until the new load
        // completes.
        List<AdNativeInfoBean> list = loaded.remove(placeId);
        if (list == null) return null;
        SdkRewardVideoAd ad = ads.remove(placeId);
        // Replacing the listener sends the ad's later events, such as show, click and close, to
        // the caller instead of this manager.
        ad.setAdListener(listener);
        // Posting instead of calling lets the caller receive the ad before its listener fires, and
        // the callback runs without this lock held.
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataLoadSuccess(list));
        // The place is now missing from ads, so startLoadAd starts a new load for it with the
        // stored activity.
        startLoadAd();
        return ad;
    }

    public synchronized void startLoadAd(FragmentActivity activity) {
        // Replaces any earlier activity; every later load, for every place, uses this one.
        this.activityRef = new WeakReference<>(activity);
        startLoadAd();
    }
}
