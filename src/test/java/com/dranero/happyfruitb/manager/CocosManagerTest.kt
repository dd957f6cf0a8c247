/*
 * Calls CocosManager's static methods the way the game would and checks their answers and effects
 * on a running game host. The calls cover queries over app and stored values, screens and dialogs
 * opened over the game, ads of each kind, logging and vibration. Calls back into the game are read
 * through told(), which lists the script calls passed to Cocos2dxJavascriptJavaBridge. Several
 * tests assert that this list is still empty before an idle() or a close. The ad tests depend on
 * the places that GameHostKit maps to name-id.
 */
package com.dranero.happyfruitb.manager

import android.os.Vibrator
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallevel.base.supergold.dialog.SuperGoldDialog
import com.dallevel.shanhu.ShanHuTaskListActivity
import com.dallevel.shanhu.view.ShanhuDialog
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ad.close
import com.dranero.happyfruitb.ad.placesAsked
import com.dranero.happyfruitb.ad.shownAd
import com.dranero.happyfruitb.idle
import com.dranero.happyfruitb.TestActivity
import com.dranero.happyfruitb.ui.clock.ClockInActivity
import com.dranero.happyfruitb.ui.invite.InviteActivity
import com.dranero.happyfruitb.ui.mine.UserActivity
import com.dranero.happyfruitb.ui.rank.RankListActivity
import com.dranero.happyfruitb.ui.task.TaskListActivity
import com.dranero.happyfruitb.ui.zhuan.ZhuanListActivity
import com.dranero.sspsdk.findText
import com.ishumei.smantifraud.SmAntiFraud
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.ok
import com.zendera.module_base.sspOk
import com.zendera.module_base.third.listener.umeng.UMInitAndPushHelper
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ScreenUtils
import com.zendera.module_base.waitFor
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The game's calls into Java (CocosManager's static methods) and Java's calls back into the game. */
@RunWith(RobolectricTestRunner::class)
class CocosManagerTest : GameHostKit() {

    /**
     * Overwrites the UMENG_CHANNEL meta-data in the installed package's own info, so later reads
     * of the channel see the new name.
     */
    private fun channel(name: String) {
        shadowOf(game.packageManager).getInternalMutablePackageInfo(game.packageName).applicationInfo.metaData.putString("UMENG_CHANNEL", name)
    }

    @Test
    fun queriesAnswerFromTheAppAndItsStoredValues() {
        val pub = JSONObject(CocosManager.getPublicValue())
        assertEquals("official", pub.getString("appChannel"))
        assertEquals(1, pub.getInt("appPlatform"))
        assertEquals(game.packageName, pub.getString("appPackage"))
        assertEquals(game.packageManager.getPackageInfo(game.packageName, 0).versionName, pub.getString("appVersionName"))
        assertEquals(SmAntiFraud.getDeviceId(), pub.getString("appCheatId"))
        val pushToken = UMInitAndPushHelper().getDeviceToken(game)
        // The push token must not be empty, so that the equality below cannot pass on two empty
        // strings.
        assertNotEquals("", pushToken)
        assertEquals(pushToken, pub.getString("UMDeviceToken"))
        assertTrue(pub.has("phoneImei") && pub.has("phoneId") && pub.has("phoneMac") && pub.has("appVersion"))

        // With no user saved yet, the token is empty.
        assertEquals("", CocosManager.getToken())
        UserManager.saveUserInfo(UserVo().apply { token = "t-1"; user_id = 8 })
        assertEquals("t-1", CocosManager.getToken())
        // The encrypted value must Base64-decode to 16 bytes.
        assertEquals(16, Base64.decode(CocosManager.getEncryValue(), 0).size)

        assertEquals("1" to "1", CocosManager.musicSwitch() to CocosManager.effectSwitch())
        MultiChannelSharedUtil.setParam(game, "key_music_on_off", "0")
        MultiChannelSharedUtil.setParam(game, "EAdNativeExpressViewHight", "240")
        // Both switches start at 1, and setting only the music key to 0 changes only the music
        // switch.
        assertEquals("0" to "1", CocosManager.musicSwitch() to CocosManager.effectSwitch())
        // The native ad height comes back exactly as stored, as a string.
        assertEquals("240", CocosManager.getNativeAdHeight())
        assertEquals("0" to "1", CocosManager.getReviewState() to CocosManager.getCurrEnv())
    }

