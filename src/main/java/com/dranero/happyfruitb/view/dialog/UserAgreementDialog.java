/*
 * Shows a modal agreement dialog whose body text holds two tappable bracketed titles, each opening
 * a web page, and records the user's choice under KEY_SHARE_AGREEMENT. onCreate calls init, which
 * inflates the layout, wires the agree and refuse buttons and builds the styled text. show then
 * sizes the window and logs a view-show event. The back key and outside touches are blocked, so
 * only the two buttons close it. Each button stores true or false, dismisses, and logs its own
 * click event tagged with the class of the constructor's context.
 */
package com.dranero.happyfruitb.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallevel.buryingpoint.bean.BuryPointForViewShow;
import com.dallevel.buryingpoint.bean.BusyPointForClickVo;
import com.coorchice.library.SuperTextView;
import com.dranero.happyfruitb.R;
import com.zendera.module_base.burypoint.BuryingPointConstantUtils;
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery;
import com.zendera.module_base.config.BaseConstants;
import com.zendera.module_base.ui.CommonWebViewActivity;
import com.zendera.module_base.utils.MultiChannelSharedUtil;
import com.zendera.module_base.utils.ScreenUtils;

/**
 * 用户协议对话框
 */
public class UserAgreementDialog extends AlertDialog {
    /**
     * Preference key written on every button press: true after agreeing, false after refusing.
     */
    public static final String KEY_SHARE_AGREEMENT="key_share_agreement";
    private SuperTextView btn_dialog_userAgreement_IKnow, btn_dialog_refuse;
    private TextView tv_dialog_userAgreement_content;
    /**
     * Constructor context, used for inflation, preference writes, web page launches and the
     * Activity check in show.
     */
    private Context context;
    /**
     * init turns the first 《…》 pair into the agreement link and the last pair into the privacy
     * link, so any edit to this text must keep both bracket pairs.
     */
    private String agreementContent = "版本更新日期：2020年7月24日\n" +
            "感谢您选择疯狂偷偷乐App！\n" +
            "\"我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《疯狂偷偷乐用户协议》和《疯狂偷偷乐隐私政策》内的所有条款，尤其是我们对您的个人信息的收集、保存、使用、对外提供、保护等规则条款，以及您的用户权利等条款。约定我们的限制责任、免责条款。其他以颜色或者加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或者邮件至service@mail.example与我们联系。您点击“我已知道并同意”的行为即表示您已阅读完毕并同意以上协议的全部内容。\n" +
            "\"如您同意以上协议内容，请点击“我已知道并同意”，开始使用我们的产品和服务！\n" +
            "\n";

    public UserAgreementDialog(@NonNull Context context) {
        super(context, R.style.easy_dialog_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_agreement_new, null);
        tv_dialog_userAgreement_content = view.findViewById(R.id.tv_dialog_userAgreement_content);
        btn_dialog_userAgreement_IKnow = view.findViewById(R.id.btn_dialog_userAgreement_IKnow);
        btn_dialog_refuse = view.findViewById(R.id.btn_dialog_refuse);
        setContentView(view);
        // Together with onKeyDown swallowing Back, this leaves the two buttons as the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false);
        btn_dialog_userAgreement_IKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores acceptance first, then logs the agree button id with the context's class,
                // or null if context is null.
                MultiChannelSharedUtil.setParam(context, KEY_SHARE_AGREEMENT, true);
                dismiss();
                BusyPointForClickVo clickVo = BusyPointForClickVo.Companion.createBusyPointForClickVo(BusyPointButtonViewQuery.Home.BTN_DLG_USER_AGREEMENT_AGREE, context != null ? context.getClass() : null);
                BuryingPointConstantUtils.INSTANCE.buttonClick(getContext(), clickVo);
            }
        });
        btn_dialog_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same sequence as the agree button, but stores false and logs the exit button id.
                MultiChannelSharedUtil.setParam(context, KEY_SHARE_AGREEMENT, false);
                dismiss();
                BusyPointForClickVo clickVo = BusyPointForClickVo.Companion.createBusyPointForClickVo(BusyPointButtonViewQuery.Home.BTN_DLG_USER_AGREEMENT_EXIT, context != null ? context.getClass() : null);
                BuryingPointConstantUtils.INSTANCE.buttonClick(getContext(), clickVo);
            }
        });
        SpannableString agreementSs = new SpannableString(agreementContent);
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                CommonWebViewActivity.Companion.open(context, BaseConstants.USER_AGREEMENT, "用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Replaces the default link look with the paint's link colour and no underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                CommonWebViewActivity.Companion.open(context, BaseConstants.USER_PRIVACY, "隐私政策");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Only removes the underline; the green ForegroundColorSpan added below supplies
                // this link's colour.
                ds.setUnderlineText(false);
            }
        };
        // End is exclusive, hence +1, so for "…《A》和《B》…" the range covers 《A》 with both brackets.
        // If either bracket were absent, indexOf gives -1 and setSpan throws. Each range gets
        // three spans: click handler, green colour and text appearance.
        agreementSs.setSpan(agreement, agreementContent.indexOf("《"), agreementContent.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSs.setSpan(new ForegroundColorSpan(Color.parseColor("#45B84A")), agreementContent.indexOf("《"), agreementContent.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSs.setSpan(new TextAppearanceSpan(context, R.style.user_agreement_text), agreementContent.indexOf("《"), agreementContent.indexOf("》") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Same three spans over the last 《…》 pair, 《B》 in the example, wired to the privacy page.
        agreementSs.setSpan(privacy, agreementContent.lastIndexOf("《"), agreementContent.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSs.setSpan(new ForegroundColorSpan(Color.parseColor("#45B84A")), agreementContent.lastIndexOf("《"), agreementContent.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        agreementSs.setSpan(new TextAppearanceSpan(context, R.style.user_agreement_text), agreementContent.lastIndexOf("《"), agreementContent.lastIndexOf("》") + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // append adds to any text the layout already put in the TextView rather than replacing it.
        tv_dialog_userAgreement_content.append(agreementSs);
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick; without it the
        // links do nothing.
        tv_dialog_userAgreement_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_dialog_userAgreement_content.setLongClickable(false);
        // Returning true consumes long presses, so no text selection or context menu appears.
        tv_dialog_userAgreement_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never reaches super, so it cannot cancel the dialog.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // For any context that is not an Activity, or one that is finishing, nothing is shown and
        // no view-show event is logged.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            super.show();
            if (getWindow() != null) {
                WindowManager.LayoutParams layoutParams =getWindow().getAttributes();
                // Width is the real screen width minus 20dp on each side, and height is 1.4 times
                // that. On a 1080px screen where 20dp is 60px, this gives 960 by 1344. The values
                // are set after super.show() so they apply to the displayed window.
                layoutParams.width = ScreenUtils.getScreenRealWidth(getContext()) - ScreenUtils.dip2px(getContext(),20f) * 2;
                layoutParams.height = ((int)(layoutParams.width * 1.4));
                getWindow().setAttributes(layoutParams);
            }
            BuryPointForViewShow viewShowVo = BuryPointForViewShow.Companion.createBusyPointForViewShow(BusyPointButtonViewQuery.Home.DLG_USER_AGREEMENT, context != null ? context.getClass() : null);
            BuryingPointConstantUtils.INSTANCE.viewShow(getContext(), viewShowVo);
        }
    }
}
