/*
 * Robolectric tests for the dialogs that AdDialogFragment and CocosManager open over the game
 * activity, with ad places and server answers set on TestServer. Each test instance builds a new
 * AppActivity, and stop destroys it together with the server. latest reads the newest dialog after
 * idle. For ads, withAds maps ad names to places, watchVideo ends a video with or without a click,
 * placesAsked lists the places requested and close dismisses a shown ad. Calls to the game are
 * checked through Cocos2dxJavascriptJavaBridge's record, which the tests clear just before the
 * step under check.
 */
package com.dranero.happyfruitb.view.reward

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ad.close
import com.dranero.happyfruitb.ad.placesAsked
import com.dranero.happyfruitb.ad.shownAd
import com.dranero.happyfruitb.ad.watchVideo
import com.dranero.happyfruitb.ad.withAds
import com.dranero.happyfruitb.click
import com.dranero.happyfruitb.idle
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.text
import com.dranero.happyfruitb.view.dialog.HongbaoRewardDialog
import com.dranero.happyfruitb.view.dialog.HongbaoNoAdDialog
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.zendera.module_base.TestServer
import com.zendera.module_base.utils.AdListManager
import com.zendera.module_base.ok
import com.zendera.module_base.waitFor
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The game's reward dialogs as AdDialogFragment opens them over the game. */
@RunWith(RobolectricTestRunner::class)
class AdDialogFragmentTest {
    private val srv = TestServer().start()
    /**
     * The controller is kept so that stop can destroy the activity after each test.
     */
    private val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
    private val game = controller.get()

    @After
    fun stop() {
        controller.destroy()
        srv.server.shutdown()
    }

    /**
     * The newest dialog that was shown; each test reads it right after opening one.
     */
    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun normalRewardShowsTheGivenTitleOrTheDefaultOne() {
        // Passing false turns off the close ad, as the end of the second test shows by counting
        // requests.
        AdDialogFragment(false).showNormalRewardDialog(game, "提现成功", "5", "元", "已到账微信")
        idle()
        var d = latest()
        assertEquals(listOf("提现成功", "5", "元", "已到账微信"), listOf(R.id.tv_title, R.id.tv_number, R.id.tv_unit, R.id.tv_desc).map { d.text(it) })
        d.click(R.id.iv_close)
        idle()
        assertFalse(d.isShowing)
        // With only an amount, the default title, unit and description are used.
        AdDialogFragment(false).showNormalRewardDialog(game, "0.3")
        idle()
        d = latest()
        assertEquals(listOf("恭喜获得", "0.3", "元", "直接存入余额"), listOf(R.id.tv_title, R.id.tv_number, R.id.tv_unit, R.id.tv_desc).map { d.text(it) })
    }

    @Test
    fun closingResumesTheMusicAndShowsTheCloseAdTheServerNames() {
        srv.withAds("gy_full_ad" to "full-1", "web_game_turn_insertAd" to "inter-1")
        // Each round answers the flag with one type and expects the place mapped for it: type 1
        // uses full-1 and type 2 uses inter-1.
        for ((type, place) in listOf(1 to "full-1", 2 to "inter-1")) {
            srv.answers["/api/system/config/showFullOrInterstitialAd"] = ok("""{"flag":true,"type":$type}""")
            // asked is the request count before this round, so the wait below sees only this
            // round's request.
            val asked = srv.requests("/api/system/config/showFullOrInterstitialAd").size
            val f = AdDialogFragment()
            f.showHongbaoNoAdDialog(game, "8")
            idle()
            val d = latest()
            assertEquals("8", d.text(R.id.tv_nums))
            waitFor { srv.requests("/api/system/config/showFullOrInterstitialAd").size > asked }
            // adType is private and read by reflection. Waiting until it equals the answered type
            // makes sure the click below uses the new reply.
            waitFor { AdDialogFragment::class.java.getDeclaredField("adType").apply { isAccessible = true }.getInt(f) == type }
            Cocos2dxJavascriptJavaBridge.clear()
            d.click(R.id.iv_kxsx_btn)
            idle()
            assertFalse(d.isShowing)
            // Closing tells the game to update first and then resume its music.
            assertEquals(listOf("updateInfo()", "playBackGroundMusic()"), Cocos2dxJavascriptJavaBridge.told())
            waitFor { place in srv.placesAsked() }
            // The shown ad is closed so the next round starts with no ad on screen.
            close(shownAd())
        }
        // Without the close ad the flag is never asked for.
        val asked = srv.requests("/api/system/config/showFullOrInterstitialAd").size
        AdDialogFragment(false).showHongbaoNoAdDialog(game, "8")
        idle()
        latest().click(R.id.iv_kxsx_btn)
        idle()
        // A negative result gives nothing to wait for, so a short sleep leaves time for any
        // request before the count is compared.
        Thread.sleep(100)
        assertEquals(asked, srv.requests("/api/system/config/showFullOrInterstitialAd").size)
    }

