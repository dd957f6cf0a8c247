/*
 * Tests NativeAdContainer2, which takes the cached AdModel for a slot from AdCache under
 * "<slot>_nativeModel". It loads the model as a GDT or KS ad, reports through the listener and
 * hits the model's tracking URLs. model() points every URL at TestServer with the tag in the path,
 * so paths() shows which model's request, load, render, end or error URLs were hit.
 */
package com.zenretra.ad.nativead

import android.app.Activity
import android.app.Application
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.zendera.module_base.TestServer
import com.zendera.module_base.waitFor
import com.zenretra.ad.cache.AdCache
import com.zenretra.ad.model.AdModel
import com.zenretra.ad.model.CachedAd
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeAdContainer2Test {
    private val srv = TestServer().start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private var loaded: List<View>? = null
    private var failed = 0
    private val listener = object : NativeAdListener {
        override fun onAdLoaded(adViews: List<View>) {
            loaded = ArrayList(adViews)
        }
        override fun onAdFailed() {
            failed++
        }
        override fun onAdClosed(adViewHash: Any?) {}
    }

    /**
     * JUnit makes a new instance for each test, so this clear runs before every test and each test
     * sees only the models it stores.
     */
    init {
        AdCache.getCache(activity).clear()
    }

    @After
    fun stop() = srv.server.shutdown()

    private fun url(path: String) = srv.server.url("/$path").toString()

    private fun model(dsp: String, place: String, type: AdModel.AdType2, tag: String) = AdModel().apply {
        dspType = dsp
        // The ad type enum is stored as its code.
        adType = type.code
        appId = "app-$tag"
        placementId = place
        adId = "ad-$tag"
        reportUrl = url("err-$tag")
        requestUrls.add(url("req-$tag"))
        loadSuccessUrls.add(url("load-$tag"))
        renderSuccessUrls.add(url("render-$tag"))
        endUrls.add(url("end-$tag"))
    }

    private fun cache(slot: String, model: AdModel) {
        AdCache.getCache(activity)["${slot}_nativeModel"] = CachedAd().apply { this.model = model }
    }

    /**
     * Returns the paths without their leading slash, matching the names passed to url().
     */
    private fun paths() = srv.requests.map { it.requestUrl!!.encodedPath().substring(1) }

    @Test
    fun gdtOrKsAdArrivesAndItsUrlsAreSent() {
        cache("slotG", model("qa_gdt", "gdt-1", AdModel.AdType2.NOFILL, "g"))
        cache("slotK", model("qa_ks", "77", AdModel.AdType2.NOFILL, "k"))
        // The slot id is passed with surrounding spaces and is still expected to find "slotG".
        NativeAdContainer2(activity, " slotG ", listener)
        waitFor { loaded != null }
        // The load is expected to hand over five views, the first a TextView whose text starts
        // with "广点通广告".
        assertEquals(5, loaded!!.size)
        assertTrue((loaded!![0] as TextView).text.startsWith("广点通广告"))
        waitFor { paths().containsAll(listOf("req-g", "load-g", "render-g")) }

        loaded = null
        NativeAdContainer2(activity, "slotK", listener)
        waitFor { loaded != null }
        assertTrue((loaded!![0] as TextView).text.startsWith("快手广告"))
        waitFor { paths().containsAll(listOf("req-k", "load-k", "render-k")) }
        assertEquals(0, failed)
    }

    @Test
    fun noCachedModelOrAKsEngineThatDoesNotStartFails() {
        // An unknown slot fails at once, before the looper runs.
        NativeAdContainer2(activity, "unknown", listener)
        assertEquals(1, failed)
        // A KS model with an empty appId is expected to fail asynchronously.
        cache("noKs", model("qa_ks", "77", AdModel.AdType2.NOFILL, "n").apply { appId = "" })
        NativeAdContainer2(activity, "noKs", listener)
        waitFor { failed == 2 }
    }

    @Test
    fun gdtBackupWinsTheRaceWhenThePrimaryHasNoAdAndItsUrlsAreSent() {
        // The primary is a KS ad with placement "0" and type SUBAD, and its FIRSTAD GDT backup is
        // expected to win.
        val primary = model("qa_ks", "0", AdModel.AdType2.SUBAD, "p")
        primary.backupAds.add(model("qa_gdt", "gdt-9", AdModel.AdType2.FIRSTAD, "b"))
        cache("race", primary)
        NativeAdContainer2(activity, "race", listener)
        waitFor { loaded != null }
        assertTrue((loaded!![0] as TextView).text.startsWith("广点通广告 gdt-9"))
        waitFor { paths().containsAll(listOf("err-p", "load-b", "end-b", "render-b")) }
        // The primary's render and end URLs are not hit; only its error URL is.
        assertTrue("render-p" !in paths() && "end-p" !in paths())
        val data = srv.requests("/err-p")[0].requestUrl!!.queryParameter("data")
        // The error report's data parameter is Base64 in the URL_SAFE alphabet, encoding a JSON
        // object that carries the error code and the primary's adId.
        val error = JSONObject(String(Base64.decode(data, Base64.URL_SAFE)))
        assertEquals("ks40003", error.getString("errorCode"))
        assertEquals("ad-p", error.getString("adId"))
    }
}
