/*
 * Shows a full-screen dimmed reward popup whose pictures and amount text depend on a numeric
 * reward type. It hosts a RewardDialogView that loads an ad into itself, and it spins a light
 * image behind the content. The close and watch buttons run their caller's callback and then
 * dismiss, and the ad view's own callback dismisses too. Each of these routes goes through the
 * overridden dismiss, which stops the spin and closes the ad view. The host must forward its
 * resume to onResume so the ad view hears about it.
 */
package com.dranero.happyfruitb.view.reward

import android.animation.ObjectAnimator
import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dranero.happyfruitb.R

/**
 * rewardType 1 to 4 picks the artwork, and reward is the amount shown after an "x". watchVideo and
 * onDissClick run before the dialog closes.
 */
class ToutiaoAdDialog(val activity: FragmentActivity, val rewardType: Int, val reward: String?, var watchVideo: (()-> Unit), val onDissClick: (() -> Unit)) :  Dialog(activity,R.style.CustomDialog) {
    private var lightAnimator: ObjectAnimator? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_toutiao_ad)
        // The window fills the screen and dims what lies behind it by 0.8, so the layout alone
        // places the content.
        window?.run {
            val params: WindowManager.LayoutParams = attributes
            params.dimAmount = 0.8f
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes = params
            setGravity(Gravity.CENTER)
        }
        setCanceledOnTouchOutside(false)
        // This fallback text is kept when reward is null or empty for types 1, 3 and 4. It is also
        // kept for any type outside 1 to 4, where both images stay unchanged too.
        var rewardString = "x??"
        when(rewardType) {
            1 -> {
                findViewById<ImageView>(R.id.iv_center_img).setImageResource(
                    R.mipmap.popupapple_icon
                )
                findViewById<ImageView>(R.id.iv_top).setImageResource(
                    R.mipmap.icon_tt_pingguo)
                if (!reward.isNullOrEmpty()) {
                    rewardString = "x${reward}"
                }
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_center_img).setImageResource(
                    R.mipmap.popupwater_icon
                )
                findViewById<ImageView>(R.id.iv_top).setImageResource(
                    R.mipmap.icon_tt_shuidi)
                if (!reward.isNullOrEmpty()) {
                    // Only type 2 adds a "g" suffix, so reward "30" shows as "x30g". It is also
                    // the only type with its own capped text in place of the fallback.
                    rewardString = "x${reward}g"
                }else {
                    rewardString = "最高100g"
                }
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_center_img).setImageResource(
                    R.mipmap.rank_hongbao
                )
                findViewById<ImageView>(R.id.iv_top).setImageResource(
                    R.mipmap.icon_tt_hongbao)
                if (!reward.isNullOrEmpty()) {
                    rewardString = "x${reward}"
                }
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_center_img).setImageResource(
                    R.mipmap.dialog_tt_yuanbao
                )
                findViewById<ImageView>(R.id.iv_top).setImageResource(
                    R.mipmap.icon_tt_yuanbao)
                if (!reward.isNullOrEmpty()) {
                    rewardString = "x${reward}"
                }
            }
        }
        //适配 最高100g字体
        if ("最高100g"==rewardString){
            // Only the type 2 capped text is shrunk to 13sp; every other text keeps its current
            // size.
            findViewById<TextView>(R.id.tv_reward).setTextSize(TypedValue.COMPLEX_UNIT_SP,13f)
        }
        findViewById<TextView>(R.id.tv_reward).text = rewardString
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            onDissClick.invoke()
            dismiss() }
        findViewById<RewardDialogView>(R.id.rewardDialogView).loadAd(
            activity) { dismiss() }
        findViewById<ImageView>(R.id.rl_btn).setOnClickListener {
            watchVideo.invoke()
            dismiss()
        }
        GlideCache.loadImg(activity,"ad_light",findViewById<ImageView>(R.id.iv_light))
        // The light makes one full turn every 5000 ms at constant speed and repeats until dismiss
        // cancels it.
        lightAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_light),"rotation",0f, 360f).apply {
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 5000
            start()
        }
    }
    /**
     * Closes the ad view and stops the light's turning before the dialog window. The close button,
     * the watch button and the ad callback all end here.
     */
    override fun dismiss() {
        lightAnimator?.cancel()
        findViewById<RewardDialogView>(R.id.rewardDialogView).dismiss()
        super.dismiss()
    }
    /**
     * A Dialog gets no resume callback of its own, so the owner must call this to pass the event
     * on to the ad view.
     */
    fun onResume() {
        findViewById<RewardDialogView>(R.id.rewardDialogView).onActivityResume()
    }
}
