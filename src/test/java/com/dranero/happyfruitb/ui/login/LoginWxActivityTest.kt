/*
 * Tests the WeChat login screen with the tourist login answer and the share SDK profile set in
 * init, so both are in place before any activity is built. login waits until the tourist token is
 * stored, then sets the agreement box and taps the login button. The cases are an unticked box
 * that only toasts, a login that stores the user and opens the game, and result code 19999 showing
 * the server's message.
 */
package com.dranero.happyfruitb.ui.login

import android.Manifest
import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.view.dialog.LoginFailDialog
import com.umeng.socialize.UMShareAPI
import com.zendera.module_base.TestServer
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.ok
import com.zendera.module_base.waitFor
import org.cocos2dx.javascript.AppActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginWxActivityTest {
    private val srv = TestServer().start()
    private val app = shadowOf(srv.app)

    init {
        // The permission is granted before any activity is built.
        app.grantPermissions(Manifest.permission.READ_PHONE_STATE)
        srv.answers["/api/login/v1/tourists"] = ok("""{"token":"t-1","user_id":1,"if_first_time":-1}""")
        // The openid and unionid here are the values the weixin form is later checked for.
        UMShareAPI.setWxProfile(mapOf("openid" to "o-1", "unionid" to "u-1", "name" to "Player"))
    }

    @After
    fun stop() {
        // Clearing the profile keeps it from carrying into later tests.
        UMShareAPI.setWxProfile(null)
        srv.server.shutdown()
    }

    private fun login(ticked: Boolean): LoginWxActivity {
        val login = Robolectric.buildActivity(LoginWxActivity::class.java).setup().get()
        // Waiting for the tourist token means the screen's startup request has finished before the
        // tap.
        waitFor { UserManager.getToken() != null }
        login.findViewById<CheckBox>(R.id.login_check).isChecked = ticked
        login.findViewById<View>(R.id.ll_wx_login).performClick()
        return login
    }

    @Test
    fun withoutTheAgreementTickedLoginToastsAndSendsNothing() {
        login(ticked = false)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The short sleep gives any request the tap might start time to reach the server before
        // the empty check.
        Thread.sleep(100)
        assertEquals("请阅读并勾选同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast())
        assertTrue(srv.requests("/api/login/v1/weixin").isEmpty())
    }

    @Test
    fun theWeChatProfileLogsInStoresTheUserAndOpensTheGame() {
        srv.answers["/api/login/v1/weixin"] = ok("""{"token":"wx-1","user_id":7,"if_first_time":0,"nickname":"Player"}""")
        val login = login(ticked = true)
        waitFor { app.peekNextStartedActivity() != null }
        assertEquals(AppActivity::class.java.name, app.nextStartedActivity.component!!.className)
        // After starting the game, the login screen finishes itself.
        assertTrue(login.isFinishing)
        val form = srv.form("/api/login/v1/weixin")
        assertEquals("0", form["type"])
        assertEquals("o-1", form["openid"])
        assertEquals("u-1", form["unionid"])
        // The stored token and id come from the weixin answer and replace the tourist ones.
        assertEquals("wx-1", UserManager.getToken())
        assertEquals(7, UserManager.getUserId())
        assertTrue(UserManager.isLogin())
    }

    @Test
    fun resultCode19999ShowsTheServersMessage() {
        srv.answers["/api/login/v1/weixin"] = """{"resultCode":19999,"msg":"该微信已被封禁"}"""
        login(ticked = true)
        waitFor { ShadowDialog.getLatestDialog() is LoginFailDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("该微信已被封禁", shadowOf(dialog).message)
        // No activity was started, so the failure leaves the user on the login screen.
        assertTrue(app.peekNextStartedActivity() == null)
    }
}
