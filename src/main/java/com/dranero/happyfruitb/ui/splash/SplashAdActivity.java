/*
 * Shows a splash ad and closes the activity when the ad closes, fails to load or stays silent.
 * onCreate builds the handler, then initViewState creates the SDK ad for the configured place id
 * and sets its listener, then loadData starts loading and schedules an 8-second check. Every
 * listener callback sets adResponse, and failure or close also finish the activity. If the check
 * finds adResponse still false, handFinish finishes it.
 */
package com.dranero.happyfruitb.ui.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.dranero.happyfruitb.R;
import com.dranero.sspsdk.ads.SdkSplashAd;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.AdListener;
import com.zendera.module_base.base.BaseActivity;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;

import java.lang.ref.WeakReference;
import java.util.List;

public class SplashAdActivity extends BaseActivity {
    FrameLayout vg_act_splash_container;
    SdkSplashAd splashAd;
    private boolean adResponse = false;//是否已收到广告回调（加载成功、失败、展示、点击或关闭）

    @Override
    protected void initListener() {

    }

    private String adIdSplash = "";

    @Override
    protected void onResume() {
        super.onResume();
    }


    protected void initViewState() {

        vg_act_splash_container = findViewById(R.id.vg_act_splash_container);
        adIdSplash = AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getGY_SPLASH_AD());
        // With no place id the splash is skipped and splashAd stays null.
        if (TextUtils.isEmpty(adIdSplash)) {
            splashFinish();
            return;
        }

        splashAd = new SdkSplashAd(this, adIdSplash, vg_act_splash_container);

        // Success, show and click only record the answer, leaving the ad on screen.
        splashAd.setAdListener(new AdListener() {
            @Override
            public void onDataLoadSuccess(List<AdNativeInfoBean> mList) {
                adResponse = true;
            }

            @Override
            public void onDataLoadAdFailed(int errCode, String errMsg) {
                adResponse = true;
                splashFinish();
            }

            @Override
            public void onAdViewShow() {
                adResponse = true;
            }

            @Override
            public void onAdViewClick() {
                adResponse = true;
            }

            @Override
            public void onAdClose() {
                adResponse = true;
                splashFinish();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);

        // Created before loadData, which posts the timeout message on it.
        mHandler = new MyHandler(this);

        initViewState();

        loadData();
    }

    @Override
    protected void loadData() {
        synchronized (this) {
            try {
                splashAd.loadAd();
                // handleMessage ignores the message code, so this 8000 ms message just triggers
                // handFinish.
                mHandler.sendEmptyMessageDelayed(1, 8000);
            } catch (Exception e) {
                // Also covers splashAd being null after the early return in initViewState.
                splashFinish();
            }
        }
    }

    // Handler 防止内存泄漏
    private MyHandler mHandler;

    // 在Handler内部定义一个弱引用
    public static class MyHandler extends Handler {
        /**
         * Weak so the delayed message does not keep the activity reachable; a cleared reference
         * makes the message do nothing.
         */
        WeakReference<SplashAdActivity> activityRef;

        MyHandler(SplashAdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashAdActivity activity = activityRef.get();
            if (activity != null) {
                activity.handFinish();
            }
        }
    }


    /**
     * Once any callback has arrived, finishing is left to onDataLoadAdFailed or onAdClose.
     */
    private void handFinish() {
        if (!adResponse) {
            splashFinish();
        }
    }

    public void splashFinish() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad and its views, as the other splash screen does.
        if (splashAd != null) splashAd.destroyAd();
    }


}
