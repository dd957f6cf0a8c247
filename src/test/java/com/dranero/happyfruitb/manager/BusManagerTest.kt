/*
 * Sends bus events to the BusManager of a running game host and checks what each event does. The
 * events cover task videos that run one at a time and report their status, fly video tasks,
 * reading and forwarding tasks, reward dialogs, full or interstitial ads chosen by the server, and
 * stopping and restarting the bottom ad reload. Progress is read in three places: Int events
 * caught on the bus, form bodies posted to the task status endpoint, and ad places asked of the ad
 * server. The init block must finish waiting out the video spacing before any test body runs.
 */
package com.dranero.happyfruitb.manager

import android.widget.TextView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ad.clickAd
import com.dranero.happyfruitb.ad.close
import com.dranero.happyfruitb.ad.placesAsked
import com.dranero.happyfruitb.ad.shownAd
import com.dranero.happyfruitb.idle
import com.dranero.happyfruitb.ad.SimpleRewardVideoAdUtils
import com.dranero.happyfruitb.ui.task.TaskListActivity
import com.dranero.happyfruitb.ui.task.vo.HighTaskItemVo
import com.dranero.happyfruitb.view.dialog.HongbaoNoAdDialog
import com.dranero.happyfruitb.view.dialog.NormalRewardDialog
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.zendera.module_base.BusEvent
import com.zendera.module_base.BusManager as BaseBus
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.ok
import com.zendera.module_base.sspOk
import com.zendera.module_base.third.listener.abs.OnGetRewardListener
import com.zendera.module_base.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/** The bus events BusManager relays while the game host lives, sent as their senders send them. */
@RunWith(RobolectricTestRunner::class)
class BusManagerTest : GameHostKit() {
    private val status = "/api/fruit/shop/welfare/upTaskStatus"
    /**
     * Collects every Int sent on the bus while this instance lives; registerInBus ties the
     * subscription to this, and GameHostKit's finish unregisters it.
     */
    private val ints = ArrayList<Int>()

    init {
        Bus.observe<Int>().subscribe { ints += it }.registerInBus(this)
        // Every status report gets an empty success, so the reporting calls do not fail.
        srv.answers[status] = ok("{}")
        // The wait between videos counts from the last close (real time), kept for the app's life.
        waitFor { SimpleRewardVideoAdUtils.playVideoAdRemainSpace() == 0 }
    }

