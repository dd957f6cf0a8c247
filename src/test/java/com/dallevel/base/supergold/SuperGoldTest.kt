/*
 * Drives the super red packet flow on a real game activity against TestServer. It covers the
 * server's window switch, the reward video, the clicked ad's download, install and launch, and the
 * award that follows. Each step is checked through the latest dialog's button icon. The game is
 * paused and resumed between steps because the flow moves on when the game comes back. A second
 * test checks the task dialog's texts and its two callbacks.
 */
package com.dallevel.base.supergold

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dallevel.base.supergold.dialog.SuperGoldDialog
import com.dallevel.base.supergold.dialog.SuperGoldNoClickDialog
import com.dallevel.base.supergold.dialog.SuperGoldTaskDialog
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.idle
import com.dranero.happyfruitb.installApp
import com.dranero.happyfruitb.finishDownload
import com.dranero.happyfruitb.ad.watchVideo
import com.dranero.happyfruitb.ad.withAds
import com.zendera.module_base.TestServer
import com.zendera.module_base.ok
import com.zendera.module_base.sspOk
import com.zendera.module_base.waitFor
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SuperGoldTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and activity, and
     * stop tears both down.
     */
    private val srv = TestServer().start()
    private val controller = Robolectric.buildActivity(AppActivity::class.java).setup()
    private val game = controller.get()

    @After
    fun stop() {
        controller.destroy()
        srv.server.shutdown()
    }

    private fun latest(): Dialog? = ShadowDialog.getLatestDialog()
    private fun button() = latest()!!.findViewById<ImageView>(R.id.iv_super_redpacket_btn)
    private fun icon() = shadowOf(button().drawable).createdFromResId

    private fun offer() {
        val before = latest()
        SuperGoldHelper.ifShowSuperGold(game, "", {}) {}
        // A dismissed dialog stays the latest one, so the wait needs a different object that is a
        // SuperGoldDialog.
        waitFor { latest() !== before && latest() is SuperGoldDialog }
    }

    private fun resume() {
        // Pausing then resuming plays the user coming back from another app; idle then runs what
        // the resume posted.
        controller.pause().resume()
        idle()
    }

    @Test
    fun superRedPacketOffersTheVideoThenInstallsOpensAndAwardsOnTheGamesNextResumes() {
        // Clears any stored task so the flow starts from the offer.
        SuperGoldHelper.clearTask()
        srv.withAds("gy_default_fly_video_ad" to "fly-1")
        // One own ad with landing type 1, the type that downloads its app when clicked.
        srv.answers["/ssp/ad/list"] = sspOk("[${srv.ownAd("v1", landingType = 1)}]")
        val noWindow = ArrayList<Boolean>()
        srv.answers["/api/super/gold/windowIsShow"] = ok("""{"onoff":"off"}""")
        // With the window switched off, the callback reports false once and no dialog appears.
        SuperGoldHelper.ifShowSuperGold(game, "", { noWindow += it }) {}
        waitFor { noWindow == listOf(false) }
        assertTrue(latest() == null)

        srv.answers["/api/super/gold/windowIsShow"] = ok("""{"onoff":"on","windowTxt":"超级红包","tips":"下载试玩"}""")
        offer()
        assertEquals("超级红包", latest()!!.findViewById<TextView>(R.id.tv_sign_in).text.toString())
        button().performClick()
        // watchVideo(false) ends in the no-click dialog; watchVideo(true) below does not, and
        // leads to the download.
        watchVideo(false)
        assertTrue(latest() is SuperGoldNoClickDialog)
        latest()!!.findViewById<View>(R.id.iv_close).performClick()

        offer()
        button().performClick()
        watchVideo(true)
        assertFalse(latest() is SuperGoldNoClickDialog)
        // The clicked ad's download, completed.
        val apk = finishDownload(game, "com.example.supergame")

        resume()
        assertEquals(R.mipmap.super_redpacket_btn_install, icon())
        // The finished download is found under ad_my_cache in the external cache directory.
        assertTrue(File(game.externalCacheDir, "ad_my_cache/${apk.name}").exists())
        button().performClick()
        // Tapping the install icon opens the package archive for the system installer.
        assertEquals("application/vnd.android.package-archive", shadowOf(game).nextStartedActivity.type)

        installApp(game, "com.example.supergame")
        resume()
        assertEquals(R.mipmap.super_redpacket_btn_play, icon())
        button().performClick()
        // Once the app is installed, the button launches the ad's package.
        assertEquals("com.example.supergame", shadowOf(game).nextStartedActivity.`package`)

        srv.answers["/api/super/gold/awardGoldPlus"] = ok("\"888\"")
        Cocos2dxJavascriptJavaBridge.clear()
        resume()
        // Coming back after playing asks the server for the award, shows the dialog with the happy
        // icon and tells the game script to refresh.
        waitFor { latest()!!.isShowing && icon() == R.mipmap.super_redpacket_btn_happy }
        // The award request is a form post whose advertiser field is 2.
        assertEquals("2", srv.form("/api/super/gold/awardGoldPlus")["advertiser"])
        assertTrue(Cocos2dxJavascriptJavaBridge.told().containsAll(listOf("updateInfo()", "updateCashProgress()")))
        latest()!!.dismiss()
        resume()
        // A further resume after the award sends no second award request.
        assertEquals(1, srv.requests("/api/super/gold/awardGoldPlus").size)
    }

    @Test
    fun taskDialogShowsItsGoldTitleAndButtons() {
        val calls = ArrayList<String>()
        for (installed in listOf(false, true)) {
            // installed picks the button text; the two lambdas record which action ran.
            val d = SuperGoldTaskDialog(game, 50, "试玩3分钟", installed, { calls += "go" }, { calls += "cancel" })
            d.show()
            assertEquals(listOf("+50", "试玩3分钟", if (installed) "立即试玩" else "立即安装"),
                listOf(R.id.tv_gold, R.id.tv_sign_in, R.id.tv_btn_task).map { d.findViewById<TextView>(it).text.toString() })
            // When not installed, the task button runs the first callback; when installed, the
            // close area runs the second. Both dismiss the dialog.
            d.findViewById<View>(if (installed) R.id.rl_close else R.id.ll_btn_task).performClick()
            assertFalse(d.isShowing)
        }
        assertEquals(listOf("go", "cancel"), calls)
    }
}
