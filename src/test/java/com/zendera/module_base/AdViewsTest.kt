/*
 * Exercises the base module's ad and dialog views against TestServer inside a FragmentActivity.
 * The tests cover SimpleGetSdkNativeExpressAdUtils loading into a container, AdListManager
 * queueing ads across places, and TemplateAfterDialog with its countdown, surplus gold text and
 * energy balls. They also cover CommonWebViewActivity with its title bar. Each test sets the
 * server's answers first, triggers the view, then uses waitFor to let the OkHttp answers reach the
 * main thread before asserting.
 */
package com.zendera.module_base

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.dranero.sspsdk.ads.adbean.AdPlaceUserConfig
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.zendera.module_base.template.TemplateAfterDialog
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.AdListManager
import com.zendera.module_base.utils.SimpleGetSdkNativeExpressAdUtils
import com.zendera.module_base.view.energyball.WaterFlake
import com.zendera.module_base.view.energyball.WaterModel
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdViewsTest {
    private val srv = TestServer().start()
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @After
    fun stop() = srv.server.shutdown()

    @Test
    fun simpleNativeAdPutsTheRenderedAdIntoTheContainerOrSaysNoAd() {
        val container = FrameLayout(activity)
        activity.setContentView(container)
        val events = ArrayList<String>()
        val utils = SimpleGetSdkNativeExpressAdUtils()
        utils.setAdCallBack(object : SimpleGetSdkNativeExpressAdUtils.AdCallBack {
            override fun noAd() {
                events += "noAd"
            }
            override fun adOk(view: EAdNativeExpressView) {
                events += "ok"
            }
        })
        srv.answers["/ssp/ad/list"] = sspOk("[${srv.ownAd("n1")}]")
        // Place "native-1" and width 600 go straight to loadAd. A successful load puts the
        // rendered view in as the container's first child and calls adOk.
        utils.loadAd(activity, "native-1", 600, container)
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("ok"), events)
        assertTrue(container.getChildAt(0) is EAdNativeExpressView)

        // Loading again into the same container with an empty list must call noAd and leave the
        // container with no children, so the earlier ad is removed as well.
        srv.answers["/ssp/ad/list"] = sspOk("[]")
        utils.loadAd(activity, "native-1", 600, container)
        waitFor { events.size == 2 }
        assertEquals("noAd", events[1])
        assertEquals(0, container.childCount)
    }

    @Test
    fun adListManagerQueuesRenderedAdsAndHandsThemOut() {
        srv.answers["/ssp/ad/list"] = sspOk("[${srv.ownAd("q1")}]")
        val manager = AdListManager.getInstance()
        manager.setAdPlace(arrayOf("native-1", "native-2"))
        // Ads load in the background, so consumeAd returns null right after startLoadAd and the
        // test polls until one is queued.
        manager.startLoadAd(activity, AdPlaceUserConfig().apply { adWidth = 600 })
        assertNull(manager.consumeAd())
        var ad: EAdNativeExpressView? = null
        waitFor {
            ad = manager.consumeAd()
            ad != null
        }
        assertTrue(ad is EAdNativeExpressView)
        manager.destroy()

        // Destroyed while an ad is on its way: the ad still renders, with no context to size it.
        val late = AdListManager.getInstance()
        late.setAdPlace(arrayOf("native-1"))
        late.startLoadAd(activity, AdPlaceUserConfig().apply { adWidth = 600 })
        late.consumeAd()
        late.destroy()
        // The queue is private, so reflection reads it. The test passes once the late ad lands in
        // it after destroy().
        val queue = AdListManager::class.java.getDeclaredField("expressViewQueue").apply { isAccessible = true }.get(late) as Collection<*>
        waitFor { queue.isNotEmpty() }
    }

    @Test
    fun afterDialogCountsDownAndShowsTheSurplusGoldAndTheEnergyBalls() {
        // Two energy balls are served: b1 with showType 1, and b2 with showType 2 and a link.
        srv.answers["/api/global/energyBall/space"] = ok("""[{"actionId":"b1","showDesc":"看视频","showType":1},
            {"actionId":"b2","showDesc":"逛一逛","showType":2,"linkUrl":"https://tasks.example/x"}]""")
        srv.answers["/api/my/page/surplusGold"] = ok("""{"surplusGold":150}""")
        // The 3 passed here is the countdown, shown as "3S". The close icon stays hidden until the
        // countdown runs out.
        val dialog = TemplateAfterDialog(activity, null, 3, "sign", true)
        var video: WaterModel? = null
        dialog.setOnCallBack { _, model -> video = model }
        dialog.show()
        assertEquals("3S", dialog.findViewById<TextView>(R.id.tv_interval)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.iv_close)!!.visibility)
        val surplus = dialog.findViewById<TextView>(R.id.tv_surplus_gold)!!
        waitFor { surplus.visibility == View.VISIBLE }
        assertEquals("还有150个红包券待领取", surplus.text.toString())
        // Collects each colour span's start and end. In "还有150个红包券待领取" the number "150" spans 2 to
        // 5, and the second span runs from 6 to the end.
        val spans = (surplus.text as Spanned).let { s -> s.getSpans(0, s.length, ForegroundColorSpan::class.java).map { s.getSpanStart(it) to s.getSpanEnd(it) } }
        assertEquals(listOf(2 to 5, 6 to surplus.text.length), spans)
        assertEquals("红包券", dialog.findViewById<TextView>(R.id.tv_hint)!!.text.toString())

        val balls = dialog.findViewById<WaterFlake>(R.id.water_flake)!!
        waitFor { balls.childCount == 2 }
        // Running the main looper for three seconds finishes the countdown, after which the close
        // icon shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, balls.visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.iv_close)!!.visibility)
        // Clicking the first ball (showType 1) hands its model to the callback and sets action to
        // 1.
        balls.getChildAt(0).performClick()
        assertEquals("b1", video!!.actionId)
        assertEquals(1, dialog.action)
        // Tapping the close area dismisses the dialog.
        dialog.findViewById<View>(R.id.rl_close)!!.performClick()
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun commonWebViewShowsThePageUnderItsTitle() {
        CommonWebViewActivity.open(activity, "https://tasks.example/rule", "规则")
        val intent: Intent = shadowOf(activity).nextStartedActivity
        val controller = Robolectric.buildActivity(CommonWebViewActivity::class.java, intent)
        // The theme is set on the instance before setup() runs onCreate, so the AppCompat theme is
        // in place when the layout is built.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val page = controller.setup().get()
        // The title bar's child 0 is the back control and child 1 is the title text.
        assertEquals("规则", (page.titleView.getChildAt(1) as TextView).text.toString())
        assertEquals("https://tasks.example/rule", shadowOf(page.webView.view).lastLoadedUrl)
        page.titleView.getChildAt(0).performClick()
        assertTrue(page.isFinishing)
    }
}
