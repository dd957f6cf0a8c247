/*
 * Checks the cycling ad view and the click handler used for own ads. The view pages through its
 * ads on a timer, reports the first ad shown and acts on a page click. onAdClickEvent tries a
 * resolvable deep link first and otherwise acts by landing type. Ads are built from TestServer's
 * ownAd JSON through Gson and wrapped in AdNativeInfoBean under one native express owner. canOpen
 * registers a resolving activity so a deep link has somewhere to go.
 */
package com.dranero.adcommon

import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import com.dranero.adcommon.activity.SdkWebActivity
import com.dranero.adcommon.ads.adbean.AdEmarNativeInfoDataImp
import com.dranero.adcommon.ads.adbean.AdNativeAdInfoImp
import com.dranero.adcommon.utils.ClickActionDealUtils
import com.dranero.adcommon.view.CycleAdView
import com.dranero.sspsdk.ads.SdkNativeExpressAd
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.zendera.module_base.TestServer
import com.zendera.module_base.waitFor
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CycleAdViewTest {
    private val srv = TestServer().start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val owner = SdkNativeExpressAd(activity, "cycle1", null)

    @After
    fun stop() = srv.server.shutdown()

    private fun data(json: String) = Gson().fromJson(json, AdEmarNativeInfoDataImp::class.java)

    /**
     * Registers another app's activity for this exact ACTION_VIEW intent, so the URL resolves as
     * if an app could open it.
     */
    private fun canOpen(url: String) = shadowOf(activity.packageManager).addResolveInfoForIntent(
        Intent(Intent.ACTION_VIEW, Uri.parse(url)),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "other.app"; name = "Main" } })

    @Test
    fun cyclesItsAdsAndAPageClickActsOnTheAd() {
        canOpen("other://open")
        val ads = listOf<AdNativeAdInfoImp>(
            AdNativeInfoBean(owner, data(srv.ownAd("c1", 3, "other://open"))),
            AdNativeInfoBean(owner, data(srv.ownAd("c2"))))
        val cycle = CycleAdView(activity)
        cycle.setAds(ads)
        // Each page stays 1000 ms.
        cycle.setPlayTime(1000)
        activity.setContentView(cycle)
        cycle.startCycle()
        val pager = cycle.getChildAt(0) as ViewPager
        // The first page shown sends a report with code 8 whose msg is that ad's id.
        waitFor { srv.bodies("/ssp/ad/report").any { it.getInt("code") == 8 } }
        assertEquals("c1", srv.bodies("/ssp/ad/report").first { it.getInt("code") == 8 }.getString("msg"))
        // Advancing the looper by one play time moves to the next page, and one more period wraps
        // from the last page back to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(1, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(0, pager.currentItem)
        pager.getChildAt(0).performClick()
        // The click on c1's page opens its deep link, and it is the only activity started.
        assertEquals("other://open", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(shadowOf(activity).nextStartedActivity)
        // A report with code 9 follows the click.
        waitFor { srv.bodies("/ssp/ad/report").any { it.getInt("code") == 9 } }
    }

    @Test
    fun withoutAPlayTimeEachAdStaysThreeSeconds() {
        val cycle = CycleAdView(activity)
        cycle.setAds(listOf(AdNativeInfoBean(owner, data(srv.ownAd("c1"))), AdNativeInfoBean(owner, data(srv.ownAd("c2")))))
        activity.setContentView(cycle)
        cycle.startCycle()
        val pager = cycle.getChildAt(0) as ViewPager
        // 4 ms is not enough to leave the first page; after 3000 ms more, the view has moved once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4))
        assertEquals(0, pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun clickGoesDeepLinkFirstThenByLandingType() {
        var notified = 0
        canOpen("other://ok")
        // A deep link that resolves is opened even for landing type 1, and the listener runs once.
        ClickActionDealUtils.onAdClickEvent(activity, data(srv.ownAd("d", 1, "other://ok"))) { notified++ }
        assertEquals("other://ok", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(1, notified)

        // An unresolvable deep link with landing type 2 goes to SdkWebActivity, which carries the
        // ad as a parcelable extra.
        ClickActionDealUtils.onAdClickEvent(activity, data(srv.ownAd("w", 2, "missing://app")), null)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(SdkWebActivity::class.java.name, web.component!!.className)
        val extra = web.getParcelableExtra<AdEmarNativeInfoDataImp>("toWebViewDataKey")!!
        // ownAd builds each click URL from the ad id.
        assertEquals("https://landing.example/w", extra.click_url)

        // Landing type 1 without a deep link enqueues one download and starts no activity.
        ClickActionDealUtils.onAdClickEvent(activity, data(srv.ownAd("a", 1)), null)
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Landing type 7 opens its click URL with a plain ACTION_VIEW.
        ClickActionDealUtils.onAdClickEvent(activity, data(srv.ownAd("b", 7)), null)
        val browser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://landing.example/b", browser.dataString)
    }
}
