/*
 * A FrameLayout that loads a native ad for one slot from a cached AdModel, racing a primary ad
 * against one backup across the GDT and ks SDKs. The constructor posts an AdLoadTask, which may
 * also post one for the backup and then starts its SDK request. The listener classes record
 * per-slot states (subAdState, firstAdState: 1 loaded, 2 failed) and send message 304, where the
 * handler decides once. Message 258 renders GDT data, 288 builds ks views and 153 fails the load.
 * Views reach NativeAdListener.onAdLoaded, and tracking URLs go out through reportUrls.
 */
package com.zenretra.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.ad.model.AdModel;
import com.zenretra.ad.model.CachedAd;
import com.zenretra.ad.cache.AdCache;
import com.zenretra.base.net.HttpReporter;
import com.zenretra.base.codec.PayloadEncoder;
import com.zenretra.base.util.DisplayUtils;
import com.zenretra.hads.http.request.ReportRequest;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.MediaEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.status.SDKStatus;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class NativeAdContainer2 extends FrameLayout {

    /**
     * Held weakly so the container does not keep the Context alive; destroy2 clears it, after
     * which get() returns null.
     */
    private WeakReference<Context> contextRef;
    private String slotId;
    protected NativeAdListener listener;

    /**
     * 原始广告
     */
    private AdModel primaryAd;

    /**
     * 优先使用的备用广告
     */
    private AdModel secondaryAd;

    /**
     * 状态
     */
    int subAdState;

    /**
     * 状态
     */
    int firstAdState;

    /**
     * Cache map keyed by slot id plus "_nativeModel"; a null or empty map fails the load in the
     * constructor before anything is posted.
     */
    private HashMap<String, CachedAd> adCache;
    /**
     * Set once 304 has made a decision, so later 304 messages from slower loads are ignored.
     */
    private boolean loadFinished;
    private NativeExpressAD2 nativeExpressAd;

    private VideoStateListener mediaListener;

    /**
     * GDT results kept for the 304 decision: SUBAD results go into subAdDataList, other non-NOFILL
     * results into firstAdDataList.
     */
    List<NativeExpressADData2> subAdDataList;
    List<NativeExpressADData2> firstAdDataList;
    /**
     * A single ks list shared by both slots; whichever ks load finished last is the one shown.
     */
    List<KsFeedAd> ksFeedAds;

    /**
     * Raw list collecting every rendered or created view; it is passed as-is to onAdLoaded and is
     * only ever added to here.
     */
    private List adViews = new ArrayList();

    public NativeAdContainer2(Context context, String slotId, NativeAdListener listener) {
        super(context);
        this.slotId = slotId;
        this.listener = listener;
        contextRef = new WeakReference<>(context);

        // An empty cache means no ad is configured, so failure is reported at once and no handler
        // message is posted.
        adCache = AdCache.getCache(context);
        if (adCache == null || adCache.size() <= 0) {
            if (listener != null) {
                listener.onAdFailed();
            }
            return;
        }
        // A missing key makes get() return null and the .model access throw, as does a null
        // slotId; both land in the catch and fail the load.
        try {
            // 没有配置广告，直接返回失败
            primaryAd = adCache.get(slotId.trim() + "_nativeModel").model;
        } catch (Exception e) {
            if (listener != null) listener.onAdFailed();
            return;
        }
        try {
            if (primaryAd == null) {
                // 没有广告，直接返回失败
                if (listener != null) listener.onAdFailed();
            } else {
                // handler is a field initializer, so it already exists here; the load runs later
                // on the main looper, after the constructor returns.
                handler.post(new AdLoadTask(primaryAd));
            }
        } catch (Exception e) {
            // If posting the task throws, failure is delivered through the View's own post queue,
            // and failing that, by calling the listener directly.
            try {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (NativeAdContainer2.this.listener != null) NativeAdContainer2.this.listener.onAdFailed();
                    }
                });
            } catch (Exception e1) {
                try {
                    if (listener != null) listener.onAdFailed();
                } catch (Exception e2) {
                    if (listener != null) listener.onAdFailed();
                }
            }
        }
    }

    public final void setMediaListener(VideoStateListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Called when a candidate fails to load. A NOFILL ad is not in the race, so its
     * failure is final. A SUBAD or FIRSTAD failure is marked as state 2 and the handler
     * re-decides.
     */
    void dispatchAd(AdModel ad) {
        // 当前广告失败：没有备用时回调失败，否则记录状态后重新选择
        if (ad.adType == AdModel.AdType2.NOFILL.code) {
            if (listener != null) {
                listener.onAdFailed();
            }
        } else {
            // An ad of any other type changes no state, yet 304 is still sent; the decision then
            // sees the states as they were.
            if (ad.adType == AdModel.AdType2.SUBAD.code) {
                subAdState = 2;
            } else if (ad.adType == AdModel.AdType2.FIRSTAD.code) {
                firstAdState = 2;
            }
            handler.sendEmptyMessage(304);
        }

    }

    /**
     * Bound to the main looper, so every case below, including the decision and listener calls it
     * makes, runs on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decision table: subAdState 1 shows primaryAd whatever the backup did; subAdState 2
            // with firstAdState 1 shows secondaryAd; both 2 fails. Any other pair waits, e.g.
            // primary still 0 and backup 1 makes this 304 do nothing until the primary fails and
            // sends 304 again.
            if (msg.what == 304) {
                if (loadFinished) {
                    return;
                }
                if (subAdState == 1) {
                    loadFinished = true;
                    if (primaryAd != null) {
                        // The winner's stored results are re-sent as 258 or 288 so rendering
                        // happens in its own handler pass; missing results or an unknown dspType
                        // fail the load even though the state said loaded.
                        if (primaryAd.dspType.equals("qa_gdt")) {
                            // pendingAd is left as is here, so the 258 render reports primaryAd's
                            // URLs unless pendingAd was set earlier.
                            if (subAdDataList != null) {
                                Message showMessage = Message.obtain();
                                showMessage.what = 258;
                                showMessage.obj = subAdDataList;
                                handler.sendMessage(showMessage);
                            } else {
                                if (listener != null) {
                                    listener.onAdFailed();
                                }
                            }
                        } else if (primaryAd.dspType.equals("qa_ks")) {
                            if (ksFeedAds != null) {
                                pendingAd = primaryAd;

                                Message showMessage = Message.obtain();
                                showMessage.what = 288;
                                showMessage.obj = ksFeedAds;
                                handler.sendMessage(showMessage);
                            } else {
                                if (listener != null) {
                                    listener.onAdFailed();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                        }
                        // End URLs of the chosen ad are reported whether or not it had results to
                        // show.
                        reportUrls(primaryAd.endUrls);
                    } else {
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                } else if (subAdState == 2 && firstAdState == 1) {
                    loadFinished = true;
                    if (secondaryAd != null) {
                        if (secondaryAd.dspType.equals("qa_gdt")) {
                            if (firstAdDataList != null) {
                                // pendingAd is set so the 258 render reports the backup's URLs
                                // instead of primaryAd's.
                                pendingAd = secondaryAd;
                                Message showMessage = Message.obtain();
                                showMessage.what = 258;
                                showMessage.obj = firstAdDataList;
                                handler.sendMessage(showMessage);
                            } else {
                                if (listener != null) {
                                    listener.onAdFailed();
                                }
                            }
                        } else if (secondaryAd.dspType.equals("qa_ks")) {
                            if (ksFeedAds != null) {
                                pendingAd = secondaryAd;

                                Message showMessage = Message.obtain();
                                showMessage.what = 288;
                                showMessage.obj = ksFeedAds;
                                handler.sendMessage(showMessage);
                            } else {
                                if (listener != null) {
                                    listener.onAdFailed();
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                        }
                        reportUrls(secondaryAd.endUrls);
                    } else {
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                } else if (subAdState == 2 && firstAdState == 2) {
                    loadFinished = true;
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            } else if (msg.what == 153) {
                // 只做回调一次
                if (listener != null) {
                    listener.onAdFailed();
                    // Nulling the listener makes later 153 messages, and later null-checked
                    // listener calls, no-ops, so this path reports failure at most once.
                    NativeAdContainer2.this.listener = null;
                }
            } else if (msg.what == 258) {
                try {
                    List<NativeExpressADData2> nativeExpressADDataList = (List<NativeExpressADData2>) msg.obj;
                    // Null items never render; every other item answers once, with or without a view.
                    final int toRender = nativeExpressADDataList.size() - Collections.frequency(nativeExpressADDataList, null);
                    // A one-element array lets the anonymous listeners count finished renders;
                    // e.g. three items with one null give toRender 2, and onAdLoaded fires on the
                    // second onRenderSuccess.
                    final int[] rendered = {0};
                    // A backup that won the race is in pendingAd; its URLs are the ones to report.
                    final AdModel shownAd = pendingAd != null ? pendingAd : primaryAd;
                    // Each item gets its listeners before render() is called, so its render
                    // callbacks find them in place.
                    for (final NativeExpressADData2 nativeExpressADData : nativeExpressADDataList) {
                        //防止广告返回子item为空
                        if (nativeExpressADData == null) continue;
                        // Video items get a media listener whose callbacks do nothing.
                        if (nativeExpressADData.isVideoAd()) {
                            nativeExpressADData.setMediaListener(new MediaEventListener() {
                                @Override
                                public void onVideoCache() {
                                }

                                @Override
                                public void onVideoStart() {
                                }

                                @Override
                                public void onVideoPause() {
                                }

                                @Override
                                public void onVideoComplete() {
                                }

                                @Override
                                public void onVideoError() {
                                }

                                @Override
                                public void onVideoResume() {
                                }
                            });
                        }
                        nativeExpressADData.setAdEventListener(new AdEventListener() {
                            @Override
                            public void onClick() {
                                // Clicks and exposures report shownAd, fixed when this message was
                                // handled, not the pendingAd of that later moment.
                                reportUrls(shownAd.clickUrls);
                            }

                            @Override
                            public void onExposed() {
                                reportUrls(shownAd.exposureUrls);

                            }

                            @Override
                            public void onRenderSuccess() {
                                // A render without a view still counts toward toRender but adds
                                // nothing; rendered views are handed to the listener, so any
                                // children of this container are cleared.
                                if (nativeExpressADData.getAdView() != null) {
                                    adViews.add(nativeExpressADData.getAdView());
                                    if (getChildCount() > 0) {
                                        removeAllViews();
                                    }
                                }
                                reportUrls(shownAd.renderSuccessUrls);
                                // 全部渲染完成后回调; with no view among them the load fails once (153).
                                if (++rendered[0] == toRender) {
                                    if (adViews == null || adViews.isEmpty()) {
                                        handler.sendEmptyMessage(153);
                                    } else if (listener != null) {
                                        listener.onAdLoaded(adViews);
                                    }
                                }
                            }

                            @Override
                            public void onRenderFail() {
                                // One failed item fails the load once (153): the race is decided, so
                                // there is no other candidate to fall back to.
                                handler.sendEmptyMessage(153);
                            }

                            @Override
                            public void onAdClosed() {
                                if (listener != null) {
                                    // The hash matches the view delivered in adViews, so the
                                    // caller can tell which delivered view was closed.
                                    listener.onAdClosed(nativeExpressADData.getAdView().hashCode());
                                }
                            }
                        });
                        nativeExpressADData.render();
                    }
                    // Only null items: nothing renders, so the load fails once (153).
                    if (toRender == 0) handler.sendEmptyMessage(153);
                } catch (Throwable e) {
                    // A null or wrongly typed obj, or anything thrown while wiring or rendering
                    // items, ends here with a direct failure callback.
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            } else if (msg.what == 288) {
                try {
                    List<KsFeedAd> ksFeedAds = (List<KsFeedAd>) msg.obj;
                    for (KsFeedAd ksFeedAd : ksFeedAds) {
                        if (ksFeedAd == null) continue;
                        // Each ks ad plays muted and does not auto-start on mobile data.
                        ksFeedAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                                .videoSoundEnable(false)
                                .dataFlowAutoStart(false)
                                .build());
                        // Views are created directly rather than rendered, so each goes into
                        // adViews at once; after destroy2 the context passed here is null.
                        final View feedAdView = ksFeedAd.getFeedView(contextRef.get());
                        adViews.add(feedAdView);
                        if (ksFeedAd != null) {
                            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                                @Override
                                public void onDislikeClicked() {
                                    if (listener != null) {
                                        listener.onAdClosed(feedAdView.hashCode());
                                    }
                                }

                                @Override
                                public void onAdClicked() {
                                    // Click and exposure report pendingAd as read when the event
                                    // fires, so it has to be set before 288 is sent.
                                    if (pendingAd != null) {
                                        reportUrls(pendingAd.clickUrls);
                                    }
                                }

                                @Override
                                public void onAdShow() {
                                    if (pendingAd != null) {
                                        reportUrls(pendingAd.exposureUrls);
                                    }

                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.onAdFailed();
                            }
                        }
                    }
                    // If every entry was null, no views exist and the load fails once (153).
                    if (adViews == null || adViews.isEmpty()) {
                        handler.sendEmptyMessage(153);
                    } else {
                        listener.onAdLoaded(adViews);
                    }
                } catch (Throwable e) {
                    // A throwable without a message gives a null errorMessage, which reportError
                    // drops without sending.
                    reportError("11016 catch", e.getMessage());
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }
        }
    };

    /**
     * Starts one SDK request for its AdModel on the main looper; a task whose ad has backups first
     * posts a task for the backup, so both load together.
     */
    private final class AdLoadTask implements Runnable {

        private AdModel ad;

        public AdLoadTask(AdModel ad) {
            this.ad = ad;
        }

        @Override
        public void run() {
            if (ad == null) {
                if (listener != null) {
                    listener.onAdFailed();
                }
            } else {
                // Only "qa_gdt" and "qa_ks" start a request; any other value fails through the
                // listener directly, not through dispatchAd.
                if (ad.dspType.equals("qa_gdt")) {
                    try {
                        if (ad.hasBackupAd()) {
                            // 有备用广告时同时加载
                            AdModel backupModel = findBackupAd();
                            if (backupModel != null) {
                                // secondaryAd is the field findBackupAd just set, the same model
                                // it returned.
                                handler.post(new AdLoadTask(secondaryAd));
                            }
                        }
                        // Errors in backup lookup or GDT init are only reported as "11008 catch";
                        // the load below is still attempted.
                        if (DisplayUtils.parseSdkVersion(SDKStatus.getIntegrationSDKVersion()) >= 1080) {
                            GDTADManager.getInstance().initWith(contextRef.get().getApplicationContext(), ad.appId);
                        }
                    } catch (Throwable e) {
                        reportError("11008 catch", e.toString());
                    }

                    try {
                        GdtLoadListener adLoadListener = new GdtLoadListener(NativeAdContainer2.this,ad);
                        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);

                        nativeExpressAd = new NativeExpressAD2(contextRef.get(), ad.placementId, adLoadListener);

                        VideoOption2.Builder videoOptions = new VideoOption2.Builder()
                                .setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.WIFI)   //[自动播放时网络判断相关支持: NEVER,WIFI,ALWAYS]
                                .setAutoPlayMuted(true)                                 //[设置播放期间是否静音]
                                .setDetailPageMuted(false);                             //[设置进入落地页时是否静音]

                        nativeExpressAd.setVideoOption2(videoOptions.build());

                        int screenWidth = contextRef.get().getResources().getDisplayMetrics().widthPixels;
                        int adWidthDp = DisplayUtils.getAdSize(contextRef.get(), screenWidth);
                        nativeExpressAd.setAdSize(adWidthDp, 0);

                        // Requests up to five ads; request URLs are reported only after loadAd
                        // returns without throwing.
                        nativeExpressAd.loadAd(5);
                        reportUrls(ad.requestUrls);
                    } catch (Throwable e) {
                        // Failures go through View.post to GdtLoadErrorRunnable, which reports and
                        // calls dispatchAd so the race can continue.
                        post(new GdtLoadErrorRunnable(NativeAdContainer2.this,e,ad));
                    }
                } else if (ad.dspType.equals("qa_ks")) {
                    // initFlag gates the request: a false init result or a thrown init both call
                    // dispatchAd, and no ks request follows.
                    boolean initFlag = false;
                    try {
                        if (ad.hasBackupAd()) {
                            // 有备用广告时同时加载
                            AdModel backupModel = findBackupAd();
                            if (backupModel != null) {
                                handler.post(new AdLoadTask(secondaryAd));
                            }
                        }
                        initFlag = KsAdSDK.init(contextRef.get(), new SdkConfig.Builder()
                                .appId(ad.appId)
                                .showNotification(true)
                                .build());
                        // An engine that did not start fails this ad as an init error does.
                        if (!initFlag) dispatchAd(ad);
                    } catch (Throwable e) {
                        reportError("11011", "init ks failure");
                        //初始化报错，调到下一个
                        dispatchAd(ad);
                    }
                    if (initFlag) {
                        try {
                            // placementId must parse as a long; a non-numeric value throws here
                            // and ends in KsLoadErrorRunnable.
                            KsScene scene = new KsScene.Builder(Long.valueOf(ad.placementId))
                                    .width(ViewGroup.LayoutParams.MATCH_PARENT)
                                    .adNum(5)
                                    .build();

                            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsFeedLoadListener(NativeAdContainer2.this,ad));
                            reportUrls(ad.requestUrls);
                        } catch (Throwable e) {
                            post(new KsLoadErrorRunnable(NativeAdContainer2.this,e,ad));
                        }
                    }

                } else {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }
        }
    }

    /**
     * The ad whose click and exposure URLs the ks listeners report; set before each 288, and
     * before a 258 for a GDT backup.
     */
    AdModel pendingAd;

    /**
     * Builds a JSON of adId, dspType, errorCode and errorMsg, encodes it with PayloadEncoder,
     * URL-encodes the result and sends it as the data query value on primaryAd.reportUrl. Errors
     * are always attributed to primaryAd, even when the backup failed, and any exception is
     * swallowed.
     */
    final void reportError(String errorCode, String errorMessage) {
        try {
            // Without a primary ad, report URL, ad id, code or message nothing is sent.
            if (primaryAd == null
                    || TextUtils.isEmpty(primaryAd.reportUrl)
                    || TextUtils.isEmpty(primaryAd.adId)
                    || errorCode == null || errorMessage == null) {
                return;
            }
            JSONObject errorJson = new JSONObject();
            errorJson.put("adId", primaryAd.adId);
            errorJson.put("dspType", primaryAd.dspType);
            errorJson.put("errorCode", errorCode);
            errorJson.put("errorMsg", errorMessage);
            String encodedResult = URLEncoder.encode(PayloadEncoder.encode(errorJson.toString()));
            ArrayList<String> errorReportUrls = new ArrayList<>();
            errorReportUrls.add(primaryAd.reportUrl + "?data=" + encodedResult);
            reportUrls(errorReportUrls);

        } catch (Exception e) {
        }
    }

    /**
     * Fires one request per URL through HttpReporter; a null list throws inside the try and is
     * only printed, so callers may pass unset URL lists. One URL that throws stops the rest of the
     * list.
     */
    static void reportUrls(ArrayList<String> urls) {
        try {
            for (String url : urls) {
                ReportRequest request = new ReportRequest();
                HttpReporter.send(url, 261, request, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the first non-null entry of primaryAd.backupAds into secondaryAd; with none, it
     * returns whatever secondaryAd already held, null at first.
     */
    private AdModel findBackupAd() {
        for (AdModel ad : primaryAd.backupAds) {
            if (ad != null) {
                secondaryAd = ad;
                break;
            }
        }
        return secondaryAd;
    }

    /**
     * Releases the listener, context and GDT loader reference and destroys each
     * NativeExpressADView in the given list; other view types, such as ks feed views, are left
     * alone, and exceptions are swallowed.
     */
    public final void destroy2(List<View> nativeExpressADViewList) {
        try {
            if (listener != null) {
                listener = null;
            }
            contextRef.clear();
            if (nativeExpressAd != null) {
                nativeExpressAd = null;
            }
            if (nativeExpressADViewList != null) {
                for (int i = 0; i < nativeExpressADViewList.size(); i++) {
                    View expressADView = nativeExpressADViewList.get(i);
                    if (expressADView instanceof NativeExpressADView) {
                        ((NativeExpressADView) expressADView).destroy();
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
