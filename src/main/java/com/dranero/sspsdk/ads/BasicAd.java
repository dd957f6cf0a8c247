/*
 * Holds the state of one load from start to end: loadAd fetches and ranks the channels,
 * nextPlatform walks them with channelIndex, and loadOwnAds is the last resort. The listener, user
 * config and customNative must be set before loadAd, since onStartLoad fires at once and every
 * request reads them through params(). Subclasses change only the ends: createView decides what
 * happens when own ads arrive, and onOwnAdClosed runs before a user close is reported. A destroyed
 * flag, cleared by loadAd and set by destroyAd, makes late server replies and channel hand-offs do
 * nothing.
 */
package com.dranero.sspsdk.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp;
import com.dranero.adcommon.ads.info.AdLayoutType;
import com.dranero.adcommon.ads.info.AdType;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.bean.AdWeightInfoBean;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.adbean.IAdInterface;
import com.dranero.sspsdk.ads.view.NativeExpressEmarView;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;
import com.dranero.sspsdk.sdk.SdkManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sdk.core.util.log.SdkLogger;

/**
 * One ad place's load: the place's channels come from the ad server (ad/config) and are tried
 * from the highest weight down, each through its network's IAdInterface, which reports back with
 * dealOtherStatusReport and moves on with nextPlatform. When no channel is left, the SDK's own
 * ads (ad/list) serve the place; with none of those either, the load fails with code 10000.
 * Status reports go to ad/report: 6 load, 7 fail, 8 show, 9 click, 11 close, 12 reward,
 * 10000 start.
 */
public abstract class BasicAd {
    /**
     * Public so callers can tell a no-fill failure from other failure codes.
     */
    public static final int NO_FILL = 10000;
    /**
     * One Gson is shared by all instances; it parses both the config and each own ad.
     */
    private static final Gson GSON = new Gson();

    /**
     * getClass() is the subclass, so a splash load is tagged SdkSplashAd.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected String adId;
    protected ViewGroup container;
    protected final AdType adType;
    private AdListener adListener;
    private AdPlaceUserConfig adPlaceUserConfig;
    private boolean customNative;
    private AdPlaceConfigBean adPlaceConfig;
    /**
     * Starts empty, not null, so nextPlatform called before any config goes straight to the own
     * ads.
     */
    private List<AdWeightInfoBean> channels = new ArrayList<>();
    /**
     * Index of the next channel to try; it only grows during a load and is reset to 0 when a
     * config arrives.
     */
    private int channelIndex;
    /**
     * The channel now loading, or null once all are spent; reports attach its type and place id
     * only while it is set.
     */
    private AdWeightInfoBean currentChannel;
    /**
     * The network ad of currentChannel; showAd uses it when set and otherwise falls back to the
     * own ad.
     */
    private IAdInterface channelAd;
    private List<AdNativeInfoBean> ownAds;
    /**
     * The frame showOwnAd built; while it is non-null a second showOwnAd does nothing, and
     * closeOwnAd has something to remove.
     */
    private View ownAdView;
    /**
     * Non-null only when the own ad went into a dialog rather than a container.
     */
    private Dialog ownAdDialog;
    private boolean destroyed;

