/*
 * Shows a list of native ads as a horizontal paged carousel that moves to the next page on a
 * timer. The caller sets the config, the ads, the play time and the click listener, then calls
 * startCycle. startCycle attaches the adapter and, when there is more than one ad, posts the first
 * advance message. The handler moves the pager one page, and the pager's onPageSelected posts the
 * next advance with the new position, so the timer chain runs through the pager. Handling any
 * message first clears pending advances, which is how pausing and dragging stop the chain, while
 * the adapter builds each page from its image, a description strip and an ad label.
 */
package com.dranero.adcommon.view;

import sdk.core.util.log.SdkLogger;
import com.dranero.sspsdk.sdk.SdkManager;
import vendor.sdk.core.net.image.BitmapLoader;
import vendor.sdk.core.net.request.RequestError;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp;
import com.dranero.adcommon.bean.AdPlaceConfigBean;
import com.dranero.adcommon.utils.ScreenUtil;
import com.dranero.adcommon.utils.StringUtils;
import com.dranero.sspsdk.bean.AdNativeInfoBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CycleAdView extends LinearLayout {

    // 展示广告的容器
    private ViewPager viewPager;
    // 广告适配器
    private AdPagerAdapter adapter;
    // 管理图片自动播放的handler
    private AdRefreshHandler handler;
    // 所在activity的上下文
    private Context context;
    // 自动播放的间隔 (ms)
    private int playTime = 3000;
    // 广告的配置
    private AdPlaceConfigBean adPlaceConfig;
    // 点击的自定义回调
    private CycleClickListener clickListener;

    private final String logTag = CycleAdView.class.getSimpleName();

    public CycleAdView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Read only in addAdLogo when a page is built, so it must be set before startCycle attaches
     * the adapter for the logo icon to appear.
     */
    public void setAdPlaceConfigBean(AdPlaceConfigBean adPlaceConfig) {
        this.adPlaceConfig = adPlaceConfig;
    }

    // 设置广告信息
    public void setAds(List<AdNativeAdInfoImp> ads) {
        // Only the first call builds the adapter, and later lists are ignored; nothing is shown
        // until startCycle attaches it to the pager.
        if (adapter == null) {
            adapter = new AdPagerAdapter(ads);
        }
    }

    // 设置广告的点击事件自定义监听
    public void setOnCycleViewClickListener(CycleClickListener listener) {
        clickListener = listener;
    }

    // 设置播放的时间
    public void setPlayTime(int time) {
        // The value is used directly as the message delay in milliseconds. A non-positive value
        // keeps the current one (3000 unless set).
        if (time <= 0) {
            time = playTime;
        }
        playTime = time;
    }

    /**
     * FIT_XY stretches the bitmap to fill the whole page, ignoring its aspect ratio.
     */
    private ImageView createImageView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new  ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(params);
        return imageView;
    }

    /**
     * Pausing works through the handler: handling any message removes pending MSG_UPDATE_IMAGE
     * messages, and MSG_PAUSE_IMAGE does nothing more. The carousel stays on its page until
     * onPageSelected posts a new advance.
     */
    public void pauseCycle() {
        if (handler != null) {
            handler.sendEmptyMessage(AdRefreshHandler.MSG_PAUSE_IMAGE);
        }
    }

    private void initView(Context context) {
        this.context = context;
        viewPager = new ViewPager(this.context);

        // The context must be an Activity, since the cast throws otherwise; the weak reference
        // lets the handler drop messages once that activity is gone.
        handler = new AdRefreshHandler(new WeakReference<Activity>((Activity) context), viewPager);

        // Page changes drive both the timer chain and show reporting, see AdPageChangeListener.
        viewPager.setOnPageChangeListener(new AdPageChangeListener());
        addView(viewPager);
    }

    public void startCycle() {
        if (viewPager != null && adapter != null) {
            viewPager.setAdapter(adapter);
            // A single ad gets no timer. The empty message carries arg1 0, so the first advance
            // goes to page 1.
            if (adapter.getCount() > 1) {
                handler.sendEmptyMessageDelayed(AdRefreshHandler.MSG_UPDATE_IMAGE, playTime);
            }
        }
    }

    /**
     * 管理自动播放图片的handler
     */
    @SuppressLint("HandlerLeak")
    private class AdRefreshHandler extends Handler {

        // 被管理的viewPager
        private ViewPager pager;
        // 当前展示的图片的index
        private int currentIndex = 0;
        //所在activity的弱引用
        private WeakReference<Activity> activityRef;

        protected AdRefreshHandler(WeakReference<Activity> activityRef, ViewPager pager) {
            super();
            this.activityRef = activityRef;
            this.pager = pager;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A collected or destroyed activity makes the message drop silently, and since nothing
            // new is posted the chain ends.
            Activity act = activityRef.get();
            if (act == null) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed() ) {
                //activity已经被销毁
                return;
            }
            // The message being handled is already out of the queue, so this drops only other
            // pending advances, keeping a single timer chain and letting a pause take effect.
            if (hasMessages(MSG_UPDATE_IMAGE)) {
                //存在刷新消息，应该移除部分的刷新消息
                synchronized (this) {
                    SdkLogger.debug(logTag, "存在刷新消息，将要移除本次刷新");
                    removeMessages(MSG_UPDATE_IMAGE);
                }
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // 更换到下一张图片
                    currentIndex = msg.arg1;
                    currentIndex++;
                    if (currentIndex == adapter.getCount()) {
                        currentIndex = 0;
                    }

                    // This triggers onPageSelected, which posts the next advance after playTime.
                    pager.setCurrentItem(currentIndex);
                    break;
                case MSG_PAUSE_IMAGE:
                    break;
                // sendEmptyMessageDelayed leaves arg1 at 0, so this advance moves to page 1
                // whatever page is showing.
                case MSG_RESUME_IMAGE:
                    // 图片继续播放
                    SdkLogger.debug(logTag, "hander中收到MSG_UPDATE_IMAGE，准备回复轮播");
                    sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, playTime);
                    break;
                default:
                    break;
            }
        }

        /**
         * 切换到下一张图片
         */
        public static final int MSG_UPDATE_IMAGE = 1;
        /**
         * 暂停轮播
         */
        public static final int MSG_PAUSE_IMAGE = 2;
        /**
         * 恢复轮播
         */
        public static final int MSG_RESUME_IMAGE = 3;
    }

    /**
     * 广告的适配器
     */
    private class AdPagerAdapter extends PagerAdapter {

        private List<AdNativeAdInfoImp> ads;
        private BitmapLoader imageLoader;
        /**
         * Page views keyed by image URL, so each URL's page is built and its image requested once,
         * and ads sharing a URL share one view.
         */
        private Map<String, View> viewCache;

        public AdPagerAdapter(List<AdNativeAdInfoImp> ads) {
            this.ads = ads;
            imageLoader = SdkManager.getInstance().getBitmapLoader();
            viewCache = new HashMap<>();
        }

        /**
         * Returns null for an index outside the list instead of throwing.
         */
        public AdNativeAdInfoImp getAd(int index) {
            if (index >= getCount() || index < 0) {
                return null;
            }
            return ads.get(index);
        }

        @Override
        public int getCount() {
            return ads != null ? ads.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Pages are left in the container; instantiateItem reuses cached views and detaches them
         * from any old parent before adding them again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int size = getCount();
            // Positions past the end fall back to the first ad.
            if (position >= size) {
                position = 0;
            }
            AdNativeAdInfoImp info = ads.get(position);
            View pageView = createPageView(info, position);
            // A cached view may still belong to a container, and adding a view that already has a
            // parent throws, so it is detached first.
            ViewParent parent = pageView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(pageView);
            }
            container.addView(pageView);
            return pageView;
        }

        private View createPageView(final AdNativeAdInfoImp ad, final int position) {
            if (viewCache.get(ad.getAdImageUrl()) != null) {
                return viewCache.get(ad.getAdImageUrl());
            }
            RelativeLayout containerView = new RelativeLayout(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerView.setLayoutParams(params);

            final ImageView iv = createImageView();
            containerView.addView(iv);
            // 添加背景标签
            addDescriptionLabel(containerView, ad.getAdDescription());
            // 添加广告标识
            addAdLogo(containerView, ad.getAdLogo());
            // The ad's own click handling runs first, then the optional listener with the clicked
            // page view.
            containerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dealClick(v);
                    if (clickListener != null) {
                        clickListener.onChildClick(v);
                    }
                }
            });
            // The page is cached and returned before the bitmap arrives; the callback fills in the
            // image later.
            imageLoader.load(ad.getAdImageUrl(), new BitmapLoader.BitmapListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    SdkLogger.error(logTag, "图片请求失败error=" + error);
                }

                @Override
                public void onResponse(BitmapLoader.BitmapContainer response, boolean isImmediate) {
                    // Only a delivered bitmap binds the ad to its image view, and a failed load is
                    // only logged.
                    if (response.getBitmap() != null) {
                        iv.setImageBitmap(response.getBitmap());
                        ((AdNativeInfoBean) ad).setShowView(iv);
                        // Page 0 reports its show on image load because the carousel opens on it
                        // without scrolling; other pages report when the pager settles.
                        if (position == 0) {
                            ((AdNativeInfoBean) ad).dealViewShow();
                        }
                    }
                }
            });
            viewCache.put(ad.getAdImageUrl(), containerView);
            return containerView;
        }
    }

    /**
     * 图片展示监听
     */
    private class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // Dragging sends a pause, which clears the pending advance so the timer does not
                // move the page under the user's finger.
                case ViewPager.SCROLL_STATE_DRAGGING: //viewPager正在滑动
                    handler.sendEmptyMessage(AdRefreshHandler.MSG_PAUSE_IMAGE);
                    break;
                case ViewPager.SCROLL_STATE_IDLE: //结束拖动
                    break;
                case ViewPager.SCROLL_STATE_SETTLING: //松手后自动滑向目标页
                    try {
                        // Reports a show for the page the pager is settling on; exceptions, such
                        // as a null ad from getAd or an ad of another type, are only logged.
                        AdNativeAdInfoImp ad = adapter.getAd(viewPager.getCurrentItem());
                        ((AdNativeInfoBean) ad).dealViewShow();
                    } catch (Exception e) {
                        SdkLogger.error(logTag, "onPageScrollStateChanged方法中e=" + e);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (handler != null) {
                // The selected position goes in arg1, so the handler advances from the page
                // actually showing after playTime ms.
                Message msg = Message.obtain(handler,
                        AdRefreshHandler.MSG_UPDATE_IMAGE, position, 0);
                handler.sendMessageDelayed(msg, playTime);
            }
        }
    }

    private void addDescriptionLabel(RelativeLayout container, String text) {
        // No strip is added for empty text.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Alpha 0x7F over black gives a roughly half-transparent dark strip behind the white text.
        tv.setBackgroundColor(0x7F000000);
        tv.setTextColor(Color.WHITE);
        tv.setText(text);
        tv.setSingleLine();
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1),
                ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1));
        container.addView(tv, params);
    }

    private void addAdLogo(RelativeLayout container, int adLogo) {
        if (context == null) {
            return;
        }
        Drawable d = null;
        try {
            // An invalid resource id leaves d null, so only the text label is shown.
            d = context.getResources().getDrawable(adLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tv.setBackgroundColor(0x7F000000);
        tv.setTextColor(Color.WHITE);
        tv.setText("广告");
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1),
                ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 1));

        // The icon is added only when the config asks for the logo with a positive value and the
        // drawable resolved.
        if (adPlaceConfig != null && adPlaceConfig.getShowAdLogo() > 0 && d != null) {
            Paint paint = tv.getPaint();
            Rect rect = new Rect();
            paint.getTextBounds("告", 0, 1, rect);
            // The icon is sized to the label's glyph height times 1.4, truncated; e.g. a glyph 20
            // px high gives a 28 by 28 px icon to the left of the text.
            d.setBounds(0, 0, (int) (rect.height() * 1.4), (int) (rect.height() * 1.4));
            tv.setCompoundDrawables(d, null, null, null);
        }

        container.addView(tv, params);
    }

    // 点击事件
    public interface CycleClickListener {
        /**
         * Receives the page's container view after the ad has handled the click.
         */
        void onChildClick(View v);
    }
}
