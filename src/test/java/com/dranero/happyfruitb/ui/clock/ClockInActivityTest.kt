/*
 * Drives ClockInActivity as the game opens it, with TestServer answering the info and click
 * endpoints by path, and checks the header, the rows, the claim dialogs and the friend path. open
 * blocks until the progress text shows, so the first info response is bound before any assertion,
 * and dialog blocks until the newest dialog is showing. Each answer goes into srv.answers before
 * the tap that sends its request, because the server replies with whatever is stored for the path
 * when the request arrives.
 */
package com.dranero.happyfruitb.ui.clock

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.ui.invite.InviteActivity
import com.dranero.happyfruitb.openFromGame
import com.dranero.happyfruitb.text
import com.dranero.happyfruitb.row
import com.dranero.happyfruitb.view.dialog.ClockRuleDialog
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.TestServer
import com.zendera.module_base.ok
import com.zendera.module_base.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ClockInActivityTest {
    private val srv = TestServer().start()
    private val infoPath = "/api/redpacket/select/redpacket"
    private val clickPath = "/api/redpacket/click/redpacket"

    @After
    fun stop() = srv.server.shutdown()

    /**
     * The progress text is the capped watering count over the need: wateringNum 7 with clockInNeed
     * 5 gives "5/5", 2 gives "2/5", and 0 gives "0/5".
     */
    private fun open(progress: String): ClockInActivity {
        val a = Robolectric.buildActivity(ClockInActivity::class.java, openFromGame { CocosManager.goClock() }).setup().get()
        waitFor { a.text(R.id.tv_clock_progress) == progress }
        return a
    }

    /**
     * The friend value is inserted unquoted, so the default produces a JSON null and a caller can
     * pass an object literal instead.
     */
    private fun entry(id: Int, status: Int, need: Int, friend: String = "null") =
        """{"id":$id,"title":"day $id","rmb":"0.$id","status":$status,"clockInNum":$need,"clockIsFriend":$friend}"""

    private fun dialog(): Dialog {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun gameOpensClockInWhichShowsDaysProgressAndRowsAndClaims() {
        // Statuses -1, 0 and 2 map to the un, ing and ed icons in that order, and the targets 5, 2
        // and 0 drive the bar and text checks below.
        srv.answers[infoPath] = ok("""{"clockInNum":3,"wateringNum":7,"clockInNeed":5,"clockInList":[${entry(1, -1, 5)},${entry(2, 0, 2)},${entry(3, 2, 0)}]}""")
        val a = open("5/5")
        assertEquals("3", a.text(R.id.tv_clock_days))
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_empty).visibility)
        val list = a.findViewById<RecyclerView>(R.id.rv_clock)
        val rows = (0..2).map { row(list, it) }
        assertEquals("0.1元", rows[0].text(R.id.clock_money))
        assertEquals("day 2", rows[1].text(R.id.clock_title))
        assertEquals(listOf(R.mipmap.clock_state_un, R.mipmap.clock_state_ing, R.mipmap.clock_state_ed),
            rows.map { shadowOf(it.findViewById<ImageView>(R.id.iv_clock_state).drawable).createdFromResId })
        // The bar is clamped to the row's target, the text is not; a zero target hides the text.
        assertEquals(listOf(3, 2, 0), rows.map { it.findViewById<ProgressBar>(R.id.progress_bar).progress })
        assertEquals("3/2", rows[1].text(R.id.tv_progress_num))
        assertEquals(View.GONE, rows[2].findViewById<View>(R.id.tv_progress_num).visibility)

        val events = ArrayList<Any>()
        val sub = Bus.bus.subscribe { events += it }
        // The status-2 row is tapped before any click answer exists; the later check that only
        // taskId 1 was sent proves that this tap sent no request.
        rows[2].performClick()
        srv.answers[clickPath] = ok("\"0.1\"")
        rows[0].performClick()
        val success = dialog()
        assertEquals("0.1元", success.text(R.id.with_draw_money))
        assertEquals(listOf("1"), srv.requests(clickPath).map { it.requestUrl!!.queryParameter("taskId") })
        sub.unsubscribe()
        // A successful claim must put the integer 9 on the bus; the subscription is dropped first
        // so later events stay out of the list.
        assertTrue(9 in events)
        // The claim is followed by a second request to the info endpoint.
        waitFor { srv.requests(infoPath).size == 2 }
        success.findViewById<View>(R.id.iv_dialog_success_close).performClick()

        // A refusal with a message shows it; one without lets the row be tapped again.
        srv.answers[clickPath] = """{"resultCode":500,"msg":"今日已打卡"}"""
        rows[1].performClick()
        val fail = dialog()
        assertEquals("今日已打卡", fail.text(R.id.tv_with_draw_fail))
        fail.findViewById<View>(R.id.iv_dialog_nomoney_close).performClick()
        srv.answers[clickPath] = """{"resultCode":500}"""
        rows[1].performClick()
        // A refusal without msg shows no dialog, so the test only waits for the third click
        // request.
        waitFor { srv.requests(clickPath).size == 3 }
        srv.answers[clickPath] = ok("\"0.2\"")
        // The tap is repeated inside waitFor until a fourth click request is recorded, so the test
        // does not depend on exactly when the row accepts taps again after the refusal.
        waitFor { rows[1].performClick(); srv.requests(clickPath).size == 4 }
        assertEquals("0.2元", dialog().text(R.id.with_draw_money))
    }

    @Test
    fun friendRowAsksFirstToInviteOrClaimDirectly() {
        // jd 1 and x 3 appear in the tips dialog as "当前进度：1/3".
        val friend = """{"jd":1,"x":3,"y":2.0,"money":"0.5"}"""
        srv.answers[infoPath] = ok("""{"clockInNum":1,"wateringNum":2,"clockInNeed":5,"clockInList":[${entry(4, 0, 5, friend)}]}""")
        val a = open("2/5")
        val entry = row(a.findViewById(R.id.rv_clock), 0)
        entry.performClick()
        val tips = dialog()
        assertEquals("当前进度：1/3", tips.text(R.id.tv_with_draw_jd))
        srv.answers[clickPath] = ok("\"0.5\"")
        // Claiming from the tips dialog sends the row's id 4 as taskId and opens the success
        // dialog with the answered amount.
        tips.findViewById<View>(R.id.tv_with_draw_tixian).performClick()
        assertEquals("0.5元", dialog().text(R.id.with_draw_money))
        assertEquals("4", srv.requests(clickPath)[0].requestUrl!!.queryParameter("taskId"))

        entry.performClick()
        // The invite button starts InviteActivity instead of claiming.
        dialog().findViewById<View>(R.id.iv_with_draw_in_friends).performClick()
        assertEquals(InviteActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        entry.performClick()
        dialog() // the invite path lets rows be tapped again
    }

    @Test
    fun emptyListShowsTheEmptyViewAndTheRuleNamesTheWateringCount() {
        // An empty clockInList makes tv_empty visible.
        srv.answers[infoPath] = ok("""{"clockInNum":0,"wateringNum":0,"clockInNeed":5,"clockInList":[]}""")
        val a = open("0/5")
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.tv_empty).visibility)
        // The dialog is built directly with 3, and the rule text names that number as the daily
        // watering count.
        val rule = ClockRuleDialog(a, 3).apply { show() }
        assertTrue(rule.text(R.id.tv_rule).startsWith("1.每日浇水3次即为打卡;"))
    }
}