    /**
     * container may be null; the interstitial and reward ads pass none.
     */
    public BasicAd(Context context, String adId, ViewGroup container, AdType type) {
        this.context = context;
        this.adId = adId;
        this.container = container;
        this.adType = type;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdPlaceUserConfig(AdPlaceUserConfig config) {
        this.adPlaceUserConfig = config;
    }

    /** Asks for ads the app renders itself (sent with the own-ad request). */
    public void setCustomNative(boolean customNative) {
        this.customNative = customNative;
    }

    public AdPlaceConfigBean getAdPlaceConfig() {
        return adPlaceConfig;
    }

    /** May be called from any thread; the results come on the main thread. */
    public void loadAd() {
        // Clearing the flag lets the same object load again after destroyAd.
        destroyed = false;
        if (adListener != null) adListener.onStartLoad();
        SdkManager.getInstance().request("ad/config", params(), data -> {
            if (destroyed) return;
            // A null reply is replaced by a default config rather than parsed.
            adPlaceConfig = data == null ? new AdPlaceConfigBean() : GSON.fromJson(data, AdPlaceConfigBean.class);
            channels = new ArrayList<>(adPlaceConfig.getChannels());
            // Highest weight first: weights 30, 50, 20 become 50, 30, 20.
            Collections.sort(channels, (a, b) -> b.getWeight() - a.getWeight());
            int limit = adPlaceConfig.getRequestLimit();
            // A limit of 0 or less keeps every channel; a limit of 2 on those three keeps 50 and
            // 30; a limit at or above the count changes nothing.
            if (limit > 0 && limit < channels.size()) channels = channels.subList(0, limit);
            // The walk restarts for each config, even if an earlier load left the index further
            // on.
            channelIndex = 0;
            nextPlatform();
        });
    }

    /** Moves to the next channel that this build has a network for, or to the own ads. */
    public void nextPlatform() {
        // A network that reports after destroyAd cannot start the next channel.
        if (destroyed) return;
        // Cleared first so that, if no channel takes over, showAd falls back to the own ad.
        channelAd = null;
        while (channelIndex < channels.size()) {
            // Post-increment: the index already points past this channel, so a later call from the
            // network moves on instead of retrying it.
            AdWeightInfoBean channel = channels.get(channelIndex++);
            IAdInterface ad = SdkManager.getInstance().createChannelAd(channel.getType());
            // A type this build has no network for is skipped without a report.
            if (ad == null) continue;
            // The network's SDK is started with the channel's app id before the ad is set up.
            SdkManager.getInstance().initChannel(context, channel.getType(), channel.getAppId());
            currentChannel = channel;
            channelAd = ad;
            // The network reports to this BasicAd; the place's type is passed as both type
            // arguments.
            ad.init(context, container, this, adType, adType, channel);
            ad.loadAd(channel.getOtherPlaceId(), adId);
            // Only one channel loads at a time; the walk resumes only when the network calls
            // nextPlatform.
            return;
        }
        // With no channel current, reports from the own-ad path carry no channel fields.
        currentChannel = null;
        loadOwnAds();
    }

    private void loadOwnAds() {
        Map<String, Object> p = params();
        // Only this request carries customNative; the config and report requests do not.
        p.put("customNative", customNative);
        SdkManager.getInstance().request("ad/list", p, data -> {
            if (destroyed) return;
            List<AdNativeInfoBean> ads = new ArrayList<>();
            // Anything but a JSON array, including null, yields an empty list.
            if (data != null && data.isJsonArray()) {
                for (JsonElement e : data.getAsJsonArray()) {
                    ads.add(new AdNativeInfoBean(this, GSON.fromJson(e, AdEmarNativeInfoDataImp.class)));
                }
            }
            if (ads.isEmpty()) {
                // channels.size() is the count after the request limit, and it includes channels
                // skipped for lacking a network.
                onNoDefaultAd(channels.size(), adId);
                return;
            }
            ownAds = ads;
            // The load report goes out before the listener hears of success, and createView runs
            // last, so a format that shows itself does so after the listener has the list.
            dealOtherStatusReport(6, "emarAdLoad");
            if (adListener != null) adListener.onDataLoadSuccess(ads);
            createView(ads);
        });
    }

    /** The own ads arrived; a format that shows itself does it here. */
    protected void createView(List<AdNativeInfoBean> adInfoList) {
    }

    /** Neither the channels (channelRequestLimit were tried) nor the own ads filled the place. */
    protected void onNoDefaultAd(int channelRequestLimit, String adId) {
        // For 3 channels the message reads "3 channels tried".
        dealOtherStatusReport(7, "noAd", channelRequestLimit + " channels tried");
        if (adListener != null) adListener.onDataLoadAdFailed(NO_FILL, "对不起，没有广告填充");
    }

    /** Shows what was loaded: the channel's ad, else the first own ad. */
    public void showAd(Activity activity) {
        // With no channel ad and no own ads, showOwnAd returns without showing anything.
        if (channelAd != null) channelAd.showAd(activity);
        else showOwnAd(activity, null);
    }

    public void destroyAd() {
        destroyed = true;
        if (channelAd != null) channelAd.destroyAd();
        channelAd = null;
        // false removes the own ad without the close report or onAdClose.
        closeOwnAd(false);
    }

    public void dealOtherStatusReport(int code, String event) {
        // The two-argument form sends an empty message.
        dealOtherStatusReport(code, event, "");
    }

    public void dealOtherStatusReport(int code, String event, String msg) {
        Map<String, Object> p = params();
        p.put("code", code);
        p.put("event", event);
        p.put("msg", msg);
        if (currentChannel != null) {
            p.put("channelType", currentChannel.getType());
            p.put("otherPlaceId", currentChannel.getOtherPlaceId());
        }
        // No callback is passed, so nothing here waits for or reads the reply.
        SdkManager.getInstance().request("ad/report", p, null);
    }

    /**
     * Shows the first own ad with a close control, in target or else in a dialog over the
     * activity, and reports the show; a tap reports the click and acts on it.
     */
    protected void showOwnAd(Context ctx, ViewGroup target) {
        // Nothing happens without own ads, while one is already shown, or after destroyAd.
        if (ownAds == null || ownAds.isEmpty() || ownAdView != null || destroyed) return;
        AdNativeInfoBean ad = ownAds.get(0);
        // Always a one-image layout, whatever format this load is.
        NativeExpressEmarView view = new NativeExpressEmarView(ctx, AdLayoutType.ONE_IMAGE, ad, null);
        view.setAdId(adId);
        view.setAdPlaceConfig(adPlaceConfig);
        view.setOnClickListener(v -> {
            // The view handles the click before the listener hears of it.
            view.dealClick();
            if (adListener != null) adListener.onAdViewClick();
        });
        view.render();
        FrameLayout frame = new FrameLayout(ctx);
        // A configured width above 0 is used, for example 600 px; otherwise -1, MATCH_PARENT, and
        // the height below is -2, WRAP_CONTENT.
        int width = adPlaceUserConfig != null && adPlaceUserConfig.getAdWidth() > 0 ? adPlaceUserConfig.getAdWidth() : -1;
        frame.addView(view, new FrameLayout.LayoutParams(width, -2, Gravity.CENTER));
        TextView close = new TextView(ctx);
        // A dialog gets a close label and a container gets a skip label.
        close.setText(target == null ? "关闭" : "跳过");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x99000000);
        close.setPadding(24, 12, 24, 12);
        // A tap on the control counts as a user close, so it reports and tells the listener.
        close.setOnClickListener(v -> closeOwnAd(true));
        frame.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        // Set before the view is attached, so the guard above already blocks a second show.
        ownAdView = frame;
        if (target != null) {
            // Anything already in the container is cleared first.
            target.removeAllViews();
            target.addView(frame, -1, -1);
        } else {
            // Interstitials use theme 0, the context's default dialog theme; every other format
            // gets a full-screen theme with no title bar.
            ownAdDialog = new Dialog(ctx, adType == AdType.AD_TYPE_INTERSTITIAL ? 0 : android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            // The back key and outside touches cannot close it; only the close control or
            // destroyAd can.
            ownAdDialog.setCancelable(false);
            ownAdDialog.setContentView(frame);
            ownAdDialog.show();
        }
        // The show report and onAdViewShow come only after the view is attached.
        ad.dealViewShow();
        if (adListener != null) adListener.onAdViewShow();
    }

    /** Takes the shown own ad away; byUser reports the close and tells the listener. */
    protected void closeOwnAd(boolean byUser) {
        // A second call, or a call with nothing shown, does nothing, so the later of the splash
        // timer and a user tap finds nothing left to do.
        if (ownAdView == null) return;
        if (ownAdDialog != null) ownAdDialog.dismiss();
        else if (ownAdView.getParent() instanceof ViewGroup) ((ViewGroup) ownAdView.getParent()).removeView(ownAdView);
        ownAdView = null;
        // Both are cleared so a later showOwnAd can show again.
        ownAdDialog = null;
        if (!byUser) return;
        // The subclass hook runs before the close report and onAdClose; the reward ad depends on
        // this order to have its flag set when the listener asks.
        onOwnAdClosed();
        dealOtherStatusReport(11, "emarAdClose");
        if (adListener != null) adListener.onAdClose();
    }

    /** Called before the listener hears that the own ad closed. */
    protected void onOwnAdClosed() {
    }

    private Map<String, Object> params() {
        // Base request info from SdkManager, extended with the place, the format name such as
        // AD_TYPE_SPLASH, and the user size when a config is set.
        Map<String, Object> p = SdkManager.getInstance().requestInfo();
        p.put("placeId", adId);
        p.put("adType", adType.name());
        if (adPlaceUserConfig != null) {
            p.put("adWidth", adPlaceUserConfig.getAdWidth());
            p.put("adHeight", adPlaceUserConfig.getAdHeight());
        }
        return p;
    }
}
