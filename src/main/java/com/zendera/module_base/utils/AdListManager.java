/*
 * Keeps a shared queue of rendered native feed ads and refills it one request at a time, cycling
 * through a list of ad place ids. Callers set the place list with setAdPlace and the context and
 * config with startLoadAd before calling consumeAd. consumeAd takes the head of the queue and,
 * once the queue is empty, starts a background load for the next place id. Loaded ads are rendered
 * on the main thread, and each successful render enqueues the view and saves a height value for
 * layout. destroy drops the context, the config and the singleton.
 */
package com.zendera.module_base.utils;

import android.content.Context;

import com.dallevel.buryingpoint.bean.BusyPointForClickVo;
import com.dranero.sspsdk.ads.SdkNativeExpressAd;
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;
import com.zendera.module_base.third.listener.abs.AbsEAdNativeExpressListener;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 信息流广告获取管理类
 */
public class AdListManager {

    private static AdListManager instance;
    //请求广告位进度
    private int lastLoadPosition = 0;
    private String[] adPlaceArray;

    //维度的广告缓存对象
    private ConcurrentLinkedQueue<EAdNativeExpressView> expressViewQueue = new ConcurrentLinkedQueue<>();
    private static final String TAG = "AdListManager";
    private Context context;
    private AdPlaceUserConfig adPlaceUserConfig;
    public String desc;

    private AdListManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance; after destroy, a fresh
     * instance starts with an empty queue and position 0.
     */
    public synchronized static AdListManager getInstance() {
        if (instance == null) {
            instance = new AdListManager();
        }
        return instance;
    }

    //设置拉取的广告位列表
    public void setAdPlace(String[] adPlaceArray) {
        this.adPlaceArray = adPlaceArray;
    }

    /**
     * 保存拉取广告所需的上下文和配置
     */
    public void startLoadAd(Context context, AdPlaceUserConfig adPlaceUserConfig) {
        this.context = context;
        this.adPlaceUserConfig = adPlaceUserConfig;
    }

    private void pullAdFromServer() {
        if (adPlaceArray == null) {
            return;
        }
        // An empty array stops here, which also keeps the modulo below from dividing by zero; a
        // position left over from a longer array set earlier also stops here.
        if (adPlaceArray.length <= lastLoadPosition) {
            return;
        }

        LogUtils.d(TAG, "===========准备拉取广告：lastLoadPosition:" + lastLoadPosition + "  广告位id：" + adPlaceArray[lastLoadPosition]);

        final SdkNativeExpressAd expressAd = new SdkNativeExpressAd(context, adPlaceArray[lastLoadPosition], null);
        lastLoadPosition++;
        // For example, with three place ids the requests go to positions 0, 1, 2, 0, 1 and so on.
        lastLoadPosition = lastLoadPosition % adPlaceArray.length;
        expressAd.setAdPlaceUserConfig(adPlaceUserConfig);

        final long startRenderTime = System.currentTimeMillis();
        //开启自定义渲染
        expressAd.setCustomNative(true);
        expressAd.setExpressAdListener(new AbsEAdNativeExpressListener() {
            @Override
            public void onADLoaded(List<EAdNativeExpressView> ads) {
                if (ads != null && !ads.isEmpty()) {
                    for (EAdNativeExpressView eAdNativeExpressView : ads) {
                        LogUtils.d(TAG, "onADLoaded current consume time:" + (System.currentTimeMillis() - startRenderTime));
                        // The load runs on a background executor, so rendering is posted back to
                        // the main thread.
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                eAdNativeExpressView.render();
                            }
                        });
                    }
                }
            }

            @Override
            public void onRenderSuccess(EAdNativeExpressView eAdNativeExpressView) {
                LogUtils.d(TAG, "onRenderSuccess current consume time:" + (System.currentTimeMillis() - startRenderTime) + " 队列：" + expressViewQueue.size());
                // The view is queued even when the context check below returns early.
                expressViewQueue.offer(eAdNativeExpressView);
                // Destroyed while the ad was on its way: there is no context left to size it with.
                if (context == null) return;

                // Measuring with an unspecified size in both directions lets the view report the
                // height it wants.
                eAdNativeExpressView.measure(0, 0);
                // Converts the height to a 750-wide design scale and adds 20. For example, a width
                // of 360dp and a height of 100dp give designScale = 750/360 ≈ 2.083 and adHeight ≈ 100 ×
                // 2.083 + 20 ≈ 228.3, stored as a string.
                double designScale = 750.0 / ScreenUtils.px2dip(context, ScreenUtils.getScreenRealWidth(context));
                double adHeight = ScreenUtils.px2dip(context, eAdNativeExpressView.getMeasuredHeight()) * designScale + 20;
                // Each successful render overwrites this saved value, so it reflects the most
                // recent ad.
                MultiChannelSharedUtil.setParam(context, "EAdNativeExpressViewHight", String.valueOf(adHeight));
                if (delayConsumeAd != null) {
                    delayConsumeAd.onDelayConsumeAd();
                }
            }

            @Override
            public void onADClicked(EAdNativeExpressView adView) {//点击
                //信息流广告点击埋点
                BusyPointForClickVo busyPointForClickVo = BusyPointForClickVo.Companion.createBusyPointForClickVo(BusyPointButtonViewQuery.Home.BTN_MESSAGE_AD, context.getClass());
                busyPointForClickVo.setItemName(desc);
                busyPointForClickVo.setItemId("message_ad_click");
                BuryingPointConstantUtils.INSTANCE.buttonClick(context, busyPointForClickVo);
            }
        });
        // The request itself runs off the main thread on the short-work executor.
        AppExecutors.getInstance().executeShortWork(new Runnable() {
            @Override
            public void run() {
                expressAd.loadAd();
            }
        });

    }

    /**
     * 广告消费, 消费后缓存为空时会拉取下一条广告
     */
    public EAdNativeExpressView consumeAd() {
        LogUtils.d(TAG, "consumeAd 方法中  expressViewQueue size:" + expressViewQueue.size());
        EAdNativeExpressView eAdNativeExpressView;
        // poll returns null when the queue is empty, so the first call after setup returns null
        // and only starts the first request. With two cached ads a call returns one and starts
        // nothing; with one cached ad it returns it and starts the next request.
        eAdNativeExpressView = expressViewQueue.poll();
        if (expressViewQueue.isEmpty()) {
            pullAdFromServer();
        }
        return eAdNativeExpressView;
    }


    public void destroy() {
        // The queue is not cleared here; because the singleton reference is dropped, the next
        // getInstance call builds a new manager and the old queue is no longer reachable through
        // it.
        context = null;
        adPlaceUserConfig = null;
        instance = null;
    }

    /**
     * 延迟消耗广告的回调
     */
    public interface DelayConsumeAdListener {
        void onDelayConsumeAd();
    }

    private DelayConsumeAdListener delayConsumeAd;

}
