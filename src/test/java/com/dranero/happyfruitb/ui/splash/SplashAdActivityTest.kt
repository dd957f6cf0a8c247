/*
 * Tests the standalone splash ad screen. It ends when the ad closes, fails or gets no answer
 * within eight seconds, and it is started over the game after a long enough time in the
 * background. open waits until the ad manager knows the splash place id before building the
 * screen. Time is moved forward by idling the main looper, and the ad answers on the mock server
 * are changed for each case.
 */
package com.dranero.happyfruitb.ui.splash

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import com.dranero.happyfruitb.R
import com.dranero.sspsdk.sdk.SdkManager
import com.zendera.module_base.TestServer
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.ok
import com.zendera.module_base.sspOk
import com.zendera.module_base.waitFor
import com.zenretra.api.core.splash.QaSplashAd
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashAdActivityTest {
    private val srv = TestServer().start()

    @After
    fun stop() = srv.server.shutdown()

    private fun open(intent: Intent? = null): SplashAdActivity {
        // The screen is built only once a place id for gy_splash_ad is known.
        waitFor { AppAdManger.getInstance().getAdPlaceId("gy_splash_ad").isNotEmpty() }
        return Robolectric.buildActivity(SplashAdActivity::class.java, intent).setup().get()
    }

    @Test
    fun theSplashAdShowsInItsContainerAndTheScreenEndsWhenItClosesOrFails() {
        srv.answers["/ssp/ad/config"] = sspOk("""{"channels":[{"type":"cbx","appId":"1001","otherPlaceId":"qa-1","weight":1}]}""")
        val shown = open()
        val container = shown.findViewById<ViewGroup>(R.id.vg_act_splash_container)
        waitFor { container.childCount > 0 }
        assertFalse(shown.isFinishing)
        // The ad stays for QaSplashAd.SHOW_MS of looper time, and only then does the screen
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QaSplashAd.SHOW_MS))
        assertTrue(shown.isFinishing)

        // The same test then makes the config fail and the list empty; that screen finishes
        // without any time being idled.
        srv.answers["/ssp/ad/config"] = """{"code":20001,"msg":"place closed"}"""
        srv.answers["/ssp/ad/list"] = sspOk("[]")
        val failed = open()
        waitFor { failed.isFinishing }
    }

    @Test
    fun theSplashAdShowsOverTheGameWhenItComesBackAfterTheConfiguredTimeAway() {
        // The background threshold is loaded from config and awaited before the game activity
        // exists.
        srv.answers["/api/global/globalConfig"] = ok("""{"appBackgroundSeconds":30}""")
        AppConfigManager.getAppConfig()
        waitFor { AppConfigManager.appBackgroundSeconds == 30 }
        srv.answers["/ssp/ad/config"] = sspOk("""{"channels":[{"type":"cbx","appId":"1001","otherPlaceId":"qa-1","weight":1}]}""")
        val game = Robolectric.buildActivity(AppActivity::class.java).setup()
        // 29 s away starts nothing, while 30 s away starts the splash ad, so a time away equal to
        // the threshold already counts.
        for (away in listOf(29_000L, 30_000L)) {
            game.pause().stop()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(away))
            game.restart().resume()
            // Reading the start also removes it, so only the 30 s round's start is left for the
            // check below.
            if (away < 30_000L) assertNull(shadowOf(game.get()).nextStartedActivity)
        }
        val started = shadowOf(game.get()).nextStartedActivity
        assertEquals(SplashAdActivity::class.java.name, started.component!!.className)
        waitFor { AppAdManger.getInstance().getAdPlaceId("gy_splash_ad").isNotEmpty() }
        val shown = Robolectric.buildActivity(SplashAdActivity::class.java, started).setup()
        val splash = shown.get()
        waitFor { splash.findViewById<ViewGroup>(R.id.vg_act_splash_container).childCount > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QaSplashAd.SHOW_MS))
        assertTrue(splash.isFinishing)
        // Only the splash ad finishes; the game under it stays.
        assertFalse(game.get().isFinishing)

        // Every screen gone, then a launch from the icon: SplashActivity shows its own splash ad.
        shown.pause().stop().destroy()
        game.pause().stop().destroy()
        // After 31 s with every screen destroyed, a fresh launch must not start the splash ad
        // screen, because the launch splash shows its own ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(31_000L))
        val launcher = Robolectric.buildActivity(SplashActivity::class.java).create().start().get()
        // Drains every recorded start until none is left, checking that none of them is the splash
        // ad screen.
        generateSequence { shadowOf(launcher).nextStartedActivity }
            .forEach { assertNotEquals(SplashAdActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun theScreenEndsAfterEightSecondsWithoutAnAnswer() {
        // The socket accepts connections but never replies, so the ad request gets no answer; use
        // closes the socket when the block ends.
        ServerSocket(0).use { silent ->
            SdkManager.getInstance().serverUrl = "http://localhost:${silent.localPort}/"
            val page = open()
            // The screen is still open at 7.9 s and finished by 8.0 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900))
            assertFalse(page.isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertTrue(page.isFinishing)
        }
    }
}
