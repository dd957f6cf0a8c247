/*
 * Covers the user page, settings, logout and the gold log, with a saved user from user(), where
 * firstTime -1 is the tourist case and 0 the real-user case. The checks cover the profile header
 * and its ad, clipboard copies, the privacy page, and the music and effects preferences stored as
 * "1" or "0". They also cover the notification switch and its ongoing notification, the hidden
 * debug panel, and gold log paging. Screens are built with Robolectric, and server answers are set
 * by path before the action that sends them.
 */
package com.dranero.happyfruitb.ui.mine

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.toast
import com.dranero.happyfruitb.ui.login.LoginWxActivity
import com.dranero.happyfruitb.view.dialog.MusicSettingDialog
import com.dranero.sspsdk.ads.view.EAdNativeExpressView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.TestServer
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.ok
import com.zendera.module_base.sspOk
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class UserScreensTest {
    private val srv = TestServer().start()

    @After
    fun stop() = srv.server.shutdown()

    private fun user(firstTime: Int) = UserManager.saveUserInfo(UserVo().apply {
        token = "t-1"; user_id = 7; if_first_time = firstTime; nickname = "小明"; invitationCode = "INV7"
    })

    /**
     * Each copy overwrites the clipboard, so every check reads it right after its own click.
     */
    private fun clip() = (srv.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString()

    @Test
    fun mePageShowsTheUserAndItsAdAndCopiesAndOpensPagesAndSetsMusic() {
        user(0)
        // The ad list holds one ad made by the server, which the page must place in fl_ad as an
        // EAdNativeExpressView.
        srv.answers["/ssp/ad/list"] = sspOk("[${srv.ownAd("me1")}]")
        val page = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        assertEquals("邀请码：INV7", page.findViewById<TextView>(R.id.home_profile_inviteid).text.toString())
        assertEquals("小明", page.findViewById<TextView>(R.id.home_profile_username).text.toString())
        val ad = page.findViewById<RelativeLayout>(R.id.fl_ad)
        waitFor { ad.childCount > 0 }
        assertTrue(ad.getChildAt(0) is EAdNativeExpressView)

        page.findViewById<View>(R.id.rl_help).performClick()
        assertEquals(SdkAccount.QQ_GROUP, clip())
        page.findViewById<View>(R.id.home_profile_inviteid).performClick()
        assertEquals("INV7", clip())
        assertEquals("复制成功", toast())

        page.findViewById<View>(R.id.tv_user_privacy).performClick()
        val web = shadowOf(page).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
        // The title extra is found by value, so the check does not depend on the extra's key.
        assertTrue(web.extras!!.keySet().any { web.extras!!.get(it) == "隐私政策" })

        page.findViewById<View>(R.id.tv_music).performClick()
        val music = ShadowDialog.getLatestDialog() as MusicSettingDialog
        val icon = music.findViewById<ImageView>(R.id.iv_music)
        icon.performClick()
        // Each getParam default is the opposite of the expected value, so the check fails if
        // nothing was written.
        assertEquals("0", MultiChannelSharedUtil.getParam(srv.app, "key_music_on_off", "1"))
        assertEquals(R.mipmap.music_setting_close, shadowOf(icon.drawable).createdFromResId)
        icon.performClick()
        assertEquals("1", MultiChannelSharedUtil.getParam(srv.app, "key_music_on_off", "0"))
        music.findViewById<ImageView>(R.id.iv_effects).performClick()
        assertEquals("0", MultiChannelSharedUtil.getParam(srv.app, "key_effects_on_off", "1"))
    }

    @Test
    fun aTouristGoesStraightToLoginAndTheGameIsClosed() {
        user(-1)
        val bus = ArrayList<Int>()
        // Registering against the test lets Bus.unregister(this) at the end remove the
        // subscription.
        Bus.observe<Int>().subscribe { bus += it }.registerInBus(this)
        val page = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tv_login_out_setting).performClick()
        val login = shadowOf(page).nextStartedActivityForResult
        assertEquals(LoginWxActivity::class.java.name, login.intent.component!!.className)
        // A tourist gets login for a result with request code 0 and a 109 on the bus, and no
        // logout request is sent.
        assertEquals(0, login.requestCode)
        assertEquals(listOf(109), bus)
        assertTrue(srv.requests.none { it.path!!.contains("logout") })
        Bus.unregister(this)
    }

    @Test
    fun aRealUserConfirmsThenIsLoggedOutAndEveryScreenCloses() {
        user(0)
        // The logout answer carries a new tourist token, which UserManager must hold afterwards.
        srv.answers["/api/login/v1/logout"] = ok("""{"token":"t-out","user_id":8,"if_first_time":-1}""")
        // A settings screen built first must finish along with the user page.
        val below = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        val page = Robolectric.buildActivity(UserActivity::class.java).setup().get()
        page.findViewById<View>(R.id.tv_login_out).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("是否退出登录？", shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { page.isFinishing }
        assertTrue(below.isFinishing)
        assertEquals("POST", srv.requests("/api/login/v1/logout")[0].method)
        assertEquals("t-out", UserManager.getToken())
        assertEquals("退出成功！", toast())
        val login = shadowOf(page).nextStartedActivity
        assertEquals(LoginWxActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun settingsShowVersionsCopyTheContactSwitchTheNotificationAndShowTheDebugPanel() {
        user(0)
        val page = Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
        assertEquals("1.0.1", page.findViewById<TextView>(R.id.tv_version_setting).text.toString())
        page.findViewById<View>(R.id.rl_contact_us).performClick()
        assertEquals(SdkAccount.QQ_GROUP, clip())

        val notices = shadowOf(srv.app.getSystemService(NotificationManager::class.java))
        val switch = page.findViewById<SwitchCompat>(R.id.setting_notify)
        // With no saved Notify_Switch value, the switch starts checked.
        assertTrue(switch.isChecked)
        switch.performClick()
        // Turning it off writes false and removes the notification, and a freshly built settings
        // screen reads the stored false.
        assertEquals(false, MultiChannelSharedUtil.getParam(srv.app, "Notify_Switch", true))
        assertEquals(0, notices.size())
        assertFalse(Robolectric.buildActivity(UserSettingActivity::class.java).setup().get()
            .findViewById<SwitchCompat>(R.id.setting_notify).isChecked)
        switch.performClick()
        assertEquals(true, MultiChannelSharedUtil.getParam(srv.app, "Notify_Switch", false))
        // Turning it back on posts the single ongoing notification again.
        assertTrue(notices.allNotifications.single().flags and Notification.FLAG_ONGOING_EVENT != 0)

        page.findViewById<View>(R.id.tv_user_about_setting).performClick()
        // The about view replaces the settings layout and shows the same version text.
        assertEquals(View.GONE, page.findViewById<View>(R.id.setting_layout).visibility)
        assertEquals("1.0.1", page.findViewById<TextView>(R.id.tv_about_version).text.toString())
        val logo = page.findViewById<View>(R.id.iv_logo)
        val panel = page.findViewById<TextView>(R.id.setting_info_print)
        // Ten taps on the logo leave the panel hidden; the eleventh shows it.
        repeat(10) { logo.performClick() }
        assertEquals(View.GONE, panel.visibility)
        logo.performClick()
        assertEquals(View.VISIBLE, panel.visibility)
        // The panel shows the common info followed by a HumeChannel line.
        assertEquals(BuryingPointManager.getInstance().commonInfo.toString() + "\nHumeChannel=", panel.text.toString())
    }

    @Test
    fun goldLogPagesByFifteenFromOneWithAnEmptyViewRefreshAndLoadMore() {
        val path = "/api/my/page/gold/detail"
        // An empty detailList on the first load shows rl_empty while the header figures are
        // filled.
        srv.answers[path] = ok("""{"currGold":120,"goldByDay":20,"detailList":[]}""")
        val page = Robolectric.buildActivity(UserGoldActivity::class.java).setup().get()
        val cur = page.findViewById<TextView>(R.id.tv_cur_gold)
        waitFor { cur.text == "120" }
        assertEquals("20", page.findViewById<TextView>(R.id.tv_today_gold).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.rl_empty).visibility)

        // Fifteen rows with gold 1..15 make a full page, so load-more stays available.
        val rows = (1..15).joinToString(",") { """{"gold":$it,"reason":"种树","time":"9:$it"}""" }
        srv.answers[path] = ok("""{"currGold":135,"goldByDay":35,"detailList":[$rows]}""")
        val layout = page.findViewById<SmartRefreshLayout>(R.id.smart_layout)
        assertTrue(layout.autoRefresh())
        val list = page.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { list.adapter!!.itemCount == 15 }
        assertEquals(View.GONE, page.findViewById<View>(R.id.rl_empty).visibility)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        // A gold of 1 is shown as "+1红包券".
        assertEquals("+1红包券", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_num).text.toString())

        // The failed load-more toasts its msg and is then retried for the same page.
        srv.answers[path] = """{"resultCode":500,"msg":"忙"}"""
        assertTrue(layout.autoLoadMore())
        waitFor { toast() == "忙" }
        srv.answers[path] = ok("""{"currGold":135,"goldByDay":35,"detailList":[{"gold":-3,"reason":"兑换","time":"10:00"}]}""")
        assertTrue(layout.autoLoadMore())
        waitFor { list.adapter!!.itemCount == 16 }
        val asked = srv.requests(path).map { it.requestUrl!!.queryParameter("pageNum") + "/" + it.requestUrl!!.queryParameter("pageSize") }
        // Each request is read as pageNum/pageSize: the first load and the refresh both ask for
        // page 1, and the failed load-more and its retry both ask for page 2, all with size 15.
        assertEquals(listOf("1/15", "1/15", "2/15", "2/15"), asked)
    }
}
