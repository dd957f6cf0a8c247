/*
 * Call setMeasuredWidth and setCallback first, then fillBigImg once per dialog. fillBigImg shows
 * the default image at once and wires its tap to the callback. For a FragmentActivity it also asks
 * the native express helper for an ad sized to the measured width, and hides the default image
 * when an ad arrives. destroy drops the callback so later taps report nothing.
 */
package com.zendera.module_base.template;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.manager.ad.AppAdManger;
import com.zendera.module_base.manager.ad.AppAdService;
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils;

/**
 * Fills a reward dialog's big image area with a native ad as wide as the area; when no ad comes,
 * the default image shows instead and a tap on it goes to the callback.
 */
public class TemplateBigImgAreaFillUtils {

    public interface AdCallback {
        void onLayoutClick(int action);
    }

    /**
     * Passed on as the ad width; it stays 0 if setMeasuredWidth was never called before
     * fillBigImg.
     */
    private int measuredWidth;
    private AdCallback callback;

    public void setMeasuredWidth(int measuredWidth) {
        this.measuredWidth = measuredWidth;
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /** [position] is "Before" or "After" the reward; it picks the ad place and names the ad in tracking. */
    public void fillBigImg(Activity activity, ViewGroup container, ImageView ivAdDefault, ImageView ivAction, ImageView ivAnim, String source, String position) {
        ivAdDefault.setVisibility(View.VISIBLE);
        // A tap reports action 0; callback is read at tap time, so setting it after fillBigImg
        // still works and destroy silences it.
        ivAdDefault.setOnClickListener(v -> {
            if (callback != null) callback.onLayoutClick(0);
        });
        // Other activities get only the default image and no ad request.
        if (!(activity instanceof FragmentActivity)) return;
        // The match is exact: "After" picks the after place, while "after", null or any other text
        // picks the before place.
        String key = "After".equals(position) ? AppAdService.INSTANCE.getFARM_DOUBLE_COIN_AFTER_DIALOG_BIG_IMG()
                : AppAdService.INSTANCE.getFARM_DOUBLE_COIN_BEFORE_DIALOG_BIG_IMG();
        SimpleGetSdkNativeExpressAdUtils utils = new SimpleGetSdkNativeExpressAdUtils();
        utils.setAdCallBack(new SimpleGetSdkNativeExpressAdUtils.AdCallBack() {
            @Override
            public void noAd() {
                // The default image was already shown at the start; this keeps it visible when no
                // ad comes.
                ivAdDefault.setVisibility(View.VISIBLE);
            }

            @Override
            public void adOk(EAdNativeExpressView view) {
                ivAdDefault.setVisibility(View.GONE);
            }
        });
        // The tracking name joins source and position with no separator, so "farm" and "After"
        // give "farmAfter".
        utils.loadAd((FragmentActivity) activity, AppAdManger.Companion.getInstance().getAdPlaceId(key), measuredWidth, 0, container, source + position);
    }

    public void destroy() {
        // The ad helper is local to fillBigImg and not held here, so the callback is the only
        // reference released.
        callback = null;
    }
}
