/*
 * Drives the SDK's native express ad against TestServer. load() builds an ad for place "info1"
 * with a 640 width and custom-native turned on, and the listener records each callback as a word
 * in events and keeps the views it is handed. The first test serves one own ad, renders it,
 * attaches it to the activity and clicks it. It then checks the callback order, the browser intent
 * and the fields of the list request. The second test serves an empty list and expects onNoAD
 * alone.
 */
package com.dranero.sspsdk.ads

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.dranero.adcommon.ads.info.AdLayoutType
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.dranero.sspsdk.callback.EAdNativeExpressListener
import com.dranero.sspsdk.sdk.SdkManager
import com.zendera.module_base.TestServer
import com.zendera.module_base.sspOk
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkNativeExpressAdTest {
    private val srv = TestServer().start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Copy-on-write lists let waitFor read these from the test thread while the SDK's callbacks
     * add to them.
     */
    private val events = CopyOnWriteArrayList<String>()
    private val views = CopyOnWriteArrayList<EAdNativeExpressView>()
    private var error: EAdError? = null

    private val listener = object : EAdNativeExpressListener {
        override fun onADLoaded(list: List<EAdNativeExpressView>) {
            events += "loaded"
            views += list
        }
        override fun onRenderSuccess(view: EAdNativeExpressView) { events += "rendered" }
        override fun onRenderFail(view: EAdNativeExpressView) { events += "renderFail" }
        override fun onADExposure(view: EAdNativeExpressView) { events += "exposure" }
        override fun onADClicked(view: EAdNativeExpressView) {
            // A click must be reported for the same view instance that onADLoaded handed over.
            assertSame(views[0], view)
            events += "clicked"
        }
        override fun onADClosed(view: EAdNativeExpressView) {}
        override fun onADLeftApplication(view: EAdNativeExpressView) {}
        override fun onADOpenOverlay(view: EAdNativeExpressView) {}
        override fun onADCloseOverlay(view: EAdNativeExpressView) {}
        override fun onNoAD(e: EAdError) {
            error = e
        }
    }

    @After
    fun stop() = srv.server.shutdown()

    private fun load() {
        val ad = SdkNativeExpressAd(activity, "info1", null, -1, -2, AdLayoutType.ONE_IMAGE)
        // The adWidth and custom-native flag set here reach the request body, where the first test
        // reads them back as 640 and true.
        ad.setAdPlaceUserConfig(AdPlaceUserConfig().apply { adWidth = 640 })
        ad.setCustomNative(true)
        ad.setExpressAdListener(listener)
        ad.loadAd()
    }

    @Test
    fun ownAdLoadsRendersAndTakesClicks() {
        SdkManager.getInstance().saveUserId(7)
        srv.answers["/ssp/ad/list"] = sspOk("[${srv.ownAd("n1")}]")
        load()
        waitFor { "loaded" in events }
        assertEquals(1, views.size)
        assertTrue(views[0].isCustomNativeAd)
        views[0].render()
        waitFor { "rendered" in events }
        // Attaching the view to the window comes after rendering and before the click, so the
        // exposure callback falls between rendered and clicked in the expected order.
        activity.setContentView(views[0])
        views[0].expressEmarView.performClick()
        assertEquals(listOf("loaded", "rendered", "exposure", "clicked"), events)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://landing.example/n1", opened.dataString)
        val asked = srv.bodies("/ssp/ad/list")[0]
        // The user id saved as the number 7 goes out as the string "7".
        assertEquals("7", asked.getString("userId"))
        assertEquals(640, asked.getInt("adWidth"))
        assertTrue(asked.getBoolean("customNative"))
        // Reports may reach the server after the callbacks, so the test polls until report codes 8
        // and 9 have both been seen.
        waitFor { srv.bodies("/ssp/ad/report").map { it.getInt("code") }.containsAll(listOf(8, 9)) }
    }

    @Test
    fun noFillGivesNoAdWithCode10000() {
        srv.answers["/ssp/ad/list"] = sspOk("[]")
        load()
        waitFor { error != null }
        // An empty ad list is expected to come back as error code 10000, with no loaded, render or
        // click events.
        assertEquals(10000, error!!.code)
        assertTrue(events.isEmpty())
    }
}
