/*
 * Shows a non-cancelable reward dialog with an ad slot, clickable energy balls, a remaining-gold
 * line and a close button that unlocks after a countdown. The constructor binds views and calls
 * initData, which sets the button label and hint and then starts four jobs: the ad fill after
 * layout, the energy-ball fetch, the close countdown and the gold fetch. An energy-ball click
 * records its action and either asks OnCallBack for a video or opens a web page. Closing through
 * the close area or the bottom button sets action to -1. Every dismiss runs destroy, which
 * releases the ad views, the timer, the energy balls and the fill helper.
 */
package com.zendera.module_base.template;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dallevel.buryingpoint.BuryPageQuery;
import com.dallevel.buryingpoint.bean.BusyPointForClickVo;
import com.dranero.adcommon.utils.AnimUtils;
import com.dranero.sspsdk.ads.view.EAdNativeExpressView;
import com.zendera.module_base.BaseManager;
import com.zendera.module_base.R;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;
import com.zendera.module_base.net.BaseModuleNet;
import com.zendera.module_base.retrofit.Subscriber;
import com.zendera.module_base.ui.CommonWebViewActivity;
import com.zendera.module_base.utils.SpanStringUtils;
import com.zendera.module_base.utils.ToastUtils;
import com.zendera.module_base.utils.ViewUtils;
import com.zendera.module_base.view.energyball.WaterFlake;
import com.zendera.module_base.view.energyball.WaterModel;
import com.zendera.module_base.vo.SpannableStrVo;
import com.zendera.module_base.vo.SurplusGoldVo;

import java.util.List;

/**
 * AdCallback is implemented to receive onLayoutClick from the ad fill helper.
 */
public class TemplateAfterDialog extends Dialog implements View.OnClickListener, WaterFlake.OnWaterItemListener, TemplateBigImgAreaFillUtils.AdCallback{
    private AnimationDrawable backgroundAnim;

    public void setOnCallBack(OnCallBack onCallBack) {
        this.onCallBack = onCallBack;
    }

    /**
     * The host supplies video playback for energy balls whose showType is 1. If no callback is
     * set, such clicks only log the click event.
     */
    public interface OnCallBack {
        void requestVideoAd(Activity activity, WaterModel waterModel);
    }

    private TemplateBigImgAreaFillUtils templateBigImgAreaFillUtils;
    private OnCallBack onCallBack;
    private TextView tv_double_success, tv_surplus_gold, tv_hint, tv_interval;
    private ImageView iv_ad_default, iv_anim, iv_close, iv_action;
    private LinearLayout ll_ad_contain;
    private Activity activity;
    /**
     * Holds the action from the latest energy-ball click, or -1 after closing through rl_close or
     * the bottom button. It stays 0 until either happens, and callers read it through getAction.
     */
    private int action;
    private int measuredWidth;//父布局的宽度
    private WaterFlake water_flake;
    private String mSource;
    private boolean isLogin;
    /**
     * initData overwrites this only when it gets seconds >= 0, so a negative value keeps the
     * previous countdown, 3 at first.
     */
    private int mSeconds = 3;//关闭按钮的显示间隔时间，单位为s
    private CountDownTimer timer;
    private ViewGroup rl_close;

