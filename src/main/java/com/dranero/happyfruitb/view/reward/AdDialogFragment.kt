/*
 * Hosts one of several prebuilt reward, ad-prompt and failure dialogs inside a single
 * DialogFragment. Each show method builds its dialog into a lateinit field, then calls the
 * overridden show with a tag. That tag, kept in myTag, selects which field onCreateDialog returns
 * and which one onResume forwards to. When ifShowAd is true, onCreate requests a server setting
 * into adType. onDestroy then uses adType to show a full-screen video or an interstitial ad after
 * the dialog closes.
 */
package com.dranero.happyfruitb.view.reward

import android.app.Dialog
import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.eightbitlab.rxbus.Bus
import com.dranero.happyfruitb.ad.FullScreenAdUtils
import com.dranero.happyfruitb.ad.InterstitialAdUtils
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.view.dialog.CTRDialog
import com.dranero.happyfruitb.view.dialog.HongbaoNoAdDialog
import com.dranero.happyfruitb.view.dialog.HongbaoRewardDialog
import com.dranero.happyfruitb.view.dialog.NormalRewardDialog
import com.dranero.happyfruitb.view.dialog.SurprisedDialog
import com.dranero.happyfruitb.view.dialog.VideoFailedDialog
import com.dranero.happyfruitb.view.reward.vo.DismissAdVo
import com.zendera.module_base.BusManager
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

/**
 * The lateinit field matching a tag must be assigned before show is called with that tag, because
 * onCreateDialog and onResume read it unchecked; reading it unassigned throws
 * UninitializedPropertyAccessException.
 */
class AdDialogFragment : DialogFragment {
    private lateinit var normalRewardDialog: NormalRewardDialog
    private lateinit var surprisedDialog: SurprisedDialog
    private lateinit var ctrDialog: CTRDialog
    private lateinit var hongbaoRewardDialog: HongbaoRewardDialog
    private lateinit var hongbaoNoAdDialog: HongbaoNoAdDialog
    private lateinit var videoFailedDialog: VideoFailedDialog
    private lateinit var toutiaoAdDialog: ToutiaoAdDialog

    // 记录dialog tag
    private var myTag: String? = null

    // 关闭弹窗时展示全屏视频/插屏  1全屏 2插屏
    private var adType: Int = 0

    // 是否关闭弹窗时展示广告
    private var ifShowAd: Boolean = true

    /**
     * 用于页面处理弹窗关闭事件
     */
    var onCallBack: OnCallBack? = null

    /**
     * Invoked from onDestroy after CocosManager.onResume and before any close ad is shown.
     */
    interface OnCallBack {
        fun dismiss()
    }

    /**
     * The no-argument constructor keeps ifShowAd true, so the close-ad setting is requested and
     * may be used.
     */
    constructor() : super()
    /**
     * Passing false skips both the setting request in onCreate and the close ad in onDestroy.
     */
    constructor(ifCloseAd: Boolean) : super() {
        this.ifShowAd = ifCloseAd
    }

    /**
     * The request is asynchronous, so adType stays 0 until it answers; a fragment destroyed before
     * then shows no close ad.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (this.ifShowAd) {
            getCloseAd()
        }
    }

    /**
     * 通用弹窗
     */
    fun showNormalRewardDialog(activity: FragmentActivity, number: String) {
        // This overload fills title, unit and description from the companion defaults, so only the
        // amount varies.
        this.normalRewardDialog = NormalRewardDialog(
            activity,
            TITLE,
            number,
            UNIT,
            DESC
        )
        show(activity.supportFragmentManager, TAG_NORMAL)
    }

    /**
     * 通用弹窗
     */
    fun showNormalRewardDialog(
        activity: FragmentActivity,
        title: String,
        number: String,
        unit: String,
        desc: String
    ) {
        this.normalRewardDialog = NormalRewardDialog(
            activity,
            title,
            number,
            unit,
            desc
        )
        show(activity.supportFragmentManager, TAG_NORMAL)
    }

