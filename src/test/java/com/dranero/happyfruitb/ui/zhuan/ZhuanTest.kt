/*
 * Robolectric tests for the welfare list page, its bottom withdraw button and its claim log, with
 * server answers set per path on TestServer before each action. info fills the get answer with a
 * balance, titles, a withdrawal status and two rows, of types 1 and 3, and open builds the list
 * activity. rowButton scrolls to a row and returns its button, because RecyclerView creates row
 * holders only after layout. Server replies arrive off the test thread, so the tests wait on
 * toasts, request counts and view text instead of asserting at once.
 */
package com.dranero.happyfruitb.ui.zhuan

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.toast
import com.dranero.happyfruitb.view.dialog.NormalRewardDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zendera.module_base.TestServer
import com.zendera.module_base.ok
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
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZhuanTest {
    private val srv = TestServer().start()
    /**
     * Shared path prefix for the get, set, signWithdrawal and log endpoints.
     */
    private val base = "/api/guoyuan/dayActivity/cardRedPaper"

    @After
    fun stop() = srv.server.shutdown()

    /**
     * status goes straight into withdrawalStatus. The tests use 0, 1 and 2 and expect, in that
     * order, a disabled shortfall label, an enabled withdraw button and a done-for-today label.
     */
    private fun info(status: Int) {
        srv.answers["$base/get"] = ok("""{"balance":"1.5","title1":"专属红包","title2":"每日可领","withdrawalStatus":$status,"condition":"0.3",
            "cardRedPaperDtos":[{"id":5,"type":1,"buttonType":1,"buttonText":"领取","title1":"看视频"},
            {"id":6,"type":3,"buttonType":1,"buttonText":"领取","title1":"看图片","rmb":"0.5"}]}""")
    }

    private fun open() = Robolectric.buildActivity(ZhuanListActivity::class.java).setup()

    /**
     * i is an adapter position; each try idles 20 ms of looper time until a holder exists for that
     * position.
     */
    private fun rowButton(page: ZhuanListActivity, i: Int): View {
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        list.scrollToPosition(i)
        // Rows are laid out on the next frame.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.tv_btn)
    }

    @Test
    fun theWelfarePageShowsItsRowsClaimsByTypeAndWithdraws() {
        info(1)
        val page = open().get()
        val bottom = page.findViewById<TextView>(R.id.tv_bottom)
        // Any text other than the initial 提现 is taken as the sign that the get answer has been
        // bound.
        waitFor { bottom.text.toString() != "提现" }
        assertEquals("1.5", page.findViewById<TextView>(R.id.tv_balance).text.toString())
        assertEquals("专属红包", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("立 即 提 现 0.3 元", bottom.text.toString())
        assertTrue(bottom.isEnabled)

        // Row 0 has type 1, so its claim goes to set with the row id 5 as a query parameter, and
        // the amount in the reply appears in the toast.
        srv.answers["$base/set"] = ok("\"0.2\"")
        rowButton(page, 0).performClick()
        waitFor { toast() != null }
        assertEquals("0.2元领取成功，奖励已到余额", toast())
        assertEquals("5", srv.requests("$base/set")[0].requestUrl!!.queryParameter("id"))
        // A successful claim reloads the page, so get is asked a second time.
        waitFor { srv.requests("$base/get").size == 2 }

        // Row 1 has type 3 and is claimed through the diamond exchange path, so set still has only
        // one request.
        srv.answers["/api/guoyuan/new/welfare/diamond/exchange"] = ok("\"0.5\"")
        rowButton(page, 1).performClick()
        waitFor { toast() == "0.5元领取成功，奖励已到余额" }
        assertEquals(1, srv.requests("$base/set").size)

        srv.answers["$base/signWithdrawal"] = ok("\"0.3\"")
        bottom.performClick()
        // A successful withdrawal opens a NormalRewardDialog that shows the amount from the reply.
        waitFor { ShadowDialog.getLatestDialog() is NormalRewardDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("提现成功", dialog.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("0.3", dialog.findViewById<TextView>(R.id.tv_number).text.toString())
    }

    @Test
    fun theBottomButtonFollowsTheWithdrawalStatus() {
        info(0)
        val screen = open()
        val bottom = screen.get().findViewById<TextView>(R.id.tv_bottom)
        waitFor { bottom.text.toString() != "提现" }
        assertEquals("余 额 不 足 0.3 元", bottom.text.toString())
        assertFalse(bottom.isEnabled)
        // Clicking the disabled button must send nothing; the last assertion confirms that
        // signWithdrawal was never asked.
        bottom.performClick()
        info(2)
        // Pausing and resuming the activity loads the info again, so the page picks up status 2.
        screen.pause().resume()
        waitFor { bottom.text.startsWith("今") }
        assertEquals("今 日 已 提 现", bottom.text.toString())
        assertTrue(srv.requests("$base/signWithdrawal").isEmpty())
    }

    @Test
    fun theLogPagesFromZeroWithRefreshAndLoadMore() {
        info(1)
        val list = open().get()
        list.findViewById<View>(R.id.tv_log).performClick()
        // Ten rows make a full page, so the log can page on; page_no counts from zero.
        val rows = (1..10).joinToString(",") { """{"text":"领取$it","time":"10:0$it","rmbStr":"0.$it"}""" }
        srv.answers["$base/log"] = ok("""{"list":[$rows]}""")
        val log = Robolectric.buildActivity(ZhuanLogActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val recycler = log.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { recycler.adapter!!.itemCount == 10 }
        val pages = { srv.requests("$base/log").map { it.requestUrl!!.queryParameter("page_no") } }
        assertEquals(listOf("0"), pages())

        val more = log.findViewById<SmartRefreshLayout>(R.id.smart_layout)
        // A reply with resultCode 500 counts as a failure, and its msg is shown as a toast.
        srv.answers["$base/log"] = """{"resultCode":500,"msg":"忙"}"""
        assertTrue(more.autoLoadMore())
        waitFor { toast() == "忙" }
        // The observer is registered after the failure, so it sees only the insert from the
        // retried page.
        val inserted = ArrayList<Pair<Int, Int>>()
        recycler.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, count: Int) { inserted += start to count }
        })
        srv.answers["$base/log"] = ok("""{"list":[{"text":"领取11","time":"11:00","rmbStr":"1.1"}]}""")
        assertTrue(more.autoLoadMore()) // a failed page is asked for again
        waitFor { recycler.adapter!!.itemCount == 11 }
        // The new row is appended at position 10 with count 1, not loaded by replacing the list.
        assertEquals(listOf(10 to 1), inserted)
        assertEquals(listOf("0", "1", "1"), pages())
        recycler.scrollToPosition(10)
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); recycler.findViewHolderForAdapterPosition(10) != null }
        assertEquals("+1.1元", recycler.findViewHolderForAdapterPosition(10)!!.itemView.findViewById<TextView>(R.id.tv_rmb).text.toString())
        // After the one-row page the test expects autoLoadMore to return false, so a short page
        // ends paging.
        assertFalse(more.autoLoadMore())

        // A refresh asks again for page 0 and replaces the eleven rows with the ten rows in the
        // reply.
        srv.answers["$base/log"] = ok("""{"list":[$rows]}""")
        assertTrue(more.autoRefresh())
        waitFor { recycler.adapter!!.itemCount == 10 }
        assertEquals(listOf("0", "1", "1", "0"), pages())
        // The empty-state image stays hidden while there are rows.
        assertEquals(View.GONE, log.findViewById<View>(R.id.iv_empty).visibility)
        assertTrue(more.autoLoadMore()) // a refresh pages on again
    }
}