    /**
     * Touch-outside and back-key cancel are disabled, so the dialog closes only through rl_close,
     * the bottom button or an outside dismiss call. initData runs last because it needs every view
     * bound above.
     */
    public TemplateAfterDialog(Activity activity, String hint, int seconds, String source, boolean isLogin) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_double_coin_after);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.activity = activity;
        mSource = source;
        this.isLogin = isLogin;
        tv_double_success = findViewById(R.id.tv_double_success);
        tv_surplus_gold = findViewById(R.id.tv_surplus_gold);
        tv_hint = findViewById(R.id.tv_hint);
        iv_action = findViewById(R.id.iv_action);
        iv_ad_default = findViewById(R.id.iv_ad_default);
        iv_anim = findViewById(R.id.iv_anim);
        ll_ad_contain = findViewById(R.id.ll_ad_contain);
        iv_close = findViewById(R.id.iv_close);
        tv_interval = findViewById(R.id.tv_interval);
        rl_close = findViewById(R.id.rl_close);
        rl_close.setOnClickListener(this);
        iv_anim.setVisibility(View.GONE);
        //能量球
        water_flake = findViewById(R.id.water_flake);
        water_flake.setOnWaterItemListener(this);
        // The energy-ball view is sized from a measurement taken before the dialog is shown.
        int[] viewMeasuredSize = ViewUtils.getViewMeasuredSize(water_flake);
        water_flake.setSize(viewMeasuredSize[0], viewMeasuredSize[1]);
        initData(hint, seconds, source, isLogin);
    }

    /**
     * 设置关闭按钮的逻辑
     */
    private void initInterval() {
        // A countdown that is still running is stopped, and its onFinish is forced, so calling
        // initData again restarts the countdown instead of stacking two timers.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
        // A zero delay makes the close icon usable immediately, with no countdown.
        if (mSeconds == 0) {
            iv_close.setVisibility(View.VISIBLE);
            tv_interval.setVisibility(View.GONE);
            rl_close.setClickable(true);
        } else {
            rl_close.setClickable(false);
            iv_close.setVisibility(View.GONE);
            tv_interval.setVisibility(View.VISIBLE);
            String s = mSeconds + "S";
            tv_interval.setText(s);
            // With mSeconds = 3, the timer runs 3000 ms and ticks each second. The first tick
            // comes almost at once with about 2999 ms left, which integer division turns into 2,
            // so "3S" quickly becomes "2S", then "1S", and onFinish reveals the close icon.
            timer = new CountDownTimer(mSeconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int v = (int) (millisUntilFinished / 1000);
                    rl_close.setClickable(false);
                    String s = "";
                    // A final tick with less than 1000 ms left divides to 0 and shows "0S" rather
                    // than an empty label.
                    if (v > 0) {
                        s = v + "S";
                    } else {
                        s = "0S";
                    }
                    tv_interval.setText(s);
                }

                @Override
                public void onFinish() {
                    iv_close.setVisibility(View.VISIBLE);
                    tv_interval.setVisibility(View.GONE);
                    rl_close.setClickable(true);
                }
            }.start();
        }
    }

    private void loadEnergyBallList() {
        if (water_flake != null) {
            water_flake.setVisibility(View.GONE);
        }
        // The balls stay hidden while the request runs. The fixed arguments 2 and "after" are
        // passed with the dialog's source.
        BaseModuleNet.getEnergyBallSpace(2, mSource, "after", new Subscriber<List<WaterModel>>() {
            @Override
            public void onResult(List<WaterModel> waterModels) {
                // The Handler is created inside onResult, so it posts to that thread's looper. The
                // 1000 ms delay comes before the balls fade in over 1500 ms.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list keeps the ball area hidden.
                        if (waterModels != null && waterModels.size() > 0) {
                            if (water_flake != null) {
                                water_flake.setVisibility(View.VISIBLE);
                                water_flake.setModel(1);
                                water_flake.setModelList(waterModels);
                                AnimUtils.createAlphaAnimation(water_flake, 1500);
                            }
                        } else {
                            if (water_flake != null) {
                                water_flake.setVisibility(View.GONE);
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onAfterFailure(int code, String msg) {
                if (water_flake != null) {
                    water_flake.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setHintByLoginStatus() {
        TextView tv_btn_login = findViewById(R.id.tv_btn_login);
        // Login status changes only the label; both labels lead to the same click handling in
        // onClick.
        if (!isLogin) {
            tv_btn_login.setText("登录领取奖励");
        } else {
            tv_btn_login.setText("继续赚钱");
        }
        tv_btn_login.setOnClickListener(this);
        AnimUtils.scaleAnim(tv_btn_login, 800, 1.0f, 1.2f, 1.0f);
    }


    /**
     * Public so a shown dialog can be reloaded with new content. Each call restarts the ad load,
     * the ball fetch, the countdown and the gold fetch.
     */
    public void initData(String hint, int seconds, String source, boolean isLogin) {
        mSource = source;
        this.isLogin = isLogin;
        if (seconds >= 0) mSeconds = seconds;
        setHintByLoginStatus();
        // A null or empty hint falls back to "红包券".
        tv_hint.setText(TextUtils.isEmpty(hint) ? "红包券" : hint);
        loadAd();
        loadEnergyBallList();
        initInterval();
        getSurplusGold();
    }

    private void getSurplusGold() {
        BaseModuleNet.surplusGold(new Subscriber<SurplusGoldVo>() {
            @Override
            public void onResult(SurplusGoldVo surplusGoldVo) {
                // Only a positive remaining balance replaces the double-success text; zero, null
                // or a failed request keeps the double-success text.
                if (surplusGoldVo != null && surplusGoldVo.getSurplusGold() > 0) {
                    int len = String.valueOf(surplusGoldVo.getSurplusGold()).length();
                    String text = activity.getResources().getString(R.string.surplus_gold_hint, surplusGoldVo.getSurplusGold());
                    // The first colored span assumes the number starts at offset 2 of the
                    // formatted text. For 150 gold, len is 3, so offsets 2 to 5 and 6 to the end
                    // are colored.
                    SpannableString s = SpanStringUtils.setStyleForegroundColor(text, new SpannableStrVo(2, len + 2, "#FC2A41"), new SpannableStrVo(len + 3, text.length(), "#FC2A41"));
                    tv_surplus_gold.setText(s);
                    tv_double_success.setVisibility(View.GONE);
                    tv_surplus_gold.setVisibility(View.VISIBLE);
                } else {
                    tv_surplus_gold.setVisibility(View.GONE);
                    tv_double_success.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAfterFailure(int code, String msg) {
                tv_surplus_gold.setVisibility(View.GONE);
                tv_double_success.setVisibility(View.VISIBLE);
            }
        });
    }

    //加载广告
    private void loadAd() {
        // The default ad image stays unclickable until the fill helper sets it up.
        iv_ad_default.setClickable(false);
        // Posting waits until ll_ad_contain has been laid out; before that its measured width
        // would be 0.
        ll_ad_contain.post(new Runnable() {
            @Override
            public void run() {
                //父布局的宽度
                measuredWidth = ll_ad_contain.getMeasuredWidth();
                // An earlier helper is destroyed first, so a repeated initData does not leave a
                // second ad alive.
                if (templateBigImgAreaFillUtils != null) templateBigImgAreaFillUtils.destroy();
                templateBigImgAreaFillUtils = new TemplateBigImgAreaFillUtils();
                templateBigImgAreaFillUtils.setMeasuredWidth(measuredWidth);
                templateBigImgAreaFillUtils.setCallback(TemplateAfterDialog.this);
                templateBigImgAreaFillUtils.fillBigImg(activity, ll_ad_contain, iv_ad_default, iv_action, iv_anim, mSource, "After");
            }
        });
    }

    private void clearImgAdAndDestroyAd() {
        if (ll_ad_contain != null) {
            int size = ll_ad_contain.getChildCount();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    View childAt = ll_ad_contain.getChildAt(i);
                    // Native express ad views are destroyed before removeAllViews, because
                    // removing them alone would not release the ad.
                    if (childAt instanceof EAdNativeExpressView) {
                        ((EAdNativeExpressView) childAt).destroy();
                    }
                }
            }
            ll_ad_contain.removeAllViews();
        }


    }

    @Override
    public void onItemClick(View v, WaterModel model, int action) {
        if (model != null) {
            if (BaseManager.INSTANCE.isDebug()) {
                Toast.makeText(activity.getApplicationContext(), "能量球被点击: " + model.getShowDesc(), Toast.LENGTH_SHORT).show();
            }
            // The action is stored before dispatch, so the host can read it through getAction when
            // handling the video callback.
            this.action = action;
            if (model.getShowType() == 1) {
                //视频
                if (onCallBack != null) onCallBack.requestVideoAd(activity, model);
            } else {
                //跳转H5
                CommonWebViewActivity.Companion.open(activity, model.getLinkUrl(), "");
            }
            BusyPointForClickVo busyPointForClickVo = BusyPointForClickVo.Companion.createBusyPointForClickVo(
                    BusyPointButtonViewQuery.CommonTemple.BTN_DIALOG_OK_DOUBLE_COIN_BALL, activity != null ? activity.getClass() : null);
            // The click event always records CommonWebViewActivity as the next page, even when the
            // ball requests a video.
            busyPointForClickVo.setEventNewPage(BuryPageQuery.INSTANCE.queryPage(CommonWebViewActivity.class));
            busyPointForClickVo.setItemId(model.getActionId());
            busyPointForClickVo.setItemName(String.valueOf(action));
            BuryingPointConstantUtils.INSTANCE.buttonClick(activity, busyPointForClickVo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_close) {
            // During the countdown rl_close is also unclickable; this visibility check keeps a
            // click from closing the dialog before the icon appears.
            if (iv_close.getVisibility() == View.VISIBLE) {
                action = -1;
                this.dismiss();
            }
        } else if (id == R.id.tv_btn_login) {
            // A logged-out user sees a toast but the dialog still closes; only logged-in users log
            // the get-more-coins click.
            if (!isLogin) {
                ToastUtils.show("请先登录");
            } else {
                BuryingPointConstantUtils.INSTANCE.buttonClick(activity,
                        BusyPointForClickVo.Companion.createBusyPointForClickVo(
                                BusyPointButtonViewQuery.CommonTemple.BTN_DOUBLE_OK_COIN_AFTER_GET_MORE_COIN, activity != null ? activity.getClass() : null));
            }
            action = -1;
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        // destroy runs after super.dismiss, so every dismissal tears down the ad and timer,
        // whatever path triggered it.
        super.dismiss();
        destroy();
    }

    public void destroy() {
        clearImgAdAndDestroyAd();
        if (backgroundAnim != null) backgroundAnim.stop();
        if (water_flake != null) {
            water_flake.destroy();
        }
        // Cancel plus onFinish leaves the close icon visible and rl_close clickable after
        // teardown.
        if (timer != null) {
            timer.cancel();
            timer.onFinish();
        }
        if (templateBigImgAreaFillUtils != null) {
            templateBigImgAreaFillUtils.destroy();
        }
    }

    public int getAction() {
        return action;
    }

    /**
     * Redraws the current energy balls in model 1 without a new network request.
     */
    public void refresh() {
        if (water_flake != null) {
            water_flake.setModel(1);
            water_flake.refresh();
        }
    }

    /**
     * Layout clicks reported by the ad fill helper are ignored here.
     */
    @Override
    public void onLayoutClick(int action) {

    }
}