    @Test
    fun surprisedDialogClosesLateAndItsButtonEarnsTheRedPacketAfterTheVideo() {
        srv.withAds("gy_video_ad" to "video-1", "wallet_web_insertAd" to "inter-w")
        AdDialogFragment(false).showSurprisedDialog(game, "惊喜红包来了", "5")
        idle()
        var d = latest()
        assertEquals("惊喜红包来了", d.text(R.id.tv_text))
        // The close button starts invisible and shows after two seconds of looper time.
        assertEquals(View.INVISIBLE, d.findViewById<View>(R.id.iv_close).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.iv_close).visibility)
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.rewardDialogView).visibility)
        d.click(R.id.iv_close)
        // The close asks the host for an ad (bus 8).
        waitFor { srv.requests("/api/system/config/showFullOrInterstitialAd").isNotEmpty() }

        // In this second dialog the button, not the close, is tested; its third argument, 3, is
        // later sent as the claim's form id.
        srv.answers["/api/surprise/redpacket/receive/reward"] = ok("\"0.88\"")
        AdDialogFragment(false).showSurprisedDialog(game, "惊喜", "3")
        idle()
        d = latest()
        Cocos2dxJavascriptJavaBridge.clear()
        d.click(R.id.ll_top)
        // The dialog closes before the video starts, not after it.
        assertFalse(d.isShowing)
        // false means the video ends without a click, and the reward still follows.
        watchVideo(false)
        waitFor { latest() is HongbaoNoAdDialog }
        assertEquals("0.88", latest().text(R.id.tv_nums))
        assertEquals("3", srv.form("/api/surprise/redpacket/receive/reward")["id"])
        // After the claim the game resumes its music, updates the flying red packet and then
        // updates its info, in that order.
        assertEquals(listOf("playBackGroundMusic()", "updateFlyRedpackedInfo()", "updateInfo()"), Cocos2dxJavascriptJavaBridge.told())
        waitFor { "inter-w" in srv.placesAsked() }
    }

    @Test
    fun aRedPacketRewardWithoutAnAmountStillTellsTheGame() {
        srv.withAds("gy_video_ad" to "video-1")
        // This case answers on the suspend path with a null amount: the game is still told to
        // update, but no amount dialog opens.
        srv.answers["/api/suspend/redpacket/receive/reward"] = ok("null")
        AdDialogFragment(false).showSurprisedDialog(game, "悬浮", "5")
        idle()
        latest().click(R.id.ll_top)
        Cocos2dxJavascriptJavaBridge.clear()
        watchVideo(false)
        waitFor { "updateInfo()" in Cocos2dxJavascriptJavaBridge.told() }
        idle()
        assertFalse(latest() is HongbaoNoAdDialog)
    }

    @Test
    fun ctrDialogClaimsTheAwardOnlyWhenTheVideoWasClickedBeforeItClosed() {
        srv.withAds("gy_default_fly_video_ad" to "fly-1")
        srv.answers["/api/system/config/receive/award"] = ok("null")
        // In the false round no award is asked for. In the true round the award is claimed and its
        // dialog shows 20.
        for (click in listOf(false, true)) {
            AdDialogFragment(false).showCtrDialog(game, "20")
            idle()
            latest().click(R.id.iv_submit)
            watchVideo(click)
            if (!click) assertEquals(0, srv.requests("/api/system/config/receive/award").size)
        }
        waitFor { latest() is HongbaoNoAdDialog }
        assertEquals("20", latest().text(R.id.tv_nums))
        assertTrue("fly-1" in srv.placesAsked())
    }

    @Test
    fun gamesQuickRewardShowsTheAmountAndRefreshesTheGameOnDismiss() {
        srv.answers["/api/fast/redpacket/receive/reward"] = ok("\"1.5\"")
        // CocosManager opens this dialog on the current game activity without an AdDialogFragment;
        // its claim sends typeId 0.
        CocosManager.showQuickRewardDialog()
        idle()
        val d = latest()
        assertTrue(d is HongbaoRewardDialog)
        waitFor { d.text(R.id.tv_nums) == "1.5" }
        assertEquals("0", srv.form("/api/fast/redpacket/receive/reward")["typeId"])
        Cocos2dxJavascriptJavaBridge.clear()
        d.click(R.id.iv_close)
        idle()
        // Only distinct calls are compared, so a call repeated while closing does not fail the
        // test.
        assertEquals(listOf("updateInfo()", "playBackGroundMusic()"), Cocos2dxJavascriptJavaBridge.told().distinct())
    }

    @Test
    fun videoFailedDialogOpensOnceTheServerAnswers() {
        // The dialog opens only after redirectInfo answers, so the test waits for the count of
        // shown dialogs to grow instead of idling.
        srv.answers["/api/global/maxVideo/redirectInfo"] = ok("2")
        val before = ShadowDialog.getShownDialogs().size
        AdDialogFragment(false).showVideoFailedDialog(game)
        waitFor { ShadowDialog.getShownDialogs().size > before }
        val d = latest()
        d.click(R.id.btn_task)
        idle()
        assertFalse(d.isShowing)
    }

    @Test
    fun toutiaoDialogShowsEachRewardKindAndCallsBack() {
        val texts = ArrayList<String>()
        val icons = ArrayList<Int>()
        val calls = ArrayList<String>()
        // Type 2 is tried with and without a reward to cover the text used when the reward is
        // empty; type 4 is closed instead of watched.
        for ((type, reward) in listOf(1 to "3", 2 to "50", 2 to "", 3 to "2", 4 to "6")) {
            AdDialogFragment(false).showToutiaoDialog(game, type, reward, { calls += "watch$type" }, { calls += "close$type" })
            idle()
            texts += latest().text(R.id.tv_reward)
            icons += shadowOf(latest().findViewById<ImageView>(R.id.iv_top).drawable).createdFromResId
            latest().click(if (type == 4) R.id.iv_close else R.id.rl_btn)
            idle()
        }
        // Each type has its own text: types 1, 3 and 4 use an x prefix, type 2 adds a g suffix,
        // and an empty type-2 reward shows a fixed maximum.
        assertEquals(listOf("x3", "x50g", "最高100g", "x2", "x6"), texts)
        assertEquals(listOf(R.mipmap.icon_tt_pingguo, R.mipmap.icon_tt_shuidi, R.mipmap.icon_tt_shuidi, R.mipmap.icon_tt_hongbao, R.mipmap.icon_tt_yuanbao), icons)
        assertEquals(listOf("watch1", "watch2", "watch2", "watch3", "close4"), calls)
    }

    @Test
    fun rewardAdViewShowsAFreshAdThenTheCachedOneOrElseTheDefaultImage() {
        // The ad list manager is destroyed first, so the test starts with an empty ad cache.
        AdListManager.getInstance().destroy()
        srv.withAds("gy_native_ad" to "native-1")
        fun open(): RewardDialogView {
            AdDialogFragment(false).showNormalRewardDialog(game, "1")
            idle()
            return latest().findViewById(R.id.rewardDialogView)
        }
        fun RewardDialogView.ad() = findViewById<ViewGroup>(R.id.fl_ad).let { if (it.childCount > 0) it.getChildAt(0) else null }
        fun RewardDialogView.shown(id: Int) = findViewById<View>(id).visibility
        var v = open()
        // The first open loads a fresh native express view into fl_ad and hides the default image.
        waitFor { v.ad() is EAdNativeExpressView }
        assertEquals(View.GONE, v.shown(R.id.iv_default))
        // expressViewQueue is private and read by reflection; the wait ends once a view has been
        // preloaded into it.
        val ready = AdListManager::class.java.getDeclaredField("expressViewQueue").apply { isAccessible = true }.get(AdListManager.getInstance()) as Collection<*>
        waitFor { ready.isNotEmpty() }
        val cached = ready.first()
        v = open()
        // The next open shows exactly that cached view, not a new one.
        assertSame(cached, v.ad())
        // No place for the ad: the default image.
        srv.withAds("gy_video_ad" to "video-1")
        v = open()
        assertEquals(View.GONE, v.shown(R.id.nac_adRoot))
        assertEquals(View.VISIBLE, v.shown(R.id.iv_default))
    }
}
