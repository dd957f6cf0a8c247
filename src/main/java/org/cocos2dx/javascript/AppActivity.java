/*
 * Hosts the Cocos2d-x game and adds a bottom ad container over its root layout. isShowBottomAd and
 * loadBottomBannerAd both go through showBottomAd. It stores the ad key, loads at once and starts
 * the reload timer; a null key stops the timer and empties the container. refreshBottomAd reposts
 * itself, so the timer runs until startTime(false) or onDestroy removes it.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallevel.base.supergold.SuperGoldHelper;
import com.dranero.happyfruitb.ad.cvr.CvrApkUtils;
import com.dranero.happyfruitb.manager.BusManager;
import com.dranero.happyfruitb.manager.CocosManager;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.eightbitlab.rxbus.Bus;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game host. While it lives the bus reaches the game through BusManager. When the game shows
 * again it is told to refresh, and the super red packet's follow-up goes on. On the game's
 * request it shares a score card and shows an ad along the bottom, reloaded every
 * BOTTOM_AD_REFRESH_MS while the timer runs (startTime).
 */
public class AppActivity extends Cocos2dxActivity {
    private static final long BOTTOM_AD_REFRESH_MS = 30_000;
    /**
     * Set in onCreate, so it points at the newest host.
     */
    private static AppActivity activity;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout bottomAd;
    /** The bottom ad's place key, null when none is shown. */
    private String bottomAdKey;
    /**
     * Kept together with the key, so each reload uses the same description.
     */
    private String bottomAdDesc = "";
    /**
     * Stays false through the first onResume, which follows onCreate, so the refresh work runs
     * only when the screen comes back.
     */
    private boolean shownBefore;
    private final Runnable refreshBottomAd = new Runnable() {
        @Override
        public void run() {
            // With no key the tick skips loading but still reposts itself.
            if (bottomAdKey != null) loadBottomAd();
            handler.postDelayed(this, BOTTOM_AD_REFRESH_MS);
        }
    };

    /** The running game host; null before the game starts. */
    public static AppActivity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        bottomAd = new FrameLayout(this);
        // mFrameLayout is the root that Cocos2dxActivity builds in super.onCreate, so this must
        // come after that call. Added last, the container sits above the game at the bottom.
        mFrameLayout.addView(bottomAd, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        BusManager.INSTANCE.registerBus(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shownBefore) {
            CocosManager.INSTANCE.refreshPage();
            // The apk that the super red packet's ad left behind is picked up before its follow-up.
            if (SuperGoldHelper.INSTANCE.isBeginning()) {
                CvrApkUtils.INSTANCE.copy(this, SuperGoldHelper.INSTANCE.getPlatform());
            }
            SuperGoldHelper.INSTANCE.onResume(this);
        }
        shownBefore = true;
    }

    @Override
    protected void onDestroy() {
        // Removes the pending refreshBottomAd, so no reload runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        clearBottomAd();
        Bus.INSTANCE.unregister(this);
        super.onDestroy();
    }

    public void toShare(String score, String percentage) {
        ScoreShareKt.shareScore(this, score, percentage);
    }

    /** The game's native ad along the bottom, for desc; false takes it away. */
    public void isShowBottomAd(boolean show, String desc) {
        showBottomAd(show ? AppAdService.INSTANCE.getGY_NATIVE_AD() : null, desc);
    }

    /** The banner along the bottom; false takes it away. */
    public void loadBottomBannerAd(boolean show) {
        showBottomAd(show ? AppAdService.INSTANCE.getREWARD_HOME_BOTTOM_BANNER() : null, "底部banner");
    }

    /** Runs or stops the bottom ad's reload timer: the game is in front again, or went away. */
    public void startTime(boolean run) {
        // Removing first keeps at most one pending tick however often this is called: two calls
        // with true leave a single reload 30 s away.
        handler.removeCallbacks(refreshBottomAd);
        if (run) handler.postDelayed(refreshBottomAd, BOTTOM_AD_REFRESH_MS);
    }

    private void showBottomAd(String adKey, String desc) {
        bottomAdKey = adKey;
        bottomAdDesc = desc;
        // A null key stops the timer and destroys the shown ads; otherwise the first load happens
        // at once and the next follows 30 s later.
        if (adKey == null) {
            startTime(false);
            clearBottomAd();
        } else {
            loadBottomAd();
            startTime(true);
        }
    }

    private void loadBottomAd() {
        String placeId = AppAdManger.Companion.getInstance().getAdPlaceId(bottomAdKey);
        // Loads into bottomAd at the full screen width in px.
        new SimpleGetSdkNativeExpressAdUtils().loadAd(this, placeId,
                getResources().getDisplayMetrics().widthPixels, 0, bottomAd, bottomAdDesc);
    }

    private void clearBottomAd() {
        for (int i = 0; i < bottomAd.getChildCount(); i++) {
            View child = bottomAd.getChildAt(i);
            // Only EAdNativeExpressView children get destroy(); other children are just removed.
            if (child instanceof EAdNativeExpressView) ((EAdNativeExpressView) child).destroy();
        }
        bottomAd.removeAllViews();
    }
}