    /**
     * 展示惊喜弹窗
     */
    fun showSurprisedDialog(activity: FragmentActivity, text: String, id: String) {
        // When the dialog's callback runs, CODE_IF_SHOW_INSERT_AD is posted on the Bus.
        this.surprisedDialog = SurprisedDialog(activity, text, id) {
            Bus.send(BusManager.CODE_IF_SHOW_INSERT_AD)
        }
        show(activity.supportFragmentManager, TAG_SURPRISED)
        // The view-show event is recorded right after the show transaction is committed; itemId
        // carries the dialog id and itemName a fixed label.
        val viewShow = BuryPointForViewShow.createBusyPointForViewShow(
            BusyPointButtonViewQuery.Home.VIEW_DIALOG,
            activity.javaClass
        )
        viewShow.itemId = id
        viewShow.itemName = "惊喜弹窗"
        BuryingPointConstantUtils.viewShow(activity, viewShow)
    }

    /**
     * 展示CTR弹窗
     */
    fun showCtrDialog(activity: FragmentActivity, reward: String) {
        this.ctrDialog = CTRDialog(activity, reward)
        show(activity.supportFragmentManager, TAG_CTR)
        val viewShow = BuryPointForViewShow.createBusyPointForViewShow(
            BusyPointButtonViewQuery.Home.VIEW_DIALOG,
            activity.javaClass
        )
        viewShow.itemId = reward
        viewShow.itemName = "ctr弹窗"
        BuryingPointConstantUtils.viewShow(activity, viewShow)
    }

    /**
     * 快速奖励弹窗
     */
    fun showQuickClickDialog(activity: FragmentActivity) {
        // Unlike the other tracked dialogs, this event sets itemName but no itemId.
        this.hongbaoRewardDialog = HongbaoRewardDialog(activity)
        show(activity.supportFragmentManager, TAG_HONGBAO_REWARD)
        val viewShow = BuryPointForViewShow.createBusyPointForViewShow(
            BusyPointButtonViewQuery.Home.VIEW_DIALOG,
            activity.javaClass
        )
        viewShow.itemName = "快速奖励弹窗"
        BuryingPointConstantUtils.viewShow(activity, viewShow)
    }

    /**
     * 展示红包券弹窗
     */
    fun showHongbaoNoAdDialog(activity: FragmentActivity, num: String) {
        this.hongbaoNoAdDialog = HongbaoNoAdDialog(activity, num)
        show(activity.supportFragmentManager, TAG_HONGBAO_NOAD)
        val viewShow = BuryPointForViewShow.createBusyPointForViewShow(
            BusyPointButtonViewQuery.Home.VIEW_DIALOG,
            activity.javaClass
        )
        viewShow.itemId = num
        viewShow.itemName = "红包券奖励弹窗"
        BuryingPointConstantUtils.viewShow(activity, viewShow)
    }

    /**
     * 激励视频播放失败弹窗
     */
    fun showVideoFailedDialog(activity: FragmentActivity) {
        // The dialog is built only when the redirect request answers, so it appears after that
        // round trip rather than at once.
        RetrofitRequest.sendGetRequest(
            "/global/maxVideo/redirectInfo",
            null,
            object : Subscriber<Int>() {
                override fun onResult(t: Int?) {
                    // A null result falls back to type 1, which is the same value the failure path
                    // uses.
                    val type = t ?: 1
                    this@AdDialogFragment.videoFailedDialog = VideoFailedDialog(activity, type)
                    this@AdDialogFragment.show(activity.supportFragmentManager, TAG_VIDEO_FAILED)
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    this@AdDialogFragment.videoFailedDialog = VideoFailedDialog(activity, 1)
                    this@AdDialogFragment.show(activity.supportFragmentManager, TAG_VIDEO_FAILED)
                }
            }
        )
    }

    /**
     * 头条广告弹窗
     */
    fun showToutiaoDialog(
        activity: FragmentActivity,
        rewardType: Int,
        rewardNum: String,
        watchVideo: () -> Unit,
        onDissClick: () -> Unit
    ) {
        // Both callbacks are passed straight to the dialog; this fragment records no view-show
        // event for it.
        this.toutiaoAdDialog = ToutiaoAdDialog(
            activity,
            rewardType,
            rewardNum,
            watchVideo,
            onDissClick
        )
        show(activity.supportFragmentManager, TAG_TT_DIALOG)
    }

