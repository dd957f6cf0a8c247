/*
 * Starts AppActivity under Robolectric and checks how it answers integer events on Bus: 0 and 9
 * must make it tell the JavaScript bridge updateInfo() and updateInfo(2), and 109 must finish it.
 * A second activity, built after a user is saved, must on 102 drop the stored user, start
 * LoginWxActivity and finish. Each test instance starts its own TestServer, which stop shuts down
 * after the test.
 */
package org.cocos2dx.javascript

import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.TestServer
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.waitFor
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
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

@RunWith(RobolectricTestRunner::class)
class AppActivityTest {
    private val srv = TestServer().start()

    @After
    fun stop() = srv.server.shutdown()

    @Test
    fun theGameHostAnswersTheBus() {
        val host = Robolectric.buildActivity(AppActivity::class.java).setup()
        // Cleared after setup, so calls made while the activity started are not counted among the
        // two expected.
        Cocos2dxJavascriptJavaBridge.clear()
        Bus.send(0)
        Bus.send(9)
        waitFor { Cocos2dxJavascriptJavaBridge.told().size == 2 }
        assertEquals(listOf("updateInfo()", "updateInfo(2)"), Cocos2dxJavascriptJavaBridge.told())
        Bus.send(109)
        assertTrue(host.get().isFinishing)
        host.destroy()

        UserManager.saveUserInfo(UserVo().apply { token = "t-1"; if_first_time = 0 })
        val next = Robolectric.buildActivity(AppActivity::class.java).setup().get()
        Bus.send(102)
        assertNull(UserManager.getUserInfo())
        assertFalse(UserManager.isLogin())
        assertEquals(LoginWxActivity::class.java.name, shadowOf(srv.app).nextStartedActivity.component!!.className)
        assertTrue(next.isFinishing)
    }
}
