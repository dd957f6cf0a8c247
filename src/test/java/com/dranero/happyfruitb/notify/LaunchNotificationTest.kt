/*
 * Checks that NotifycationUtil posts exactly one ongoing notification built from the notify_game
 * layout, whose tap starts SplashActivity, and that it posts nothing once the Notify_Switch
 * preference holds false. Each test starts its own TestServer in a field initializer and shuts it
 * down in @After, so no test sees another's server.
 */
package com.dranero.happyfruitb.notify

import android.app.Notification
import android.app.NotificationManager
import com.dranero.happyfruitb.GameApplication
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.ui.splash.SplashActivity
import com.zendera.module_base.TestServer
import com.zendera.module_base.utils.MultiChannelSharedUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LaunchNotificationTest {
    private val srv = TestServer().start()
    private val notices = shadowOf(srv.app.getSystemService(NotificationManager::class.java))

    @After
    fun stop() = srv.server.shutdown()

    @Test
    fun theLaunchPostsTheOngoingNotificationWhichOpensTheApp() {
        // As SplashActivity.init does at launch.
        assertEquals("0", CocosManager.getReviewState())
        NotifycationUtil(GameApplication.getApplication()).showNotification()
        val notice = notices.allNotifications.single()
        assertTrue(notice.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(R.layout.notify_game, notice.contentView.layoutId)
        // Sending the content PendingIntent records the started activity on the shadow
        // application, which the next assertion reads back.
        notice.contentIntent.send()
        assertEquals(SplashActivity::class.java.name, shadowOf(srv.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun nothingIsPostedWhileSwitchedOff() {
        // The switch is written before the util is built and called, so the call already sees it
        // off.
        MultiChannelSharedUtil.setParam(srv.app, "Notify_Switch", false)
        NotifycationUtil(srv.app).showNotification()
        assertEquals(0, notices.size())
    }
}
