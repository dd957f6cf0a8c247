/*
 * Shows a full-screen red-packet surprise with the constructor text, and reveals the close button
 * and ad view after two seconds. Tapping the top area dismisses it and plays a rewarded video. The
 * reward is claimed from the server only if that video closed without error; after the claim, game
 * state is refreshed, the amount is shown in an AdDialogFragment and an interstitial plays. id "3"
 * picks the surprise endpoint and ad labels, any other id the suspend ones, and the id is also
 * sent in the request.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ad.InterstitialAdUtils
import com.dranero.happyfruitb.ad.SimpleRewardVideoAdUtils
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.view.reward.AdDialogFragment
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import com.zendera.module_base.utils.EgouAnimationUtils
import kotlinx.android.synthetic.main.dialog_surprised.*

class SurprisedDialog(val activity:FragmentActivity
, val text : String
, val id:String
, val showInsertAdCallback: () -> Unit):Dialog(activity,R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_surprised)
        setCanceledOnTouchOutside(false)
        val window = window
        if (window != null) {
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        }

        tv_text.text = text

        // Posting on tv_text keeps the close button and the ad hidden for 2000 ms after creation.
        tv_text.postDelayed(Runnable {
            iv_close.visibility = View.VISIBLE

            rewardDialogView.visibility = View.VISIBLE
        },2000)

        // Only this close path runs the caller's callback; dismissing from the ad view or the top
        // area skips it.
        iv_close.setOnClickListener {
            showInsertAdCallback.invoke()
            dismiss()
        }

        rewardDialogView.loadAd(activity, View.OnClickListener {
            dismiss()
        })

        EgouAnimationUtils.showRepeatBtn(surprised_hongbao_btn, false, 350)

        ll_top.setOnClickListener {
            // The dialog closes before the video loads, which is why the later UI is shown through
            // activity.
            dismiss()

            val des = if (id == "3") "激励视频-惊喜红包弹窗" else "激励视频-悬浮红包弹窗"
            SimpleRewardVideoAdUtils.load(
                AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD),
                des,
                object : OnGetRewardListener {
                    override fun getReward(
                        adId: String?,
                        isAdClose: Boolean,
                        isAdRewardVerify: Boolean,
                        isAdError: Boolean
                    ) {
                        // The claim needs only isAdClose true and isAdError false;
                        // isAdRewardVerify plays no part here.
                        if(!isAdError && isAdClose){
                            //领取奖励
                            var map=HashMap<String,Any>()
                            val insertAdDes = if (id == "3") "插屏-惊喜红包" else "插屏-悬浮红包"
                            val url = if (id == "3") "/surprise/redpacket/receive/reward" else "/suspend/redpacket/receive/reward"
                            map.put("id",id)
                            RetrofitRequest.sendPostRequest(url, map, object : Subscriber<String>() {
                                override fun onResult(t: String?) {
                                    // These refreshes and the interstitial run on every result,
                                    // null included; only the amount dialog needs a non-null t.
                                    CocosManager.refreshAnimo()
                                    CocosManager.refreshUserInfo(4)
                                    val dialogFragment = AdDialogFragment(false)
                                    // The reward dialog shows the amount only when the server gives one.
                                    t?.let { dialogFragment.showHongbaoNoAdDialog(activity, it) }

                                    InterstitialAdUtils.justShowInterstitialAd(activity, insertAdDes)

                                }
                            })
                        }
                    }
                })


        }
    }

    fun onActivityResume(){
        rewardDialogView.onActivityResume()
    }

}
