/*
 * Checks the launch screen's routes under Robolectric with a mock server: first launch versus
 * later launch, a device with a listed package, the splash ad, a channel with no ad, and the
 * stored consent. Every test grants permissions, seeds the tourist login and package list answers,
 * and clears the cheat manager's cached lists. launch then writes the first-open flag and builds
 * the screen. Outcomes are read from the next started activity, toasts, dialogs and the recorded
 * requests, and nextPage consumes the start it returns.
 */
package com.dranero.happyfruitb.ui.splash

import android.Manifest
import android.content.pm.PackageInfo
import android.os.Looper
import android.os.Process
import android.view.View
import android.view.ViewGroup
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.texts
import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.dranero.happyfruitb.view.dialog.PrivateAgreementDialog
import com.zendera.module_base.TestServer
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.cheat.AppCheatManager
import com.zendera.module_base.ok
import com.zendera.module_base.sspOk
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.waitFor
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val srv = TestServer().start()
    /**
     * Shadow of the application, used both to grant permissions and to read which activities were
     * started.
     */
    private val app = shadowOf(srv.app)

    init {
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // In these tests, if_first_time -1 leads to the login page. The ad test swaps in 0, which
        // leads to the game.
        srv.answers["/api/login/v1/tourists"] = ok("""{"token":"t-1","user_id":1,"if_first_time":-1}""")
        // The listed package is the one the cheat test installs on the shadow package manager.
        srv.answers["/api/setting/getCheatAppList"] = ok("""["com.example.cheat"]""")
        // The cheat check keeps both package lists for the app's life; each test starts without them.
        for (f in listOf("remoteAppList", "localAppList"))
            AppCheatManager::class.java.getDeclaredField(f).apply { isAccessible = true }.set(AppCheatManager.getInstance(), null)
    }

    @After
    fun stop() = srv.server.shutdown()

    /**
     * The flag is written before the activity is built, so its first read during setup already
     * sees the chosen value.
     */
    private fun launch(firstOpen: Boolean = true) = CommonSharedUtils.putBoolean(srv.app, "is_first_open", firstOpen).let {
        Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    }

    private fun nextPage(): String {
        // Starts follow asynchronous requests, so the start is awaited first; nextStartedActivity
        // then removes it from the queue.
        waitFor { app.peekNextStartedActivity() != null }
        return app.nextStartedActivity.component!!.className
    }

    @Test
    fun firstLaunchAsksConfigAndTouristLoginThenOpensLogin() {
        val splash = launch()
        assertEquals(LoginWxActivity::class.java.name, nextPage())
        assertTrue(splash.isFinishing)
        // A first launch asks for the global config and the tourist login once each, and stores
        // that the first open is over.
        assertEquals(1, srv.requests("/api/global/globalConfig").size)
        assertEquals(1, srv.requests("/api/login/v1/tourists").size)
        assertFalse(CommonSharedUtils.getBoolean(srv.app, "is_first_open", true))
    }

    @Test
    fun firstLaunchOnACheatDeviceToastsAndExits() {
        shadowOf(srv.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.cheat" })
        val splash = launch()
        waitFor { splash.isFinishing }
        assertEquals("该设备有作弊嫌疑，请联系客服", ShadowToast.getTextOfLatestToast())
        // Besides the toast, the process is killed and no page is started.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun laterLaunchShowsTheSplashAdThenOpensTheGameForALoggedInUser() {
        srv.answers["/api/login/v1/tourists"] = ok("""{"token":"t-1","user_id":1,"if_first_time":0}""")
        // One channel with weight 1 makes qa-1 the only place the splash ad can come from, and the
        // container then shows its label.
        srv.answers["/ssp/ad/config"] = sspOk("""{"channels":[{"type":"cbx","appId":"1","otherPlaceId":"qa-1","weight":1}]}""")
        val splash = launch(firstOpen = false)
        val container = splash.findViewById<ViewGroup>(R.id.vg_act_splash_container)
        waitFor { texts(container).isNotEmpty() && srv.requests("/api/login/v1/tourists").isNotEmpty() }
        assertEquals(listOf("开屏广告 qa-1"), texts(container))
        // Three seconds of main-looper time let the shown ad close, after which the logged-in user
        // goes to the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(AppActivity::class.java.name, nextPage())
        assertTrue(splash.isFinishing)
        // The 8 s fallback was dropped with the ad's close: no second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        assertNull(app.peekNextStartedActivity())
    }

    @Test
    fun aFailedSplashAdOpensLoginForAUserNotLoggedIn() {
        // An error code from the config and an empty ad list make the ad fail. Because the tourist
        // answer here is -1, the flow then goes to the login page.
        srv.answers["/ssp/ad/config"] = """{"code":20001,"msg":"place closed"}"""
        srv.answers["/ssp/ad/list"] = sspOk("[]")
        launch(firstOpen = false)
        assertEquals(LoginWxActivity::class.java.name, nextPage())
    }

    @Test
    fun channel666LoadsNoAdAndLeavesAfterEightSeconds() {
        // Setting the channel metadata to 666 on the app's own package info makes this launch take
        // the no-ad path.
        shadowOf(srv.app.packageManager).getInternalMutablePackageInfo(srv.app.packageName)
            .applicationInfo!!.metaData.putString("UMENG_CHANNEL", "666")
        launch(firstOpen = false)
        waitFor { srv.requests("/api/login/v1/tourists").isNotEmpty() }
        // Nothing starts at 7.9 s and login starts by 8.0 s, which pins the fallback to eight
        // seconds. No request ever goes to an /ssp/ad/ path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900))
        assertNull(app.peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LoginWxActivity::class.java.name, nextPage())
        assertTrue(srv.requests.none { it.requestUrl!!.encodedPath().startsWith("/ssp/ad/") })
    }

    /**
     * A stored false for the agreement key, combined with a first launch, brings up the consent
     * dialog, which is returned once it is shown.
     */
    private fun consentDialog(): PrivateAgreementDialog {
        MultiChannelSharedUtil.setParam(srv.app, "key_share_agreement", false)
        launch()
        waitFor { ShadowDialog.getLatestDialog() is PrivateAgreementDialog }
        return ShadowDialog.getLatestDialog() as PrivateAgreementDialog
    }

    @Test
    fun afterAStoredRefusalTheConsentDialogAsksAndAgreeGoesOn() {
        val dialog = consentDialog()
        // No page has been started while the dialog is waiting.
        assertNull(app.peekNextStartedActivity())
        dialog.findViewById<View>(R.id.iv_agree).performClick()
        assertFalse(dialog.isShowing)
        // Agreeing stores true and lets the launch go on to login.
        assertEquals(true, MultiChannelSharedUtil.getParam(srv.app, "key_share_agreement", false))
        assertEquals(LoginWxActivity::class.java.name, nextPage())
    }

    @Test
    fun refusingConsentExitsAndItsLinksOpenTheAgreements() {
        val dialog = consentDialog()
        dialog.findViewById<View>(R.id.private_agreement).performClick()
        // Each link starts the web view with its agreement URL. Reading nextStartedActivity
        // consumes both starts, so the final check sees only what refusal does.
        assertEquals(BaseConstants.USER_PRIVACY, app.nextStartedActivity.getStringExtra(CommonWebViewActivity.KEY_URL))
        dialog.findViewById<View>(R.id.user_agreement).performClick()
        assertEquals(BaseConstants.USER_AGREEMENT, app.nextStartedActivity.getStringExtra(CommonWebViewActivity.KEY_URL))
        // Taken before refusal, because refusal finishes the splash.
        val splash = dialog.activity
        dialog.findViewById<View>(R.id.tv_not_agree).performClick()
        assertTrue(splash.isFinishing)
        // Read with default true, so false here means a false value was actually stored.
        assertEquals(false, MultiChannelSharedUtil.getParam(srv.app, "key_share_agreement", true))
        assertNull(app.nextStartedActivity)
    }
}