    /**
     * Decodes each form body into taskId:taskStatus, so a body taskId=7&taskStatus=1 gives 7:1;
     * clone() reads a copy, which keeps the buffer readable for later calls.
     */
    private fun statuses() = srv.requests(status).map { r ->
        r.body.clone().readUtf8().split("&").associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to it.substringAfter("=") }
            .let { it["taskId"] + ":" + it["taskStatus"] }
    }

    @Test
    fun taskVideoRunsOneAtATimeAndWaitsTheSpaceAfterIt() {
        Bus.send(BusEvent(110, "action://task_video", 7))
        val ad = shownAd()
        Bus.send(BusEvent(110, "action://task_video", 8))
        // While video 7 is still showing, the task video for 8 is ignored, so only 7:1 is
        // reported.
        waitFor { statuses() == listOf("7:1") }
        assertEquals(listOf("gy_video_ad-id"), srv.placesAsked())
        close(ad)
        // Waits for the Int 121, and by then the second report for 7 has arrived.
        waitFor { 121 in ints }
        assertEquals(listOf("7:1", "7:2"), statuses())

        Bus.send(BusEvent(110, "action://task_video", 9))
        idle()
        // A third video sent right after the close is refused with a toast, because the spacing
        // counted from the close has not yet passed.
        assertTrue(ShadowToast.showedToast("不能频繁观看视频，请3秒后继续"))
        // The sleep gives any extra report time to arrive before the reports are counted.
        Thread.sleep(200)
        assertEquals(2, statuses().size)
    }

    @Test
    fun flyVideoTaskReportsTheClickAndFreesItselfAfter15s() {
        val item = HighTaskItemVo().apply { id = 5; toastDesc = "试玩"; rmb = "0.5" }
        Bus.send(BusEvent(110, "action://task_fly_video", item))
        val ad = shownAd()
        assertEquals(listOf("gy_default_fly_video_ad-id"), srv.placesAsked())
        // Clicking the ad, without closing it, leads to the 5:1 and 5:2 reports.
        clickAd(ad)
        waitFor { 121 in ints }
        assertEquals(listOf("5:1", "5:2"), statuses())
        Bus.send(BusEvent(110, "action://task_fly_video", item))
        // The repeat send asks for no ad; after 16 seconds of looper time the task is free again,
        // and the next send asks for a second ad.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS)
        assertEquals(1, srv.placesAsked().size)
        Bus.send(BusEvent(110, "action://task_fly_video", item))
        waitFor { srv.placesAsked().size == 2 }
    }

    @Test
    fun intCode120FreesTheTaskVideos() {
        Bus.send(BusEvent(110, "action://task_video", 7))
        shownAd()
        // Int 120 frees the task video while 7 is still showing, so 8 is reported too.
        Bus.send(120)
        Bus.send(BusEvent(110, "action://task_video", 8))
        waitFor { statuses() == listOf("7:1", "8:1") }
    }

    @Test
    fun readingAndForwardingTasksGoOutAndReportTheirId() {
        UserManager.saveUserInfo(UserVo().apply { token = "t"; user_id = 42 })
        Bus.send(BusEvent(110, "action://xiaoshuo", "12", 300))
        waitFor { statuses() == listOf("12:1") }
        Bus.send(BusEvent(110, "action://wx_zhuanfa", "13", 300))
        // The forwarding task only shows a toast here, and after the sleep no report for 13 has
        // arrived.
        idle()
        assertTrue(ShadowToast.showedToast("请先安装微信"))
        Thread.sleep(200)
        assertEquals(listOf("12:1"), statuses())
    }

    @Test
    fun lookVideoPlaysTheVideoNamedByItsSenderAndCountsItForTheDailyTask() {
        Bus.send(BusEvent(110, "action://look_video", "高额福利看视频"))
        close(shownAd())
        // The name sent with the event appears in a /log request.
        waitFor { srv.requests("/log").any { it.body.clone().readUtf8().contains("高额福利看视频") } }
        waitFor { srv.requests("/api/guoyuan/daily/add/video").size == 1 }
        // The first call also loaded the place's video ahead; once it is in, the next call plays it.
        waitFor { srv.requests("/ssp/ad/report").count { it.body.clone().readUtf8().contains("emarAdLoad") } == 2 }
        // The server now serves v2, yet shownAd still finds v1, which shows that the video loaded
        // ahead is what plays.
        srv.answers["/ssp/ad/list"] = sspOk("[${srv.ownAd("v2")}]")
        Bus.send(BusEvent(110, "action://look_video")) // the daily water dialog sends no id
        close(shownAd())
        // Only the next one for the place is loaded.
        waitFor { srv.placesAsked().size == 3 }
        waitFor { srv.requests("/api/guoyuan/daily/add/video").size == 2 }

        // A video closed before its reward does not count.
        SimpleRewardVideoAdUtils.load("gy_video_ad-id", "x", object : OnGetRewardListener {
            override fun getReward(adId: String?, isAdClose: Boolean, isAdRewardVerify: Boolean, isAdError: Boolean) {}
        })!!.adListener.onAdClose()
        assertEquals(2, ints.count { it == BaseBus.CODE_VIDEO_SUCCESS })
    }

    @Test
    fun flyGuideClickClaimsTheAwardAndShowsIt() {
        srv.answers["/api/system/config/receive/award"] = ok("{}")
        Bus.send(BusEvent(110, "action://fly_guide_clicked", "30"))
        waitFor { ShadowDialog.getLatestDialog() is HongbaoNoAdDialog }
        assertEquals(1, srv.requests("/api/system/config/receive/award").size)
        // The dialog shows the amount sent with the event, 30.
        assertEquals("30", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_nums).text.toString())
        idle()
        // Once the dialog is up, the game is told updateInfo().
        assertEquals("updateInfo()", told()[0])
    }

    @Test
    fun highTaskOpensTheTaskList() {
        Bus.send(BusEvent(110, "action://high_task"))
        idle()
        assertEquals(TaskListActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun rewardEventShowsTheRewardDialog() {
        // Event 120 carrying 88 shows a NormalRewardDialog with the number 88 followed by its
        // unit.
        Bus.send(BusEvent(120, 88))
        waitFor { ShadowDialog.getLatestDialog() is NormalRewardDialog }
        val d = ShadowDialog.getLatestDialog()
        assertEquals("88 红包券", d.findViewById<TextView>(R.id.tv_number).text.toString() + " " + d.findViewById<TextView>(R.id.tv_unit).text)
    }

    @Test
    fun code8ShowsTheAdTheServerNamesAfterADialog() {
        val path = "/api/system/config/showFullOrInterstitialAd"
        // Type 1 leads to gy_full_ad, type 2 to web_game_turn_insertAd, and flag false to no ad,
        // as the final place list shows.
        srv.answers[path] = ok("""{"flag":true,"type":1}""")
        Bus.send(8)
        close(shownAd())
        srv.answers[path] = ok("""{"flag":true,"type":2}""")
        Bus.send(8)
        close(shownAd())
        srv.answers[path] = ok("""{"flag":false,"type":1}""")
        Bus.send(8)
        waitFor { srv.requests(path).size == 3 }
        // The sleep leaves time for an ad request that the third answer must not cause.
        Thread.sleep(300)
        assertEquals(listOf("gy_full_ad-id", "web_game_turn_insertAd-id"), srv.placesAsked())
    }

    @Test
    fun code6CountsTheWatchedVideoAndToastsARefusal() {
        // The server refuses with its own msg, and that msg must reach a toast unchanged.
        srv.answers["/api/guoyuan/daily/add/video"] = """{"resultCode":3001,"msg":"今日次数已满"}"""
        Bus.send(6)
        waitFor { ShadowToast.showedToast("今日次数已满") }
        // The video count is sent as a GET.
        assertEquals("GET", srv.requests("/api/guoyuan/daily/add/video")[0].method)
    }

    @Test
    fun codes104And100StopAndRestartTheBottomAdsReload() {
        CocosManager.showNativeExpressAd(true, "游戏底部")
        waitFor { srv.placesAsked().size == 1 }
        Bus.send(104)
        // After 104, no reload happens in 31 seconds of looper time; after 100, one does.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        Thread.sleep(300)
        assertEquals(1, srv.placesAsked().size)
        Bus.send(100)
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
        waitFor { srv.placesAsked().size == 2 }
    }
}
