/*
 * Loads a splash ad into a FrameLayout and checks which source fills it, using the configuration
 * served at /ssp/ad/config. load() returns a Recorder holding the listener's events, and channel()
 * builds one channel entry. In each test, a channel with an empty place id is the one expected to
 * fail.
 */
package com.dranero.sspsdk.ads

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import com.dranero.sspsdk.Recorder
import com.dranero.sspsdk.ads.view.NativeExpressEmarView
import com.dranero.sspsdk.findText
import com.zendera.module_base.TestServer
import com.zendera.module_base.sspOk
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkSplashAdTest {
    private val srv = TestServer().start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity)

    @After
    fun stop() = srv.server.shutdown()

    private fun load(): Recorder {
        val rec = Recorder()
        val splash = SdkSplashAd(activity, "splash1", container)
        splash.setAdListener(rec)
        splash.loadAd()
        return rec
    }

    private fun channel(place: String, weight: Int) =
        """{"type":"cbx","appId":"1001","otherPlaceId":"$place","weight":$weight}"""

    @Test
    fun channelsGoByWeightAndAFailedOneFallsThrough() {
        // The channels are listed out of order. The test expects the weight-9 channel with no
        // place id to be tried first and fail, and then mid (5) to show rather than low (1).
        srv.answers["/ssp/ad/config"] = sspOk("""{"channels":[${channel("low", 1)},${channel("", 9)},${channel("mid", 5)}]}""")
        val rec = load()
        waitFor { "show" in rec.events }
        assertNotNull(findText(container, "开屏广告 mid"))
    }

    @Test
    fun ownAdServesWhenTheRequestLimitIsSpent() {
        // With requestLimit 1, the failed weight-9 channel spends the only request, so the "ok"
        // channel is expected to be skipped in favour of the own ad from /ssp/ad/list.
        srv.answers["/ssp/ad/config"] = sspOk("""{"requestLimit":1,"channels":[${channel("", 9)},${channel("ok", 1)}]}""")
        srv.answers["/ssp/ad/list"] = sspOk("[${srv.ownAd("own1")}]")
        val rec = load()
        waitFor { "show" in rec.events }
        // The own ad's title text is expected two levels below a NativeExpressEmarView.
        assertTrue(findText(container, "title own1")!!.parent.parent is NativeExpressEmarView)
        // Advancing the main looper by SHOW_MS ends the display. After that the listener has seen
        // close and the container is emptied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SdkSplashAd.SHOW_MS))
        assertEquals(listOf("load", "show", "close"), rec.events)
        assertEquals(0, container.childCount)
    }
}
