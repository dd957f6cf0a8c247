/*
 * Hosts one native express ad in fl_ad, inside the nac_adRoot container, with iv_default as the
 * fallback image. The constructor inflates the layout, loads the default image and hides the ad
 * root when no ad place id is configured. loadAd stores the activity and posts fillAd, which first
 * takes a ready ad view from RewardDialogHelper and otherwise loads one through
 * SimpleGetSdkNativeExpressAdUtils. The ad that ends up shown is kept in currentShowAd for
 * onActivityResume, and dismiss destroys the ad views held in fl_ad and empties it.
 */
package com.dranero.happyfruitb.view.reward;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dallevel.module_base.utils.glide.cache.GlideCache;
import com.dranero.happyfruitb.R;
import com.dranero.happyfruitb.view.dialog.RewardDialogHelper;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class RewardDialogView extends FrameLayout {

    private NativeAdContainer nac_adRoot;
    private RelativeLayout fl_ad;
    private FragmentActivity activity;
    private ImageView iv_default;
    private View.OnClickListener onDissmissClick;
    /**
     * Last ad bound to this view; it stays null until fillAd gets an ad, and until then
     * onActivityResume does nothing.
     */
    private EAdNativeExpressView currentShowAd;

    public RewardDialogView(@NonNull Context context) {
        this(context, null);
    }

    public RewardDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.layout_dialog_ad, this);
        nac_adRoot = findViewById(R.id.nac_adRoot);
        fl_ad = findViewById(R.id.fl_ad);

        iv_default = findViewById(R.id.iv_default);
        GlideCache.INSTANCE.loadImg(context, "ad_default_img",iv_default);

        String adPlaceId = AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getGY_NATIVE_AD());
        // With no place id the ad root is hidden, though loadAd can still run fillAd with the
        // empty id.
        if (TextUtils.isEmpty(adPlaceId)) {
            nac_adRoot.setVisibility(GONE);
        }

    }

    public void loadAd(FragmentActivity activity, View.OnClickListener onDissmissClick) {
        this.activity = activity;
        this.onDissmissClick = onDissmissClick;
        // Posted so that fl_ad.getWidth() is read from the message queue, after layout has had a
        // chance to measure it; read before layout it would be 0.
        post(() -> fillAd(fl_ad.getWidth(), ""));
    }

    /**
     * Same as the other overload, but passes subPageName to the ad request instead of an empty
     * string.
     */
    public void loadAd(FragmentActivity activity, String subPageName, View.OnClickListener onDissmissClick) {
        this.activity = activity;
        this.onDissmissClick = onDissmissClick;
        post(() -> fillAd(fl_ad.getWidth(), subPageName));
    }

    /**
     * activity must already be set, which loadAd ensures as the only caller.
     */
    private void fillAd(int adWidth, String subPageName) {
        String adPlaceId = AppAdManger.Companion.getInstance().getAdPlaceId(AppAdService.INSTANCE.getGY_NATIVE_AD());
        EAdNativeExpressView eAdNativeExpressView = RewardDialogHelper.getInstance().getDialogAdNativeExpressView(activity.getApplicationContext(),
                adPlaceId, adWidth, subPageName);
        if (eAdNativeExpressView == null) {
            SimpleGetSdkNativeExpressAdUtils getNativeExpressAdUtils = new SimpleGetSdkNativeExpressAdUtils();
            getNativeExpressAdUtils.loadAd(activity, adPlaceId, adWidth, 0, fl_ad, subPageName);
            // The default image shows only when the loader reports no ad and is hidden once one
            // arrives; in both branches fl_ad is the registered click view.
            getNativeExpressAdUtils.setAdCallBack(new SimpleGetSdkNativeExpressAdUtils.AdCallBack() {

                @Override
                public void noAd() {
                    iv_default.setVisibility(VISIBLE);
                }

                @Override
                public void adOk(EAdNativeExpressView view) {
                    iv_default.setVisibility(GONE);
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(fl_ad);
                    view.isCustomNativeAd();

                    currentShowAd = view;
                    view.bindClickView(nac_adRoot, clickViewList);
                }
            });

        } else {

            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(fl_ad);
            // A View can have only one parent, so the ready ad is detached from any earlier parent
            // first; otherwise addView throws IllegalStateException.
            fl_ad.removeAllViews();
            ViewGroup parent = (ViewGroup) eAdNativeExpressView.getParent();
            if (parent != null) {
                parent.removeView(eAdNativeExpressView);
            }
            fl_ad.setGravity(Gravity.CENTER);
            eAdNativeExpressView.isCustomNativeAd();
            iv_default.setVisibility(GONE);
            fl_ad.addView(eAdNativeExpressView);
            eAdNativeExpressView.bindClickView(nac_adRoot, clickViewList);
            currentShowAd = eAdNativeExpressView;
        }
    }

    public void onActivityResume() {
        if (currentShowAd != null) {
            currentShowAd.resumeAd();
        }
    }

    public void dismiss() {
        if (fl_ad != null) {
            // Each EAdNativeExpressView child is destroyed before removeAllViews, so the ads are
            // released and not just detached; other children are only removed.
            int count = fl_ad.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View view = fl_ad.getChildAt(i);
                    if (view instanceof EAdNativeExpressView) {
                        ((EAdNativeExpressView) view).destroy();
                    }
                }
            }
            fl_ad.removeAllViews();
        }
    }
}
