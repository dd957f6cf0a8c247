/*
 * Robolectric tests for the daily water dialog, the three withdraw dialogs, the withdraw tips
 * dialog and the user agreement dialog. WaterHost hosts the water dialog fragment. A game
 * AppActivity is built first so that calls into Cocos2dxJavascriptJavaBridge can be recorded. The
 * tests read and click views through the shared text, click and row helpers, and check results
 * through server requests and forms, bus events, started activities and stored preferences.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.widget.TextView
import com.dranero.happyfruitb.ui.invite.InviteActivity
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.ui.CommonWebViewActivity
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ScreenUtils
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.click
import com.dranero.happyfruitb.idle
import com.dranero.happyfruitb.row
import com.dranero.happyfruitb.text
import com.dranero.happyfruitb.ui.clock.ClockInfoVo
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.BusEvent
import com.zendera.module_base.TestServer
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.ok
import com.zendera.module_base.waitFor
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * A BaseActivity whose initListener and loadData do nothing, so it loads no data of its own and
 * only serves as a fragment host.
 */
class WaterHost : BaseActivity() {
    override fun initListener() {}
    override fun loadData() {}
}

@RunWith(RobolectricTestRunner::class)
class DailyAndWithdrawDialogsTest {
    private val srv = TestServer().start()

    @After
    fun stop() = srv.server.shutdown()

    /**
     * Three tasks. Id 1 is unfinished, with progress 1 of 4 and a bubble redirect. Id 2 is
     * finished with status 1 and no redirect. Id 3 is unfinished with a video redirect.
     */
    private val tasks = """[{"id":1,"desc":"看视频","currentNum":1,"conditionNum":4,"rewardNum":15,"status":0,"redirectUrl":"action://get_bubble"},
        {"id":2,"desc":"浇水","currentNum":3,"conditionNum":3,"rewardNum":25,"status":1,"redirectUrl":""},
        {"id":3,"desc":"看广告","currentNum":0,"conditionNum":1,"rewardNum":5,"status":0,"redirectUrl":"action://look_video"}]"""

