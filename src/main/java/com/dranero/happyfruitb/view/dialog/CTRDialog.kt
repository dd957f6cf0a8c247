/*
 * A dialog that shows an animated image and offers a reward video for waterNum. Tapping submit
 * dismisses the dialog and loads a rewarded video through SimpleRewardVideoAdUtils. Its listener
 * shows a toast containing waterNum one second after the ad appears, and records whether the user
 * tapped the ad. When the ad closes, a bus event carrying waterNum is sent, but only if that tap
 * happened. waterNum is a var and is read only when these callbacks run, so a change made before
 * then is what the toast and the event carry.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.eightbitlab.rxbus.Bus
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ad.SimpleRewardVideoAdUtils
import com.zendera.module_base.BusEvent
import com.zendera.module_base.BusManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.third.listener.abs.AbsAdListener
import com.zendera.module_base.utils.ToastUtils

/**
 * CTR
 */
class CTRDialog(val activity: FragmentActivity, var waterNum: String) :
    Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ctr)

        GlideCache.loadImg(
            this.activity, "gly_gif",
            findViewById(R.id.ib_fly_gif)
        )

        window?.setDimAmount(0.9f)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_submit).setOnClickListener {
            // The dialog is dismissed before the ad loads, so the listener below works through
            // activity rather than through any of the dialog's views.
            dismiss()
            val adPlaceId: String =
                AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_FLY_AD)
            // The flag is local to each submit tap, so every ad load starts as not clicked; the
            // listener closure captures the flag and changes it.
            var isClicked = false

            SimpleRewardVideoAdUtils.load(
                adPlaceId,
                "红包券-CTR视频",
                null,
                object : AbsAdListener() {
                    override fun onAdViewShow() {
                        super.onAdViewShow()
                        // The toast is posted to the main looper 1000 ms after the ad shows;
                        // String.format puts waterNum after the plus sign, so "5" gives "+5红包券".
                        Handler(activity.mainLooper).postDelayed({
                            activity.let {
                                ToastUtils.showCustomToast(
                                    activity,
                                    "点击下方下载按钮",
                                    String.format(
                                        "+%s红包券",
                                        waterNum
                                    )
                                )
                            }
                        }, 1000)
                    }

                    override fun onAdViewClick() {
                        super.onAdViewClick()
                        isClicked = true
                    }

                    override fun onAdClose() {
                        super.onAdClose()
                        // CODE_TASK with waterNum is only sent if the ad was clicked before it
                        // closed. Closing without a click sends nothing.
                        if (isClicked) {
                            Bus.send(BusEvent(BusManager.CODE_TASK, "action://fly_guide_clicked", waterNum))
                        }
                    }
                }, false, false
            )
        }
    }
}
