/*
 * Covers the task list screen: how its rows and progress follow the list answer, what each row
 * button does by status, url and type, how bus events reload it, and how withdrawal follows its
 * server answers. Every test sets the list answer, opens the screen, and waits until the list was
 * requested and shows rows. Controllers are kept in opened so teardown can destroy any screen
 * still alive before the server stops. Row helpers read buttons and their background resources by
 * position.
 */
package com.dranero.happyfruitb.ui.task

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dallevel.shanhu.ShanHuTaskListActivity
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.openFromGame
import com.dranero.happyfruitb.row
import com.dranero.happyfruitb.text
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.ui.task.vo.HighTaskItemVo
import com.eightbitlab.rxbus.Bus
import com.umeng.socialize.UMShareAPI
import com.zendera.module_base.BusEvent
import com.zendera.module_base.TestServer
import com.zendera.module_base.ok
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Award is id * 10, so task 8 carries 80. Name, description and button text are t, d and b
 * followed by the id.
 */
private fun task(id: Int, status: Int, type: Int = 0, url: String = "", index: Int = 0) =
    """{"id":$id,"name":"t$id","describe":"d$id","btnTxt":"b$id","status":$status,"type":$type,"url":"$url","award":${id * 10},"awardType":"gold","index":$index}"""

@RunWith(RobolectricTestRunner::class)
class TaskListActivityTest {
    private val srv = TestServer().start()
    private val listPath = "/api/fruit/shop/welfare/list"

    /**
     * Each opened screen is listed here so teardown can destroy the ones a test did not destroy
     * itself.
     */
    private val opened = ArrayList<ActivityController<TaskListActivity>>()

    @After
    fun stop() {
        // Screens already destroyed, such as the one the bus test ends, are skipped.
        opened.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        srv.server.shutdown()
    }

    /**
     * The maximum is fixed at 1.5, and only the current amount, task list and coral count vary; a
     * coral count of 0 hides the coral row.
     */
    private fun page(curr: Double, tasks: String, shanHu: Int = 2) = ok("""{"shanHuNum":$shanHu,"shanhuAllReward":"3.5","shanhuReward":"1.2",
        "maxRmbNum":1.5,"currRmb":$curr,"list":[$tasks]}""")

    private fun open(intent: Intent = Intent(srv.app, TaskListActivity::class.java)): ActivityController<TaskListActivity> {
        val c = Robolectric.buildActivity(TaskListActivity::class.java, intent).setup().also { opened += it }
        // The screen counts as loaded once the list was requested and the recycler has at least
        // one row.
        waitFor { srv.requests(listPath).isNotEmpty() && rows(c.get()).adapter!!.itemCount > 0 }
        return c
    }

    private fun rows(a: Activity) = a.findViewById<RecyclerView>(R.id.task_recycler_view)
    private fun button(a: Activity, i: Int) = row(rows(a), i).findViewById<View>(R.id.ll_btn)
    /**
     * Resource id that the row's button text background was created from, used to tell statuses
     * apart.
     */
    private fun bg(a: Activity, i: Int) = shadowOf(row(rows(a), i).findViewById<TextView>(R.id.tv_task_submit_text).background).createdFromResId

