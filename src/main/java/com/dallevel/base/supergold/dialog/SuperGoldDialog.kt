/*
 * Shows the super-gold offer dialog and starts a reward video ad from it. onCreate logs a view
 * event, fills the text from superGoldInfo.windowTxt, then shows either the single red-packet
 * button or the two-button row. Taps that start the ad log a click, request the ad with a listener
 * and dismiss at once, so every ad callback runs after this dialog is gone and works through the
 * activity. The listener shares SuperGoldHelper.isBeginning: an ad click sets it to true, and a
 * close while it is still false opens SuperGoldNoClickDialog.
 */
package com.dallevel.base.supergold.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dallevel.base.supergold.SuperGoldHelper
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ad.SimpleRewardVideoAdUtils
import com.dranero.happyfruitb.ad.supergold.vo.SuperGoldInfo
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.third.listener.abs.AbsAdListener
import com.zendera.module_base.utils.EgouAnimationUtils
import com.zendera.module_base.utils.ToastUtils

/**
 * Offer dialog over dialog_super_gold. An empty content shows the single red-packet button, styled by
 * type 0..3. A non-empty content shows the two-button row instead, and type is then unused.
 */
class SuperGoldDialog(
    val activity: Activity,
    val superGoldInfo: SuperGoldInfo,
    val content: String,
    val onClick: () -> Unit,
    val onCancel: () -> Unit,
    val onGoto: () -> Unit,
    val type: Int,
) : Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_gold)
        setCanceledOnTouchOutside(false)
        // Logs the view event under DIALOG_SUPER. Index 1 of the same array is passed again later
        // as a tracking argument of the ad request.
        BuryingPointConstantUtils.viewShow(
            context,
            BuryPointForViewShow.createBusyPointForViewShow(
                BusyPointButtonViewQuery.SuperGold.DIALOG_SUPER,
                this::class.java
            )
        )
        findViewById<TextView>(R.id.tv_sign_in).text = superGoldInfo.windowTxt
        // Only one of the two button areas is visible. With empty content, rl_super_gold_button is
        // gone, so its two listeners below cannot be reached. With non-empty content,
        // iv_super_redpacket_btn is hidden instead.
        if (TextUtils.isEmpty(content)) {
            findViewById<RelativeLayout>(R.id.rl_super_gold_button).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_super_redpacket_btn).visibility = View.VISIBLE
            // Picks the image by type. A type outside 0..3 keeps whatever image the layout gives
            // the button. For example, type 2 shows super_redpacket_btn_play, and a tap then calls
            // onClick.
            if (type == 0) findViewById<ImageView>(R.id.iv_super_redpacket_btn)
                .setImageResource(R.mipmap.super_redpacket_btn)
            else if (type == 1) findViewById<ImageView>(R.id.iv_super_redpacket_btn)
                .setImageResource(R.mipmap.super_redpacket_btn_install)
            else if (type == 2) findViewById<ImageView>(R.id.iv_super_redpacket_btn)
                .setImageResource(R.mipmap.super_redpacket_btn_play)
            else if (type == 3) findViewById<ImageView>(R.id.iv_super_redpacket_btn)
                .setImageResource(R.mipmap.super_redpacket_btn_happy)
        } else {
            findViewById<RelativeLayout>(R.id.rl_super_gold_button).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_super_redpacket_btn).visibility = View.GONE
            // Animates just the ad button of the row; the second row button stays still.
            EgouAnimationUtils.showRepeatBtn(
                findViewById<ImageView>(R.id.iv_super_gold_button_one),
                true,
                500
            )
            // Exact match only. Any other non-empty content gets the add_man image.
            if (TextUtils.equals("补充商品", content)) {
                findViewById<ImageView>(R.id.iv_super_gold_button_two)
                    .setImageResource(R.mipmap.super_gold_add_goods)
            } else
                findViewById<ImageView>(R.id.iv_super_gold_button_two)
                    .setImageResource(R.mipmap.super_gold_add_man)
        }
        // Reached only when content is non-empty. Runs the same ad flow as type 0 of the
        // red-packet button below: log the click, load the ad, then dismiss.
        findViewById<ImageView>(R.id.iv_super_gold_button_one).setOnClickListener {
            BuryingPointConstantUtils.buttonClick(
                context,
                BusyPointForClickVo.createBusyPointForClickVo(
                    BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_GOLD,
                    this::class.java
                )
            )

            // The place id comes from AppAdManger for GY_VIDEO_FLY_AD. The call only starts the
            // request, and dismiss() below runs without waiting for it.
            SimpleRewardVideoAdUtils.loadSuperGoldAd(
                AppAdManger.getInstance()
                    .getAdPlaceId(AppAdService.GY_VIDEO_FLY_AD), BusyPointButtonViewQuery.SuperGold.DIALOG_SUPER[1],
                object : AbsAdListener() {
                    override fun onAdViewShow() {
                        super.onAdViewShow()
                        // Waits 3000 ms after the ad shows before the tip toast. The toast is
                        // built from the activity and superGoldInfo.tips because the dialog is
                        // already dismissed.
                        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                            override fun run() {
                                SuperGoldHelper.showFlyVideoToast(
                                    activity,
                                    "",
                                    superGoldInfo.tips
                                )
                            }
                        }, 3000)
                    }

                    override fun onAdViewClick() {
                        super.onAdViewClick()
                        ToastUtils.show("下载安装后可得超级奖励")
                        // Records that the user clicked the ad, which keeps onAdClose from opening
                        // the no-click dialog.
                        SuperGoldHelper.isBeginning = true
                    }

                    override fun onAdClose() {
                        super.onAdClose()
                        // With no ad click recorded, the no-click notice opens 500 ms after the ad
                        // closes, posted on the main looper.
                        if (!SuperGoldHelper.isBeginning) {
                            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                override fun run() {
                                    SuperGoldNoClickDialog(activity).show()
                                }
                            }, 500)
                        }
                    }
                })
            dismiss()
        }
        // onGoto runs before dismiss, so the caller acts while the dialog is still showing.
        findViewById<ImageView>(R.id.iv_super_gold_button_two).setOnClickListener {
            onGoto()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_super_redpacket_btn).setOnClickListener {
            // Type 0 repeats the ad flow of iv_super_gold_button_one. Types 1, 2 and 3 hand the
            // tap to onClick. Any other type only dismisses.
            if (type == 0) {
                BuryingPointConstantUtils.buttonClick(
                    context,
                    BusyPointForClickVo.createBusyPointForClickVo(
                        BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_GOLD,
                        this::class.java
                    )
                )

                SimpleRewardVideoAdUtils.loadSuperGoldAd(
                    AppAdManger.getInstance()
                        .getAdPlaceId(AppAdService.GY_VIDEO_FLY_AD), BusyPointButtonViewQuery.SuperGold.DIALOG_SUPER[1],
                    object : AbsAdListener() {
                        override fun onAdViewShow() {
                            super.onAdViewShow()
                            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                override fun run() {
                                    SuperGoldHelper.showFlyVideoToast(
                                        activity,
                                        "",
                                        superGoldInfo.tips
                                    )
                                }
                            }, 3000)
                        }

                        override fun onAdViewClick() {
                            super.onAdViewClick()
                            ToastUtils.show("下载安装后可得超级奖励")
                            SuperGoldHelper.isBeginning = true
                        }

                        override fun onAdClose() {
                            super.onAdClose()
                            if (!SuperGoldHelper.isBeginning) {
                                Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                                    override fun run() {
                                        SuperGoldNoClickDialog(activity).show()
                                    }
                                }, 500)
                            }
                        }
                    })
            } else if (type == 1) {
                onClick()
            } else if (type == 2) {
                onClick()
            } else if (type == 3) {
                onClick()
            }
            dismiss()
        }
        // onCancel runs before the cancel click is logged and the dialog closes.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onCancel()
            BuryingPointConstantUtils.buttonClick(
                context,
                BusyPointForClickVo.createBusyPointForClickVo(
                    BusyPointButtonViewQuery.SuperGold.BUTTON_SUPER_CANCEL,
                    this::class.java
                )
            )
            dismiss()
        }
    }

}