    @Test
    fun dailyWaterShowsSignDaysAndTasksAndRewardsTheFirstUnclaimedDayOnOpen() {
        // Seven sign days: day 1 has status 1, days 2 and 3 have status 0, and days 4 to 7 have
        // status 2. The test expects the first status-0 day, with reward 20, to be claimed when
        // the dialog opens.
        srv.answers["/api/guoyuan/daily/task/list"] = ok("""{"signList":[{"status":1,"reward":10},{"status":0,"reward":20},{"status":0,"reward":30},
            {"status":2,"reward":40},{"status":2,"reward":50},{"status":2,"reward":60},{"status":2,"reward":70}],"taskList":$tasks}""")
        val game = Robolectric.buildActivity(AppActivity::class.java).setup()
        // setTheme is called before setup so that it applies when the activity creates its views.
        val host = Robolectric.buildActivity(WaterHost::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        val fragment = DaySignWaterDialogFragment()
        fragment.show(host.supportFragmentManager, "water")
        idle()
        val water = fragment.dialog as WaterDayDialog
        // One second of looper time lets the dialog's delayed claim run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitFor { ShadowDialog.getLatestDialog() is NormalRewardDialog }
        assertEquals("20", ShadowDialog.getLatestDialog().text(R.id.tv_number))
        // Exactly one reward dialog is shown, so the day is claimed only once.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is NormalRewardDialog })

        val sign = water.findViewById<RecyclerView>(R.id.rv_sign)
        waitFor { sign.adapter!!.itemCount == 7 && sign.findViewHolderForAdapterPosition(6) != null }
        // Days 1 to 3, with status 1 or 0, read as claimed after the claim on opening. Day 4 still
        // shows its reward of 40 with a g suffix.
        assertEquals(listOf("已领取", "已领取", "已领取", "40g"), (0..3).map { row(sign, it).text(R.id.tv_water) })
        assertEquals("第7天", row(sign, 6).text(R.id.tv_days))
        // The drawable is checked by the resource id it was created from.
        assertEquals(R.mipmap.baoxiang, shadowOf(row(sign, 6).findViewById<ImageView>(R.id.iv_water).drawable).createdFromResId)
        val list = water.findViewById<RecyclerView>(R.id.rv_tasks)
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        assertEquals(listOf("看视频", "1/4", "+15g"), listOf(R.id.water_task_title, R.id.water_task_pro_text, R.id.tv_water_gold).map { row(list, 0).text(it) })
        // Progress is currentNum over conditionNum as a percentage: 1 of 4 gives 25.
        assertEquals(25, row(list, 0).findViewById<android.widget.ProgressBar>(R.id.water_task_progress).progress)

        // Status 0: the redirect goes to the bus; the dialog stays only for the in-place video.
        val sent = ArrayList<Any>()
        // BusEvent payloads are unwrapped to their object, so plain posts and BusEvents end up in
        // one list in order.
        val sub = Bus.bus.subscribe { sent += if (it is BusEvent) it.`object` else it }
        row(list, 2).findViewById<View>(R.id.iv_task_btn).performClick()
        assertTrue(water.isShowing)
        row(list, 0).findViewById<View>(R.id.iv_task_btn).performClick()
        assertFalse(water.isShowing)
        // The video task on row 2 is sent first and the bubble task on row 0 second, which sets
        // the order of the list.
        assertEquals(listOf<Any>("action://look_video", "action://get_bubble"), sent)

        // Status 1: the reward is claimed, shown and the game refreshed.
        srv.answers["/api/guoyuan/daily/receive/reward"] = ok("null")
        // The dialog is shown again because the bubble click dismissed it.
        water.show()
        idle()
        // clear empties the record of calls into the game, so only calls from this claim are
        // checked.
        Cocos2dxJavascriptJavaBridge.clear()
        row(list, 1).findViewById<View>(R.id.iv_task_btn).performClick()
        assertFalse(water.isShowing)
        waitFor { ShadowDialog.getLatestDialog().let { it is NormalRewardDialog && it.text(R.id.tv_number) == "25" } }
        // The claim sends taskId 2 as a form field; after it the bus receives 0 and the game is
        // told updateInfo().
        assertEquals("2", srv.form("/api/guoyuan/daily/receive/reward")["taskId"])
        assertEquals(0, sent.last())
        waitFor { "updateInfo()" in Cocos2dxJavascriptJavaBridge.told() }
        // The bus subscription and the game activity are released so they do not outlive the test.
        sub.unsubscribe()
        game.destroy()
    }

    @Test
    fun withdrawDialogsShowTheirAmountsAndCallBack() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val calls = ArrayList<String>()
        val cb = object : WithDrawSuccessDialog.ClickWithDrawCallBack {
            override fun clickDismiss() { calls += "dismiss" }
            override fun clickSucces() { calls += "success" }
        }
        // d is reused for each dialog. WithDrawDialog adds the currency suffix to the amount in
        // two views.
        var d: Dialog = WithDrawDialog(activity, "5").apply { show() }
        assertEquals(listOf("5元", "5元已到账微信"), listOf(d.text(R.id.tv_rmb), d.text(R.id.overlay_title)))
        d.click(R.id.iv_close)
        // Closing this dialog leaves the activity running, unlike the go-to button of the fail
        // dialog below.
        assertFalse(activity.isFinishing)
        d = WithDrawSuccessDialog(activity, "2", cb).apply { show() }
        assertEquals("2元", d.text(R.id.with_draw_money))
        // The close buttons of the success and fail dialogs both call clickDismiss. The fail
        // dialog's go-to button calls clickSucces and finishes the activity.
        d.click(R.id.iv_dialog_success_close)
        d = WithDrawFailDialog(activity, "今日提现次数已用完", cb).apply { show() }
        assertEquals("今日提现次数已用完", d.text(R.id.tv_with_draw_fail))
        d.click(R.id.iv_dialog_nomoney_close)
        d.click(R.id.iv_with_draw_goto)
        assertEquals(listOf("dismiss", "dismiss", "success"), calls)
        assertTrue(activity.isFinishing)

        val tips = object : WithDrawTipsDialog.ClickTixian {
            override fun clickDismiss() { calls += "tips dismiss" }
            override fun clickTixian() { calls += "tixian" }
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // With 0.3 the direct-withdraw button is shown and calls clickTixian. With 0.00 that
        // button is gone, and the invite button calls clickDismiss and starts InviteActivity.
        for (money in listOf("0.3", "0.00")) {
            // The text shows jd over x as the progress, and x and y as the friend count and the
            // amount in the top line.
            val info = ClockInfoVo.ClockIsFriend().apply { jd = 2; x = 5; y = 10.0; this.money = money }
            d = WithDrawTipsDialog(host, info, tips).apply { show() }
            assertEquals("当前进度：2/5", d.text(R.id.tv_with_draw_jd))
            if (money == "0.3") {
                assertEquals("邀请5个有效好友可提现10.0元，直接提现仅可提现0.3元", d.text(R.id.tv_with_draw_top_text))
                d.click(R.id.tv_with_draw_tixian)
            } else {
                assertEquals(View.GONE, d.findViewById<View>(R.id.tv_with_draw_tixian).visibility)
                d.click(R.id.iv_with_draw_in_friends)
            }
            assertFalse(d.isShowing)
        }
        assertEquals(listOf("tixian", "tips dismiss"), calls.takeLast(2))
        assertEquals(InviteActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun userAgreementLinksItsTermsAndStoresTheAnswer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        for (agree in listOf(true, false)) {
            val d = UserAgreementDialog(activity)
            d.show()
            // The expected width is the real screen width minus 20 dp on each side, and the height
            // is 1.4 times that, truncated: a width of 1000 gives 1400.
            val width = ScreenUtils.getScreenRealWidth(activity) - ScreenUtils.dip2px(activity, 20f) * 2
            assertEquals(width, d.window!!.attributes.width)
            assertEquals((width * 1.4).toInt(), d.window!!.attributes.height)
            val text = d.findViewById<TextView>(R.id.tv_dialog_userAgreement_content)
            // The spans are sorted by their start, so the first is the agreement link and the
            // second the privacy link.
            val spans = (text.text as Spanned).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).sortedBy { s.getSpanStart(it) } }
            assertEquals(2, spans.size)
            // Each click starts CommonWebViewActivity, and its URL extra is read from the next
            // started intent.
            val urls = spans.map { it.onClick(text); shadowOf(activity).nextStartedActivity.getStringExtra(CommonWebViewActivity.KEY_URL) }
            assertEquals(listOf(BaseConstants.USER_AGREEMENT, BaseConstants.USER_PRIVACY), urls)
            // Back is consumed: the dialog stays open until one of its buttons is pressed.
            d.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            assertTrue(d.isShowing)
            d.click(if (agree) R.id.btn_dialog_userAgreement_IKnow else R.id.btn_dialog_refuse)
            assertFalse(d.isShowing)
            // The default is the opposite of the expected answer, so the check passes only if the
            // dialog stored a value.
            assertEquals(agree, MultiChannelSharedUtil.getParam(activity, UserAgreementDialog.KEY_SHARE_AGREEMENT, !agree))
        }
    }
}
