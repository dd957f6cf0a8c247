/*
 * All three public entry points funnel into play and differ only in which listeners they pass and
 * in the countInterval, toastFailure and superGold switches. play builds one AdListener per call.
 * It forwards each SDK event to the optional AbsAdListener, records analytics for errors, shows
 * and closes, and reports the end to OnGetRewardListener. A freshly created ad is shown from
 * onDataLoadSuccess the moment its data arrives. lastCloseTime is the only state shared between
 * calls.
 */
package com.dranero.happyfruitb.ad

import android.app.Activity
import com.dallevel.base.supergold.SuperGoldHelper
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dranero.sspsdk.ads.SdkRewardVideoAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.BusManager
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.AppPageManager
import com.zendera.module_base.third.listener.abs.AbsAdListener
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import com.zendera.module_base.utils.RewardVideoAdListManager
import com.zendera.module_base.utils.ToastUtils

/**
 * Plays a reward video for a place over the activity on top: the one RewardVideoAdListManager has
 * loaded for it, else one loaded now, as soon as it loads. A video closed with its reward counts
 * for the daily task (CODE_VIDEO_SUCCESS on the bus).
 * The reward listener hears the end once: closed (with whether the reward was earned) or failed.
 * Videos that count keep the next one waiting AppConfigManager.videoAdPlaySpaceTime seconds.
 */
object SimpleRewardVideoAdUtils {

    /**
     * Epoch millis of the last counted close. It stays 0 until one happens, which makes the first
     * wait negative and so clamps it to 0.
     */
    private var lastCloseTime = 0L

    /** Seconds before another video may play; 0 when one may. */
    fun playVideoAdRemainSpace(): Int {
        // Example: with videoAdPlaySpaceTime 60 and a close 45.8 s ago, integer division gives 45
        // and so 15 seconds left; after 60 s the result goes negative and is clamped to 0.
        val left = AppConfigManager.videoAdPlaySpaceTime - (System.currentTimeMillis() - lastCloseTime) / 1000
        return left.coerceAtLeast(0).toInt()
    }

    /**
     * A null des becomes empty, and both the interval and the failure toast are on.
     */
    fun load(adPlaceId: String, des: String?, listener: OnGetRewardListener): SdkRewardVideoAd? =
        play(adPlaceId, des ?: "", listener, null, true, true, false)

    /**
     * countInterval: closing this video starts the wait before the next one.
     * toastFailure: a failed load is told to the user.
     */
    fun load(
        adPlaceId: String, des: String, listener: OnGetRewardListener?, adListener: AbsAdListener?,
        countInterval: Boolean, toastFailure: Boolean
    ): SdkRewardVideoAd? = play(adPlaceId, des, listener, adListener, countInterval, toastFailure, false)

    /**
     * The super red packet's video. A click on one of the SSP's own ads, whose apks land in its
     * own cache folder, marks the super-gold task as the "youliangbao" platform's.
     */
    fun loadSuperGoldAd(adPlaceId: String, des: String, adListener: AbsAdListener) {
        // No OnGetRewardListener here, so results reach the caller only through adListener.
        play(adPlaceId, des, null, adListener, true, true, true)
    }

    private fun play(
        adPlaceId: String, des: String, listener: OnGetRewardListener?, adListener: AbsAdListener?,
        countInterval: Boolean, toastFailure: Boolean, superGold: Boolean
    ): SdkRewardVideoAd? {
        // Without a visible activity nothing loads; the listener hears the same arguments as a
        // failed load, and the caller gets null.
        val activity = AppPageManager.getInstance().topActivity()
        if (activity == null) {
            listener?.getReward(adPlaceId, false, false, true)
            return null
        }
        // lateinit because the listener is built before the ad it shows and closes; ad is assigned
        // when takeReadyAd or the constructor returns.
        lateinit var ad: SdkRewardVideoAd
        // Set on each successful load, true when any item carries own-ad data; the super-gold
        // click check reads it.
        var ownAd = false
        val adPlayListener = object : AdListener {
            override fun onStartLoad() {
                adListener?.onStartLoad()
            }

            override fun onDataLoadSuccess(list: MutableList<AdNativeInfoBean>?) {
                ownAd = list?.any { it.data != null } == true
                adListener?.onDataLoadSuccess(list)
                // Showing straight from the load callback is what makes a fresh ad play as soon as
                // it loads.
                ad.showAd(activity)
            }

            override fun onDataLoadAdFailed(code: Int, msg: String?) {
                track(activity, BusyPointButtonViewQuery.AD.onAdError, des, "onDataLoadAdFailed-->$code-$msg")
                if (toastFailure) ToastUtils.show("视频加载失败，请稍后再试")
                adListener?.onDataLoadAdFailed(code, msg)
                listener?.getReward(adPlaceId, false, false, true)
            }

            override fun onAdViewShow() {
                track(activity, BusyPointButtonViewQuery.AD.onAdViewShow, des, "onAdViewShow")
                adListener?.onAdViewShow()
            }

            override fun onAdViewClick() {
                // Only a click in a super-gold session, on a load that included own-ad data,
                // switches the platform.
                if (superGold && ownAd) SuperGoldHelper.platform = "youliangbao"
                adListener?.onAdViewClick()
            }

            override fun onAdClose() {
                // Stamped before anyone is notified, so a listener that calls
                // playVideoAdRemainSpace during onAdClose already sees the full wait.
                if (countInterval) lastCloseTime = System.currentTimeMillis()
                track(activity, BusyPointButtonViewQuery.AD.onAdClose, des, "onAdClose")
                adListener?.onAdClose()
                // isRewardVerify decides both the daily-task bus event and the reward flag passed
                // on; a close without it still reports closed.
                if (ad.isRewardVerify) Bus.send(BusManager.CODE_VIDEO_SUCCESS)
                listener?.getReward(adPlaceId, true, ad.isRewardVerify, false)
            }
        }
        ad = RewardVideoAdListManager.getInstance().takeReadyAd(adPlaceId, adPlayListener)
            ?: SdkRewardVideoAd(activity, adPlaceId).apply { setAdListener(adPlayListener); loadAd() }
        return ad
    }

    private fun track(activity: Activity, point: Array<String>, des: String, event: String) {
        // point is the [viewId, displayName] pair the factory expects, and the page is the host
        // activity's simple class name.
        val vo = BuryPointForViewShow.createBusyPointForViewShow(point, activity.javaClass)
        vo.setItemId(des)
        vo.setItemName(event)
        BuryingPointConstantUtils.viewShow(activity, vo)
    }
}