    /**
     * Returning the stored Dialog makes the fragment display that prebuilt instance instead of
     * creating its own.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (myTag != null) {
            when (myTag) {
                // The when has no else, so an unknown tag, like a null myTag, falls through to the
                // default dialog from super.
                TAG_VIDEO_FAILED -> return videoFailedDialog
                TAG_SURPRISED -> return surprisedDialog
                TAG_NORMAL -> return normalRewardDialog
                TAG_HONGBAO_REWARD -> return hongbaoRewardDialog
                TAG_HONGBAO_NOAD -> return hongbaoNoAdDialog
                TAG_CTR -> return ctrDialog
                TAG_TT_DIALOG -> return toutiaoAdDialog
            }
        }
        return super.onCreateDialog(savedInstanceState)
    }

    /**
     * The order is fixed: the Cocos layer resumes first, then the page callback runs, then the
     * optional ad is shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        CocosManager.onResume()
        onCallBack?.dismiss()
        if (!ifShowAd) {
            return
        }
        // 关闭弹窗的时候展示广告（1全屏视频 2插屏）
        when (adType) {
            1 -> {
                FullScreenAdUtils.showFullScreenAd(
                    "弹窗关闭-全屏视频",
                    requireActivity()
                ) {

                }
            }
            2 -> {
                InterstitialAdUtils.justShowInterstitialAd(activity, "弹窗关闭-插屏")
            }
        }
    }

    /**
     * Only five tags are forwarded; the CTR and red-envelope-voucher dialogs get no resume call.
     * The surprise dialog uses onActivityResume rather than onResume.
     */
    override fun onResume() {
        super.onResume()
        if (myTag != null) {
            when (myTag) {
                TAG_SURPRISED -> surprisedDialog.onActivityResume()
                TAG_NORMAL -> normalRewardDialog.onResume()
                TAG_HONGBAO_REWARD -> hongbaoRewardDialog.onResume()
                TAG_VIDEO_FAILED -> videoFailedDialog.onResume()
                TAG_TT_DIALOG -> toutiaoAdDialog.onResume()
            }
        }
    }

    /**
     * 获取dialog关闭的时候展示全屏视频还是插屏
     */
    private fun getCloseAd() {
        // adType changes only when the response is non-null and flag is true. A false flag or a
        // failed request leaves the previous value, 0 by default.
        RetrofitRequest.sendGetRequest("/system/config/showFullOrInterstitialAd", null, object : Subscriber<DismissAdVo>() {
            override fun onResult(dismissAdVo: DismissAdVo?) {
                if (dismissAdVo != null && dismissAdVo.flag) {
                    adType = dismissAdVo.type
                }
            }
        })
    }

    /**
     * myTag is set before the transaction so that onCreateDialog, which runs after the fragment is
     * added, can see which dialog to return.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        this.myTag = tag
        try {
            // the state flags are private fields of DialogFragment itself
            val dismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            val shownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            dismissedField.isAccessible = true
            shownByMeField.isAccessible = true
            dismissedField.setBoolean(this, false)
            shownByMeField.setBoolean(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // at the cost of the addition not being restored.
        ft.commitAllowingStateLoss()
    }

    /**
     * Each tag serves both as the FragmentManager tag and as the selector that onCreateDialog and
     * onResume match against myTag.
     */
    companion object {
        // 通用弹窗
        const val TAG_NORMAL = "tag_normal"

        // 通用弹窗title
        private const val TITLE = "恭喜获得"

        // 通用弹窗unit
        private const val UNIT = "元"

        // 通用弹窗desc
        private const val DESC = "直接存入余额"

        // 惊喜弹窗
        const val TAG_SURPRISED = "tag_surprised"

        // ctr弹窗
        const val TAG_CTR = "tag_ctr"

        // 快速奖励弹窗
        const val TAG_HONGBAO_REWARD = "tag_hongbao_reward"

        // 红包券弹窗
        const val TAG_HONGBAO_NOAD = "tag_hongbao_noad"

        // 播放失败弹窗
        const val TAG_VIDEO_FAILED = "tag_video_failed"

        // 头条广告弹窗
        const val TAG_TT_DIALOG = "tag_toutiao_dialog"
    }
}
