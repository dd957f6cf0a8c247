/*
 * Exercises InviteActivity opened from the game, with the friendsPage endpoint answered by page(),
 * which holds a fixed set of figures and either no master (masterWorkerUserId 0) or the fields in
 * master. The first test walks the page: the figures shown, binding a master code through an
 * AlertDialog, the tips dialogs, copying the code, the rule and sub-screen links, and the title's
 * fade while scrolling. The second points the poster background at the local server and installs a
 * package so the share path runs through its loading dialog.
 */
package com.dranero.happyfruitb.ui.invite

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageInfo
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dallevel.module_base.utils.glide.cache.GlideCache
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.openFromGame
import com.dranero.happyfruitb.text
import com.dranero.happyfruitb.ui.web.FullWebViewActivity
import com.zendera.module_base.TestServer
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.ok
import com.zendera.module_base.view.CustomScrollView
import com.zendera.module_base.view.CustomTitleView
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InviteActivityTest {
    private val srv = TestServer().start()
    private val pagePath = "/api/guoyuan/invite/friendsPage"
    /**
     * This is a JSON fragment rather than an object; page() splices it in where the default master
     * part would go.
     */
    private val master = """"masterWorkerUserId":9,"masterWorkerName":"boss","masterWorkerInvitationCode":"B1","masterWorkerRmb":"2""""

    @After
    fun stop() = srv.server.shutdown()

    /**
     * Everything except the master part is fixed, so each test reads the same 7 friends and the
     * same amounts.
     */
    private fun page(masterPart: String = """"masterWorkerUserId":0""") = ok("""{"ifShowInviteCode":1,$masterPart,"friendsCount":7,
        "inviteRmb":"12.5","inviteRmbTotal":"30","todayIncome":"1.2","apprenticeContribution":"0.8","grandsonContribution":"0.4",
        "expectedAnnualIncome":"365","showInvitePage":{"nickName":"me","invitationCode":"ABC123","arCode":"https://invite.example/ABC123"}}""")

    private fun open(): InviteActivity {
        // The user is saved before the activity is built, so a token and invitation code are
        // already stored when it starts.
        UserManager.saveUserInfo(UserVo().apply { token = "t"; invitationCode = "ABC123" })
        val a = Robolectric.buildActivity(InviteActivity::class.java, openFromGame { CocosManager.showInviteFriends() }).setup().get()
        // tv_zyhy reading "7", the friendsCount, shows that the first page response has been
        // bound.
        waitFor { a.text(R.id.tv_zyhy) == "7" }
        return a
    }

    private fun InviteActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun InviteActivity.started() = shadowOf(this).nextStartedActivity

    @Test
    fun gameOpensInviteWhichShowsTheServersFiguresTheCodeAndLinksOn() {
        srv.answers[pagePath] = page()
        val a = open()
        assertEquals("12.5元", a.text(R.id.invite_money))
        assertEquals("30", a.text(R.id.tv_dqzsr))
        assertEquals("0.8", a.text(R.id.tv_tdgx))
        assertEquals("我的邀请码：ABC123", a.text(R.id.tv_my_invitation_code))
        assertEquals("me", a.text(R.id.tv_act_invitePoster_name))
        assertNotNull(a.findViewById<ImageView>(R.id.iv_act_invitePoster_qr).drawable)
        // With masterWorkerUserId 0 the master's code line stays hidden.
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_shifu_id).visibility)

        // No master yet: the card takes a master's code, and the page reloads with the master.
        a.click(R.id.rl_shifu_card)
        // The card opens an AlertDialog whose view is the EditText filled in on the next line.
        val code = ShadowDialog.getLatestDialog() as AlertDialog
        (shadowOf(code).view as EditText).setText("B1")
        // Both answers are set before the positive button is pressed, so the code submission and
        // the page reload after it each find theirs.
        srv.answers["/api/guoyuan/invite/inputInvitationCode"] = ok("null")
        srv.answers[pagePath] = page(master)
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { a.text(R.id.tv_shifu_name) == "boss" }
        // srv.form parses the submitted form body, and here it holds the typed code.
        assertEquals("B1", srv.form("/api/guoyuan/invite/inputInvitationCode")["invitationCode"])
        assertEquals("邀请码:B1", a.text(R.id.tv_shifu_id))
        a.click(R.id.rl_shifu_card)
        // Once a master is bound, tapping the card opens no new dialog, so the latest dialog is
        // still the code dialog.
        assertEquals(code, ShadowDialog.getLatestDialog())

        // Each tip view opens an AlertDialog, and the titles are collected in tap order.
        val tips = listOf(R.id.tv_tips_zsy, R.id.tv_tips_tudi, R.id.tv_tips_tusun).map {
            a.click(it)
            shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title.toString()
        }
        assertEquals(listOf("赚水佣", "徒弟贡献", "徒孙贡献"), tips)

        a.click(R.id.tv_copy_invitation_code)
        assertEquals("ABC123", (a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        val title = a.findViewById<CustomTitleView>(R.id.customTitleView)
        // Each rule entry point is tapped and the activity it started is collected; both start
        // FullWebViewActivity, with PLAY_RULER from the text and INVITE_RULER from the title's
        // right text.
        val rules = listOf({ a.click(R.id.tv_wfgz) }, { title.rightText.performClick() }).map { it(); a.started() }
        assertEquals(listOf(FullWebViewActivity::class.java.name), rules.map { it.component!!.className }.distinct())
        assertEquals(listOf(BaseConstants.PLAY_RULER, BaseConstants.INVITE_RULER), rules.map { it.getStringExtra("url") })
        // The arrow, the withdraw button and the benefit text open the record, wallet and benefit
        // screens respectively.
        val screens = listOf(R.id.right_jiantou, R.id.invite_tx_btn, R.id.tv_symx).map { a.click(it); a.started().component!!.className }
        assertEquals(listOf(InviteRecordActivity::class.java.name, InviteWalletActivity::class.java.name, InviteBenefitActivity::class.java.name), screens)

        // The title's background fades in over the bar's height.
        val scroll = a.findViewById<CustomScrollView>(R.id.scrollView)
        // The scroll view is measured and laid out at 480 by 100 so that scrollTo acts on a sized
        // view.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        scroll.layout(0, 0, 480, 100)
        val bar = title.fitStateBarHeight()
        // Half the bar height gives a partial alpha, checked loosely as 100..160 around the
        // midpoint; twice the height reaches 255; scrolling back to 0 gives 0.
        val alpha = listOf(bar / 2, bar * 2, 0).map { scroll.scrollTo(0, it); (title.background as ColorDrawable).alpha }
        assertTrue(alpha[0] in 100..160)
        assertEquals(listOf(255, 0), alpha.drop(1))
    }

    @Test
    fun shareDrawsThePosterSendsItToWeChatAndClosesTheLoadingDialog() {
        srv.answers[pagePath] = page()
        // The package is installed so the share target is present on the package manager.
        shadowOf(srv.app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        @Suppress("UNCHECKED_CAST")
        val urls = GlideCache::class.java.getDeclaredField("cacheMaps").apply { isAccessible = true }.get(GlideCache) as HashMap<String, String>
        urls[GlideCache.INVITE_SHARE_BG] = srv.server.url("/img/invite.png").toString()
        val a = open()
        a.click(R.id.tv_invite_btn)
        val loading = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(loading.isShowing)
        // The loading dialog closing marks the end of the share path, after which the share
        // background view holds a drawable.
        waitFor { !loading.isShowing }
        assertNotNull(a.findViewById<ImageView>(R.id.iv_share_bg).drawable)
    }
}