    @Test
    fun screensOpenOverTheGame() {
        CocosManager.openRankList()
        CocosManager.showGreatTask()
        CocosManager.goClock()
        CocosManager.openTest()
        CocosManager.showMyPage()
        CocosManager.showInviteFriends()
        CocosManager.showTwoYuanTask()
        CocosManager.jumpShanHuAdPage("0.3元")
        idle()
        // generateSequence pops started intents until it gets null, newest first, so reversed
        // gives them in call order.
        val started = generateSequence { shadowOf(game).nextStartedActivity }.toList().reversed()
        assertEquals(listOf(RankListActivity::class.java, TaskListActivity::class.java, ClockInActivity::class.java, TestActivity::class.java,
            UserActivity::class.java, InviteActivity::class.java, ZhuanListActivity::class.java, ShanHuTaskListActivity::class.java).map { it.name },
            started.map { it.component!!.className })
        // The coral page carries the reward text in its shanhuReward extra.
        assertEquals("0.3元", started.last().getStringExtra("shanhuReward"))
    }

    @Test
    fun coralPopUpOpensOverTheGame() {
        CocosManager.showShanHuAdDialog("0.3元")
        waitFor { ShadowDialog.getLatestDialog() is ShanhuDialog }
        assertEquals("0.3元", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_reward_num).text.toString())
    }

    @Test
    fun rewardVideoTellsTheGameWhenItCloses() {
        CocosManager.showVideoAd("游戏-视频")
        val ad = shownAd()
        assertEquals(listOf("gy_video_ad-id"), srv.placesAsked())
        idle()
        // Nothing reaches the game while the video shows, even after idling.
        assertEquals(listOf<String>(), told())
        close(ad)
        // close() already idles, so the call is present at once.
        assertEquals(listOf("onAdClose()"), told())
        waitFor { srv.bodies("/ssp/ad/report").any { it.getInt("code") == 12 } } // the reward, told to the ad server
        // With an empty ad list, the next video fails with a toast, and the game is not told
        // again.
        srv.answers["/ssp/ad/list"] = sspOk("[]")
        CocosManager.showVideoAd(null)
        waitFor { ShadowToast.showedToast("视频加载失败，请稍后再试") }
        assertEquals(listOf("onAdClose()"), told())
    }

    @Test
    fun fullScreenVideoTellsTheGameWhenItCloses() {
        CocosManager.showFullVideoAd("游戏-全屏")
        val ad = shownAd()
        assertEquals(listOf("gy_full_ad-id"), srv.placesAsked())
        assertEquals(listOf<String>(), told())
        close(ad)
        assertEquals(listOf("onAdClose()"), told())
    }

    @Test
    fun channel666PlaysNoVideoAndNoBanner() {
        // Under channel 666, the video call answers onAdClose() at once, and neither call asks the
        // server for an ad.
        channel("666")
        CocosManager.showVideoAd("游戏-视频")
        CocosManager.showBannerAd(true)
        idle()
        assertEquals(listOf("onAdClose()"), told())
        Thread.sleep(300)
        assertEquals(listOf<String>(), srv.placesAsked())
    }

    @Test
    fun bottomAdsComeAndGoAtTheGamesWord() {
        // The ad slot is the second child of the GL surface's parent.
        val bottom = game.glSurfaceView.parent as ViewGroup
        CocosManager.showNativeExpressAd(true, "游戏底部")
        waitFor { srv.placesAsked() == listOf("gy_native_ad-id") }
        val slot = bottom.getChildAt(1) as ViewGroup
        waitFor { slot.childCount == 1 }
        // Hiding the native ad empties the slot once the looper idles, and the banner then fills
        // the same slot.
        CocosManager.showNativeExpressAd(false)
        idle()
        assertEquals(0, slot.childCount)
        CocosManager.showBannerAd(true)
        waitFor { slot.childCount == 1 }
        assertEquals("home_bottom_banner-id", srv.placesAsked().last())
    }

    @Test
    fun interstitialsShowOverTheGame() {
        CocosManager.showInsertAd()
        val ad = shownAd()
        // The interstitial's content is as wide as the real screen minus 80 dp.
        assertEquals(ScreenUtils.getScreenRealWidth(game) - ScreenUtils.dip2px(game, 80f),
            (findText(ad.window!!.decorView, "title v1")!!.parent.parent as View).layoutParams.width)
        close(ad)
        // The timed interstitial uses the same place as the plain one.
        CocosManager.showTimeInterstitialAd()
        close(shownAd())
        assertEquals(listOf("wallet_web_insertAd-id", "wallet_web_insertAd-id"), srv.placesAsked())
    }

    @Test
    fun clickPointRecordsTheGamesButton() {
        CocosManager.clickPoint("开始游戏")
        waitFor { srv.requests("/log").any { it.body.clone().readUtf8().contains("btn_cocos") } }
        // The log body is JSON whose data object has itemId btn_cocos and the button text as
        // itemName.
        val data = srv.requests("/log").map { JSONObject(it.body.clone().readUtf8()).getJSONObject("data") }.first { it.optString("itemId") == "btn_cocos" }
        assertEquals("开始游戏", data.getString("itemName"))
    }

    @Test
    fun superRedDialogTellsTheGameWhatFollows() {
        srv.answers["/api/super/gold/windowIsShow"] = ok("""{"onoff":"on","windowTxt":"超级红包","tips":"t","rewardType":1,"rewardVal":1}""")
        // Each text leads to its own game call once the dialog's second button is clicked, and the
        // bridge is cleared between rounds so each round sees exactly one call.
        for ((str, call) in listOf("补充商品" to "superRedDialogRestock()", "邀请好友" to "superRedDialogOther()")) {
            CocosManager.showSuperRedDialog(str)
            waitFor { ShadowDialog.getLatestDialog().let { it is SuperGoldDialog && it.isShowing } }
            assertEquals(listOf<String>(), told())
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_super_gold_button_two).performClick()
            idle()
            assertEquals(listOf(call), told())
            Cocos2dxJavascriptJavaBridge.clear()
        }
        // Each dialog first asks the server whether it should show.
        assertEquals(2, srv.requests("/api/super/gold/windowIsShow").size)
    }

    @Test
    fun vibrationVibratesTheDevice() {
        val vibrator = shadowOf(game.getSystemService(Vibrator::class.java))
        CocosManager.vibration()
        idle()
        // The vibrator is read only after idle(), so a vibration that was posted is also seen.
        assertTrue(vibrator.isVibrating)
    }

    @Test
    fun javaCallsReachTheGameOnItsThread() {
        CocosManager.refreshUserInfo(4)
        CocosManager.refreshClockInfo(2)
        CocosManager.updateCashProgress()
        CocosManager.refreshAnimo()
        CocosManager.onAdClose()
        CocosManager.onResume()
        CocosManager.refreshPage()
        // Every call is posted to the game thread, so nothing is told before idle(). Afterwards
        // the calls come in call order, each mapped to its script call: refreshClockInfo(2) gives
        // updateInfo(2), while refreshUserInfo(4) gives updateInfo() with no argument.
        assertEquals(listOf<String>(), told())
        idle()
        assertEquals(listOf("updateInfo()", "updateInfo(2)", "updateCashProgress()", "updateFlyRedpackedInfo()", "onAdClose()",
            "playBackGroundMusic()", "refreshPage()"), told())
    }
}