    @Test
    fun gameOpensTheListWhichShowsCoralRowProgressAndRowsByStatusAndClaims() {
        // Statuses 0 to 3 in order, with the first task also carrying index 1.
        srv.answers[listPath] = page(0.3, listOf(task(1, 0, index = 1), task(2, 1), task(3, 2), task(4, 3)).joinToString(","))
        val a = open(openFromGame { CocosManager.showGreatTask() }).get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_shanhu_task).visibility)
        assertEquals("+3.5元", a.text(R.id.goto_shanhu))
        assertEquals("0.3元", a.text(R.id.tv_progress))
        assertEquals("/1.5元", a.text(R.id.max_money))
        // Two seconds of looper time let the progress bar settle before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val bar = a.findViewById<ProgressBar>(R.id.progress_bar)
        // Amounts are scaled by 100, so max 1.5 gives 150 and current 0.3 gives 30. Below the
        // maximum, the withdraw icon has no animation.
        assertEquals(150, bar.max)
        assertEquals(30, bar.progress)
        assertNull(a.findViewById<View>(R.id.iv_tixian).animation)
        // Button look by status; the first row with index 1 carries the flag and hint; status 2 pulses.
        assertEquals(listOf(R.mipmap.read_task_btn_default, R.mipmap.read_task_btn_play, R.mipmap.read_task_btn_get, R.mipmap.read_task_btn_finish),
            (0..3).map { bg(a, it) })
        assertEquals(View.VISIBLE, row(rows(a), 0).findViewById<View>(R.id.iv_flag).visibility)
        assertEquals(View.GONE, row(rows(a), 1).findViewById<View>(R.id.tv_bottom_hint).visibility)
        assertNotNull(row(rows(a), 2).findViewById<View>(R.id.tv_task_submit_text).animation)
        assertNull(row(rows(a), 1).findViewById<View>(R.id.tv_task_submit_text).animation)
        assertEquals("t1", row(rows(a), 0).text(R.id.tv_task_type_name))

        a.findViewById<View>(R.id.goto_shanhu).performClick()
        // The coral link passes shanhuReward from the list answer as a string extra.
        val coral = shadowOf(a).nextStartedActivity
        assertEquals(ShanHuTaskListActivity::class.java.name, coral.component!!.className)
        assertEquals("1.2", coral.getStringExtra("shanhuReward"))

        // Claimed rows do nothing; a done row claims: success reloads, failure says so.
        button(a, 3).performClick()
        srv.answers["/api/fruit/shop/welfare/getTaskReward"] = ok("1.5")
        button(a, 2).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "领奖成功" && srv.requests(listPath).size == 2 }
        // Only task 3's id was sent, so the click on the claimed row made no reward request. A
        // successful claim also triggers the second list request.
        assertEquals(listOf("3"), srv.requests("/api/fruit/shop/welfare/getTaskReward").map { it.requestUrl!!.queryParameter("taskId") })
        // A non-success resultCode makes the claim fail.
        srv.answers["/api/fruit/shop/welfare/getTaskReward"] = """{"resultCode":500,"msg":"no"}"""
        button(a, 2).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "领奖失败" }
    }

    @Test
    fun rowsDispatchByUrlAndTypeAndTheBusReloadsAndHearsTheLeave() {
        // Task 1 carries an action url and task 2 a web url with status 1, while tasks 6 to 9 set
        // types 6 to 9 without a url.
        srv.answers[listPath] = page(0.3, listOf(task(1, 0, url = "action://get_bubble"), task(2, 1, url = "https://task.example/2"),
            task(6, 0, 6), task(7, 0, 7), task(8, 0, 8), task(9, 0, 9)).joinToString(","))
        val events = ArrayList<Any>()
        // Every bus event is recorded, and the subscription is dropped in finally so it does not
        // outlive this test.
        val sub = Bus.bus.subscribe { events += it }
        try {
            val c = open()
            val a = c.get()
            button(a, 0).performClick()
            button(a, 1).performClick()
            // Row 1's web url opens the timed web screen with the url and the task item itself.
            val web = shadowOf(a).nextStartedActivity
            assertEquals(TimerTaskNewWebActivity::class.java.name, web.component!!.className)
            assertEquals("https://task.example/2", web.getStringExtra("url"))
            assertEquals(2, (web.getSerializableExtra("task") as HighTaskItemVo).id)
            (2..5).forEach { button(a, it).performClick() }
            // Row 1 went to the web screen, so five code 110 events remain, from rows 0 and 2 to
            // 5.
            val sent = events.filterIsInstance<BusEvent>().filter { it.code == 110 }
            assertEquals(listOf("action://get_bubble", "action://task_video", "action://task_fly_video", "action://xiaoshuo", "action://wx_zhuanfa"),
                sent.map { it.`object` })
            assertEquals(listOf("1", null, null, "8", "9"), sent.map { it.id })
            // Types 6 and 7 carry the task item, reduced here to ids 6 and 7. The others carry a
            // number matching the award: 10, 80 and 90.
            assertEquals(listOf(10, 6, 7, 80, 90), sent.map { (it.extra as? HighTaskItemVo)?.id ?: it.extra })

            // Event 121 makes the screen request the list again, and destroying the screen then
            // sends 120 as the last event.
            Bus.send(121)
            waitFor { srv.requests(listPath).size == 2 }
            c.pause().stop().destroy()
            assertEquals(120, events.last())
        } finally {
            sub.unsubscribe()
        }
    }

    @Test
    fun withdrawWaitsForTheMaximumThenPaysOrBindsWeChatOrSaysWhy() {
        srv.answers[listPath] = page(0.3, task(1, 0), shanHu = 0)
        val a = open().get()
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_shanhu_task).visibility)
        // At 0.3 of 1.5, a withdraw only toasts the threshold.
        a.findViewById<View>(R.id.iv_tixian).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "累计达到1.5元即可提现" }

        // A current amount of 1.8 passes the maximum, so after the reload the withdraw icon's
        // animation starts.
        srv.answers[listPath] = page(1.8, task(1, 0))
        Bus.send(121)
        waitFor { srv.requests(listPath).size == 2 && a.findViewById<View>(R.id.iv_tixian).animation != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // 1.8 scales to 180, but the bar stops at its max of 150.
        assertEquals(150, a.findViewById<ProgressBar>(R.id.progress_bar).progress)
        val pay = "/api/fruit/shop/welfare/received/reward"
        srv.answers[pay] = ok("\"1.5\"")
        a.findViewById<View>(R.id.iv_tixian).performClick()
        // A paid withdrawal toasts success and reloads the list, which is the third list request.
        waitFor { ShadowToast.getTextOfLatestToast() == "提现成功" && srv.requests(listPath).size == 3 }

        // resultCode 3028 shows its message in an alert whose positive button binds the stored
        // WeChat openid.
        srv.answers[pay] = """{"resultCode":3028,"msg":"请先绑定微信"}"""
        UMShareAPI.setWxProfile(mapOf("openid" to "wx-open-1"))
        srv.answers["/api/home/data/v1/binding/idCardOrOpenId"] = ok("true")
        a.findViewById<View>(R.id.iv_tixian).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("请先绑定微信", shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "微信绑定成功，请继续提现" }
        // The bind posts the openid as account with type 2.
        assertEquals(mapOf("account" to "wx-open-1", "type" to "2"), srv.form("/api/home/data/v1/binding/idCardOrOpenId"))

        // Another error code, such as 3001, is shown as a toast of its message.
        srv.answers[pay] = """{"resultCode":3001,"msg":"今日已提现"}"""
        a.findViewById<View>(R.id.iv_tixian).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "今日已提现" }
        // Clears the profile set above.
        UMShareAPI.setWxProfile(null)
    }
}
