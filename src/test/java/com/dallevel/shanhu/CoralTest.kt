/*
 * Robolectric tests of the coral ad task wall, its pop-up dialog and the meter view. Each loads
 * ads through the coral service bound in init and gets the app's server answers from TestServer.
 * Rows are read through their view holders, so after each change a test waits until the row is
 * bound again before reading its call-to-action text. Installs are faked with installApp, and the
 * ifStartUpShanHu answer decides whether an installed app is opened now or kept. failEngine leaves
 * the ad engine failed so the failure paths can be reached.
 */
package com.dallevel.shanhu

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.shanhu.view.CoralMeterView
import com.dallevel.shanhu.view.ShanHuShowUtil
import com.dallevel.shanhu.view.ShanhuDialog
import com.dranero.happyfruitb.idle
import com.dranero.happyfruitb.installApp
import com.tz.sdk.core.engine.ADEngine
import com.zendera.module_base.TestServer
import com.zendera.module_base.ok
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.waitFor
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CoralTest {
    private val srv = TestServer().start()
    private val app = srv.app
    /**
     * The service is created once per test instance, and its binder is what every bind from the
     * app receives.
     */
    private val service = Robolectric.buildService(ShanHuService::class.java).create().get()

    init {
        // The system's part: binding reaches the running coral service.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ShanHuService::class.java), service.onBind(null))
    }

    @After
    fun stop() = srv.server.shutdown()

    /**
     * Throws if the position has no bound view holder, which is why the waits check for one first.
     */
    private fun RecyclerView.row(i: Int) = findViewHolderForAdapterPosition(i)!!.itemView
    private fun RecyclerView.cta(i: Int) = row(i).findViewById<TextView>(R.id.tv_cta).text.toString()
    /**
     * Measures at the current size and lays out again, so rows changed since the last layout are
     * rebound and visible to findViewHolderForAdapterPosition.
     */
    private fun RecyclerView.relayout() {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }
    /**
     * Starting with null arguments leaves the engine failed.
     */
    private fun failEngine() = ADEngine.getInstance(app).start(null, null)

    @Test
    fun taskWallFollowsEachDownloadReloadsAtMostOnceASecondAndOpensAnInstalledApp() {
        val act = Robolectric.buildActivity(ShanHuTaskListActivity::class.java,
            Intent(app, ShanHuTaskListActivity::class.java).putExtra("shanhuReward", "0.5")).setup().get()
        val rv = act.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rv.adapter as ShanHuTaskListActivity.SHAdapter
        // The wall shows three ads, and waiting for row 2's holder makes sure all three are bound.
        waitFor { adapter.itemCount == 3 && rv.findViewHolderForAdapterPosition(2) != null }
        val ads = adapter.adList!!.map { it.coralAd }
        assertEquals(List(3) { "+0.5元" }, (0..2).map { rv.cta(it) })
        assertEquals(ads[1].title, rv.row(1).findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(ads[1].description, rv.row(1).findViewById<TextView>(R.id.tv_desc).text.toString())

        rv.row(0).performClick()
        // One main-looper task at a time (answers of other requests may come first) until the tap's first report.
        repeat(20) { if (rv.cta(0) == "+0.5元") { shadowOf(Looper.getMainLooper()).runOneTask(); rv.relayout() } }
        assertEquals("下载中", rv.cta(0))
        // The label moves on to the install prompt once the download completes.
        waitFor { rv.findViewHolderForAdapterPosition(0) != null && rv.cta(0) == "点击安装" }
        // Installed: the app is kept for later and the list comes again without it; the server says not to open it now.
        srv.answers["/api/global/ifStartUpShanHu"] = ok("false")
        installApp(app, ads[0].packageName)
        rv.row(0).performClick()
        // Both conditions matter: the list must have changed and its new first row must be bound
        // before the next steps read it.
        waitFor { adapter.adList!!.none { it.coralAd === ads[0] } && rv.findViewHolderForAdapterPosition(0) != null }
        waitFor { srv.requests("/api/global/ifStartUpShanHu").size == 1 }
        idle()
        // No activity is started, and the package is stored under KEY_SHANHU_PACKAGE.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(ads[0].packageName, MultiChannelSharedUtil.getParam(app, ShanHuUtils.KEY_SHANHU_PACKAGE, ""))

        // This ad is installed before its row is tapped, so the tap shows the third label, and
        // tapping that label launches the app from the activity.
        val fresh = adapter.adList!![0].coralAd
        installApp(app, fresh.packageName)
        rv.row(0).performClick()
        waitFor { rv.findViewHolderForAdapterPosition(0) != null && rv.cta(0) == "已下载" }
        rv.row(0).findViewById<View>(R.id.tv_cta).performClick()
        assertEquals(fresh.packageName, shadowOf(act).nextStartedActivity.`package`)

        val change = act.findViewById<View>(R.id.tv_change)
        // The sleep puts more than a second since the last load, so the change button reloads.
        Thread.sleep(1000)
        change.performClick()
        waitFor { adapter.adList!![0].coralAd !== fresh }
        val list = adapter.adList
        // A second tap within that second keeps the same list object.
        change.performClick()
        idle()
        assertSame(list, adapter.adList)
        // After another second the change button reloads again.
        Thread.sleep(1000)
        change.performClick()
        waitFor { adapter.adList !== list }

        // The next installed app opens for its trial as the server says.
        val next = adapter.adList!![0].coralAd
        rv.row(0).performClick()
        waitFor { rv.findViewHolderForAdapterPosition(0) != null && rv.cta(0) == "点击安装" }
        // Now the server answers true, so the installed app is opened for its trial.
        srv.answers["/api/global/ifStartUpShanHu"] = ok("true")
        installApp(app, next.packageName)
        rv.row(0).performClick() // the row redrawn after the download holds the ad too
        waitFor { ShadowToast.getTextOfLatestToast() == "试玩5秒可领取奖励" }
        // This launch goes through the application context, so it is read from the app's shadow
        // rather than the activity's.
        assertEquals(next.packageName, shadowOf(app).nextStartedActivity.`package`)
        // Exactly one activity was started.
        assertNull(shadowOf(app).nextStartedActivity)
        // Opening the app clears the stored package; the default x tells an empty value from a
        // missing one.
        assertEquals("", MultiChannelSharedUtil.getParam(app, ShanHuUtils.KEY_SHANHU_PACKAGE, "x"))
    }

    @Test
    fun taskWallClosesWhenTheEngineFailed() {
        // failEngine runs before the activity starts, so the activity's engine check fails.
        failEngine()
        val act = Robolectric.buildActivity(ShanHuTaskListActivity::class.java).setup().get()
        idle()
        // The wall finishes itself and toasts the engine error.
        assertTrue(act.isFinishing)
        assertEquals("广告引擎初始化失败，请确认程序配置", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun popUpShowsTheFirstAdWithItsRewardOnlyWhenTheServerSaysSo() {
        val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
        val game = controller.get()
        // isShowing is a static flag, reset so state left by earlier tests does not carry over.
        ShanHuShowUtil.isShowing = false
        srv.answers["/api/global/v2/ifShowShanHuWindow"] = ok("""{"isShow":false,"hb":"0.3元"}""")
        ShanHuShowUtil.ifShowShanhuWindow(game)
        waitFor { srv.requests("/api/global/v2/ifShowShanHuWindow").isNotEmpty() }
        // idle, a short sleep and idle again give the server's answer time to reach the main
        // thread before the check that no dialog came.
        idle()
        Thread.sleep(100)
        idle()
        assertFalse(ShadowDialog.getLatestDialog() is ShanhuDialog)
        srv.answers["/api/global/v2/ifShowShanHuWindow"] = ok("""{"isShow":true,"hb":"0.3元"}""")
        ShanHuShowUtil.ifShowShanhuWindow(game)
        waitFor { ShadowDialog.getLatestDialog() is ShanhuDialog }
        val d = ShadowDialog.getLatestDialog() as ShanhuDialog
        // hb is shown as the reward, and the first ad's title as the description.
        assertEquals("0.3元", d.findViewById<TextView>(R.id.tv_reward_num).text.toString())
        assertEquals(d.coralAd.title, d.findViewById<TextView>(R.id.tv_app_describe).text.toString())
        assertTrue(ShanHuShowUtil.isShowing)
        d.findViewById<View>(R.id.iv_close).performClick()
        // Closing the dialog clears the flag.
        assertFalse(ShanHuShowUtil.isShowing)
        controller.destroy()
    }

    @Test
    fun meterShowsUpToThreeAdsAndHidesWithoutAny() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val meter = CoralMeterView(host)
        host.setContentView(meter)
        // The call returns true at once and the ads load afterwards, which the wait below covers.
        assertTrue(meter.getCoralMainHintConfig(true, "0.5"))
        val rv = meter.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { rv.adapter!!.itemCount == 3 && rv.findViewHolderForAdapterPosition(2) != null }
        assertEquals(View.VISIBLE, meter.visibility)
        assertEquals(List(3) { "+0.5元" }, (0..2).map { rv.cta(it) })
        val ad = (rv.adapter as SHAdapter).adList[0].coralAd
        rv.row(0).performClick()
        // relayout runs on each wait check so the first row is rebound as its label changes.
        waitFor { rv.relayout(); rv.findViewHolderForAdapterPosition(0) != null && rv.cta(0) == "点击安装" }
        installApp(app, ad.packageName)
        rv.row(0).performClick() // a row redrawn after the download holds the ad too
        // Tapping the installed app's row asks the server whether to open it.
        waitFor { srv.requests("/api/global/ifStartUpShanHu").isNotEmpty() }
        failEngine()
        // With the engine failed, asking for another batch hides the meter.
        meter.findViewById<View>(R.id.ll_another).performClick()
        waitFor { meter.visibility == View.GONE }
        // After the engine starts again, another batch shows the meter with its first child
        // visible.
        ShanHuUtils.initADEngine(app)
        meter.findViewById<View>(R.id.ll_another).performClick()
        waitFor { meter.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, meter.getChildAt(0).visibility)
    }
}
