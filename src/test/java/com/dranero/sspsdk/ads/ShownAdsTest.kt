package com.dranero.sspsdk.ads

import android.app.Activity
import android.app.Application
import com.dranero.sspsdk.Recorder
import com.dranero.sspsdk.SspServer
import com.dranero.sspsdk.SspServer.Companion.ok
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig
import com.dranero.sspsdk.ads.view.NativeExpressEmarView
import com.dranero.sspsdk.findText
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** Full-screen, interstitial and reward ads: load, show in a dialog, close. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShownAdsTest {
    private val ssp = SspServer().start()
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() = ssp.server.shutdown()

    private fun serveOwnAd() {
        ssp.answers["ad/config"] = ok("{}")
        ssp.answers["ad/list"] = ok("[${ssp.ownAd("s1")}]")
    }

    private fun closeShownAd() {
        val dialog = ShadowDialog.getLatestDialog()
        findText(dialog.window!!.decorView, "关闭")!!.performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun fullScreenShowsWhenAskedAndCloses() {
        serveOwnAd()
        val ad = SdkFullScreenVideo(activity, "full1", null)
        val rec = Recorder { ad.showAd(activity) }
        ad.setAdListener(rec)
        ad.loadAd()
        waitFor { "show" in rec.events }
        assertNotNull(findText(ShadowDialog.getLatestDialog().window!!.decorView, "标题s1"))
        closeShownAd()
        assertEquals(listOf("load", "show", "close"), rec.events)
    }

    @Test
    fun interstitialShowsItselfAtTheConfiguredWidth() {
        serveOwnAd()
        val ad = SdkInterstitialNativeAd(activity, "inter1")
        ad.setAdPlaceUserConfig(AdPlaceUserConfig().apply { adWidth = 600 })
        val rec = Recorder()
        ad.setAdListener(rec)
        ad.loadAd()
        waitFor { "show" in rec.events }
        val view = findText(ShadowDialog.getLatestDialog().window!!.decorView, "标题s1")!!.parent.parent as NativeExpressEmarView
        assertEquals(600, view.layoutParams.width)
        closeShownAd()
        assertEquals(listOf("load", "show", "close"), rec.events)
    }

    @Test
    fun rewardIsEarnedOnClose() {
        serveOwnAd()
        val ad = SdkRewardVideoAd(activity, "reward1")
        val rewarded = ArrayList<Boolean>()
        val rec = object : Recorder({ ad.showAd(activity) }) {
            override fun onAdViewShow() {
                rewarded.add(ad.isRewardVerify)
            }
            override fun onAdClose() {
                rewarded.add(ad.isRewardVerify)
            }
        }
        ad.setAdListener(rec)
        ad.loadAd()
        waitFor { rewarded.isNotEmpty() }
        closeShownAd()
        assertEquals(listOf(false, true), rewarded)
        waitFor { ssp.reports().any { it.getInt("code") == 12 && it.getString("placeId") == "reward1" } }
    }
}
