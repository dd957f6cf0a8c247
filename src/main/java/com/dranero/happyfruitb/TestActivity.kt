/*
 * Test screen whose buttons each trigger one feature by hand. They cover the super-gold dialog,
 * rewarded-video, interstitial and full-screen ads, several reward dialogs, vibration, sharing,
 * and the task list and clock-in screens. Each click builds its dialog or ad call afresh, and the
 * activity itself keeps no state.
 */
package com.dranero.happyfruitb

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.dallevel.base.supergold.dialog.SuperGoldNoClickDialog
import com.dranero.happyfruitb.ad.FullScreenAdUtils
import com.dranero.happyfruitb.ad.InterstitialAdUtils
import com.dranero.happyfruitb.ad.SimpleRewardVideoAdUtils
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.ui.clock.ClockInActivity
import com.dranero.happyfruitb.ui.task.TaskListActivity
import com.dranero.happyfruitb.view.reward.AdDialogFragment
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import org.cocos2dx.javascript.AppActivity

/**
 * 测试页面
 */
class TestActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        findViewById<Button>(R.id.btn_tixian).setOnClickListener {
            SuperGoldNoClickDialog(this).show()
        }
        //激励视频
        findViewById<Button>(R.id.btn_video_ad).setOnClickListener {
            // The ad place id comes from AppAdManger for the video slot. The reward callback is
            // empty, so the outcome of the video is ignored here.
            SimpleRewardVideoAdUtils.load(AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_VIDEO_AD), "测试", object : OnGetRewardListener {
                override fun getReward(adId: String?, isAdClose: Boolean, isAdRewardVerify: Boolean, isAdError: Boolean) {

                }

            })
        }
        //插屏广告
        findViewById<Button>(R.id.btn_insert_ad).setOnClickListener {
            InterstitialAdUtils.showInterstitialAd(this, "测试")
        }
        //全屏广告
        findViewById<Button>(R.id.btn_full_ad).setOnClickListener {
            // The lambda passed in does nothing, so no follow-up runs from this screen.
            FullScreenAdUtils.showFullScreenAd("测试", this, {

            })
        }
        //惊喜弹框
        findViewById<Button>(R.id.btn_dialog_surprised).setOnClickListener {
            //惊喜弹框
            val dialog = AdDialogFragment()
            // A new AdDialogFragment is made on every click, and the two strings are passed
            // straight through to showSurprisedDialog.
            dialog.showSurprisedDialog(this, "在线红包", "1")

        }
        //红包券弹框
        findViewById<Button>(R.id.btn_dialog_hongbaoquan).setOnClickListener {
            //红包券框
            val dialog = AdDialogFragment()
            dialog.showHongbaoNoAdDialog(this, "111")

        }

        //赚更多弹框
        findViewById<Button>(R.id.btn_dialog_zhuan).setOnClickListener {
            //赚更多弹框
            startActivity(Intent(this, TaskListActivity::class.java))
        }
        //普通奖励弹框
        findViewById<Button>(R.id.btn_dialog_normal).setOnClickListener {
            //普通奖励弹框
            val dialog = AdDialogFragment()
            dialog.showNormalRewardDialog(this, "100")
        }

        //展示快点弹框
        findViewById<Button>(R.id.btn_dialog_quick).setOnClickListener {
            //展示快点弹框
            val dialog = AdDialogFragment(false)
            // Unlike the other dialog buttons, this one builds the fragment with false as its
            // constructor argument.
            dialog.showQuickClickDialog(this)
        }

        //振动
        findViewById<Button>(R.id.btn_verbrate).setOnClickListener {
            CocosManager.vibration()
        }

        // 分享
        findViewById<Button>(R.id.btn_share).setOnClickListener {
            // Shares through the activity returned by AppActivity.getActivity() rather than this
            // screen, passing two fixed values.
            AppActivity.getActivity().toShare("54", "188")
        }

        // 排行榜
        findViewById<Button>(R.id.btn_rank).setOnClickListener {
            // Opens the same TaskListActivity as the earn-more button above.
            startActivity(Intent(this, TaskListActivity::class.java))
        }
        // 新版打卡
        findViewById<Button>(R.id.btn_clock).setOnClickListener {
            // Opens the clock-in screen, and like the other launches here it passes no extras.
            startActivity(Intent(this, ClockInActivity::class.java))
        }

    }
}
