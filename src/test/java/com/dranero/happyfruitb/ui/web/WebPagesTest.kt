/*
 * Robolectric tests for the app's two in-app web pages, run against a local TestServer that each
 * test instance starts and that stop shuts down. The first test opens FullWebViewActivity through
 * its open helper and takes the intent the opener started. It then checks the loaded URL, the
 * "android" JavaScript bridge, how links are handled and how an SSL error is answered. The second
 * test builds a timed-task page from an intent and advances the main looper's clock so that the
 * page reports its task status to the server.
 */
package com.dranero.happyfruitb.ui.web

import android.os.Looper
import android.webkit.WebSettings
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.ui.task.TimerTaskNewWebActivity
import com.dranero.happyfruitb.ui.task.vo.HighTaskItemVo
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.zendera.module_base.TestServer
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    /**
     * JUnit makes a new instance for every test method, so every test gets its own server.
     */
    private val srv = TestServer().start()

    @After
    fun stop() = srv.server.shutdown()

    @Test
    fun aFullPageLoadsInPlaceWithItsJsBridgeAndRefusesBadCertificates() {
        val opener = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        FullWebViewActivity.open(opener, "https://tasks.example/rule")
        // open only starts an intent from the opener; the test reads that intent back from the
        // opener's shadow and builds the page from it.
        val page = Robolectric.buildActivity(FullWebViewActivity::class.java, shadowOf(opener).nextStartedActivity).setup().get()
        val web = page.findViewById<WebView>(R.id.webView)
        // The assertions use the shadow of the inner platform view, which records the last loaded
        // URL and the registered JavaScript interfaces.
        val shadow = shadowOf(web.view)
        assertEquals("https://tasks.example/rule", shadow.lastLoadedUrl)
        assertTrue(web.view.settings.javaScriptEnabled)
        assertTrue(shadow.getJavascriptInterface("android") is NormalJsTaskInterface)

        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.view.settings.mixedContentMode)
        // A link on the same site is handled in place: true is returned and the URL is loaded in
        // the same view.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "https://tasks.example/next"))
        assertEquals("https://tasks.example/next", shadow.lastLoadedUrl)
        // Another site gets no bridge: it opens outside the app.
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(web, "https://other.example/x"))
        assertEquals("https://tasks.example/next", shadow.lastLoadedUrl)
        assertEquals("https://other.example/x", shadowOf(page).nextStartedActivity.dataString)
        val answer = ArrayList<String>()
        // The handler records which of its two methods the client calls, with a null SslError
        // passed in; the test expects only cancel.
        web.webViewClient.onReceivedSslError(web, object : SslErrorHandler {
            override fun proceed() { answer += "proceed" }
            override fun cancel() { answer += "cancel" }
        }, null)
        assertEquals(listOf("cancel"), answer)
    }

    @Test
    fun aTimedTaskShowsItsPageAndReportsTheTaskDoneAfterItsTime() {
        val task = HighTaskItemVo().apply { id = 31; name = "浏览" }
        val intent = TimerTaskNewWebActivity.createIntent(srv.app, "https://tasks.example/t31", task, false)
        val page = Robolectric.buildActivity(TimerTaskNewWebActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals("https://tasks.example/t31", shadowOf(web.view).lastLoadedUrl)
        assertTrue(shadowOf(web.view).getJavascriptInterface("android") is NormalJsTaskInterface)
        // Fifteen seconds of looper time pass at once, so the page's timer fires without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitFor { srv.requests("/api/fruit/shop/welfare/upTaskStatus").size == 2 }
        // The bodies are form-encoded, so only the one character after taskStatus= is compared.
        // The values are sorted so the order of the two requests does not matter, and clone leaves
        // the recorded body readable.
        assertEquals(listOf("1", "2"), srv.requests("/api/fruit/shop/welfare/upTaskStatus").map {
            it.body.clone().readUtf8().substringAfter("taskStatus=").take(1) }.sorted())
    }
}
