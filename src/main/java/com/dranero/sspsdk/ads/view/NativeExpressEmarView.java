/*
 * Builds, in code, the view for one of the SDK's own ads: a white column with the image above the
 * text, and a small corner mark drawn over it, all inside a FrameLayout. The owner creates it with
 * the ad bean and the wrapping EAdNativeExpressView. It then sets the place id, listener and place
 * config, and calls render, which fetches the image through SdkManager's shared BitmapLoader.
 * Every listener callback passes parentView rather than this view. Each callback checks for a
 * listener at the moment it fires, so a listener set late misses the earlier events.
 */
package com.dranero.sspsdk.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranero.adcommon.ads.info.AdLayoutType;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.sspsdk.bean.AdNativeInfoBean;
import com.dranero.sspsdk.callback.EAdNativeExpressListener;
import com.dranero.sspsdk.sdk.SdkManager;

import sdk.core.util.log.SdkLogger;
import vendor.sdk.core.net.image.BitmapLoader;
import vendor.sdk.core.net.request.RequestError;

/**
 * Shows one of the SDK's own ads: its image, its title and description, and the 广告 mark (with
 * the logo icon when the place's config asks for it). A tap tells the listener and acts on the ad.
 */
public class NativeExpressEmarView extends FrameLayout {
    private static final String TAG = "NativeExpressEmarView";
    /**
     * The constructor reads its texts and render reads its image URL, and attach and click report
     * back through it.
     */
    private final AdNativeInfoBean adInfo;
    private final EAdNativeExpressView parentView;
    private final ImageView image;
    private final TextView mark;
    /**
     * Used only to tag the render-failure log line; it stays null if setAdId was never called.
     */
    private String adId;
    private EAdNativeExpressListener listener;

    /** Every own ad uses the one-image layout. */
    public NativeExpressEmarView(Context context, AdLayoutType layoutType, AdNativeInfoBean adInfo, EAdNativeExpressView parentView) {
        super(context);
        this.adInfo = adInfo;
        this.parentView = parentView;
        // The -1 and -2 passed to LayoutParams here are MATCH_PARENT and WRAP_CONTENT, so the
        // column and its children span the width and take their content's height.
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setBackgroundColor(Color.WHITE);
        image = new ImageView(context);
        // With adjustViewBounds and FIT_CENTER, the image's height follows the bitmap's aspect
        // ratio at full width, and the light gray background shows until a bitmap is set.
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(Color.LTGRAY);
        column.addView(image, new LinearLayout.LayoutParams(-1, -2));
        TextView text = new TextView(context);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(16, 8, 16, 8);
        // Title and description go on two lines of one TextView; a null value is printed as the
        // word null.
        text.setText(adInfo.getData().getTitle() + "\n" + adInfo.getAdDescription());
        column.addView(text, new LinearLayout.LayoutParams(-1, -2));
        addView(column, new LayoutParams(-1, -2));
        // The mark is added after the column, so it draws on top of it, pinned to the top-start
        // corner.
        mark = new TextView(context);
        mark.setText("广告");
        mark.setTextSize(10);
        mark.setTextColor(Color.WHITE);
        // 0x7F000000 is black at about half alpha (0x7F of 0xFF).
        mark.setBackgroundColor(0x7F000000);
        mark.setPadding(6, 2, 6, 2);
        addView(mark, new LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        // The listener hears onADClicked first, then dealClick reports the click and acts on it;
        // with no listener, only the callback is skipped.
        setOnClickListener(v -> {
            if (listener != null) listener.onADClicked(parentView);
            dealClick();
        });
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdExpressListener(EAdNativeExpressListener listener) {
        this.listener = listener;
    }

    public void setAdPlaceConfig(AdPlaceConfigBean config) {
        // A null config or a showAdLogo of 0 or less leaves the mark as text only; any positive
        // value adds the icon.
        if (config == null || config.getShowAdLogo() <= 0) return;
        // setCompoundDrawables draws a drawable at its set bounds, unlike the WithIntrinsicBounds
        // form, so the bounds are set by hand: 24 by 24 px.
        Drawable logo = getResources().getDrawable(adInfo.getAdLogo());
        logo.setBounds(0, 0, 24, 24);
        mark.setCompoundDrawables(logo, null, null, null);
    }

    /** Loads the image; the listener hears onRenderSuccess once it shows, or onRenderFail. */
    public void render() {
        SdkManager.getInstance().getBitmapLoader().load(adInfo.getAdImageUrl(), new BitmapLoader.BitmapListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                SdkLogger.error(TAG, "place " + adId + ": " + error);
                if (listener != null) listener.onRenderFail(parentView);
            }

            @Override
            public void onResponse(BitmapLoader.BitmapContainer response, boolean isImmediate) {
                // The bitmap is set before the bean gets the view and before the listener hears of
                // success, so onRenderSuccess sees a filled image.
                image.setImageBitmap(response.getBitmap());
                adInfo.setShowView(image);
                if (listener != null) listener.onRenderSuccess(parentView);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach calls dealViewShow, which reports only the first time, but onADExposure
        // fires on every attach, for example after the view is removed and added again.
        adInfo.dealViewShow();
        if (listener != null) listener.onADExposure(parentView);
    }

    /** Reports the click and acts on it (deep link, download, landing page or browser). */
    public void dealClick() {
        adInfo.dealClick(this);
    }
}
