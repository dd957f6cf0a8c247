/*
 * Covers the invite sub-screens that show lists: the record screen with three InviteRecordFragment
 * tabs paged by type and pageNum, the benefit list with alternating row colours, and the wallet
 * with its withdrawal tiers and withdrawal record. The record test replaces the server's
 * dispatcher so it can pick a body per type and page and fail one request on demand. It then
 * checks paging, the retry after a failure, and what a tab does when its view is rebuilt. The
 * other tests set answers by path and build fresh activities to see the empty and filled states.
 */
package com.dranero.happyfruitb.ui.invite

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.row
import com.dranero.happyfruitb.text
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zendera.module_base.TestServer
import com.zendera.module_base.ok
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.view.CustomTitleView
import com.zendera.module_base.waitFor
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InviteListsTest {
    private val srv = TestServer().start()

    @After
    fun stop() = srv.server.shutdown()

    /**
     * Builds an ok body of n friends numbered from `from`; friends(3, 10) gives f10, f11 and f12.
     */
    private fun friends(n: Int, from: Int = 0) = ok((from until from + n).joinToString(",", "[", "]") { """{"nickname":"f$it","createTime":"d$it","msg":"m$it"}""" })
    /**
     * Reads the text of the given view at every adapter position, in order.
     */
    private fun texts(list: RecyclerView, id: Int) = (0 until list.adapter!!.itemCount).map { row(list, it).findViewById<TextView>(id).text.toString() }

    @Test
    fun recordTabsPageEachTypeFromOneShowEmptyAndStopAtTheEnd() {
        // Keys are "type/pageNum": type 1 has a full page of 10, then 3, then none; type 2 is
        // empty; type 3 has a short page of 2.
        val pages = mutableMapOf("1/1" to friends(10), "1/2" to friends(3, 10), "1/3" to ok("[]"), "2/1" to ok("[]"), "3/1" to friends(2))
        var failOnce = false
        srv.server.dispatcher = object : Dispatcher() {
            // The default answer is built first, its body is replaced when the type/page key
            // matches, and failOnce overrides any body for exactly one request before clearing
            // itself.
            override fun dispatch(request: RecordedRequest): MockResponse = srv.dispatch(request).apply {
                val url = request.requestUrl!!
                pages[url.queryParameter("type") + "/" + url.queryParameter("pageNum")]?.let { setBody(it) }
                if (failOnce) setBody("""{"resultCode":500,"msg":"忙"}""").also { failOnce = false }
            }
        }
        val a = Robolectric.buildActivity(InviteRecordActivity::class.java).setup().get()
        a.findViewById<View>(R.id.rl_djh).performClick()
        // Idling the main looper lets the tab switch finish before the indicators and text sizes
        // are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.indicator_djh).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.indicator_tudi).visibility)
        assertTrue(a.findViewById<TextView>(R.id.tv_djh).textSize > a.findViewById<TextView>(R.id.tv_tudi).textSize)
        // Sorting by the type argument puts types 1, 2 and 3 at indexes 0, 1 and 2.
        val tabs = a.supportFragmentManager.fragments.filterIsInstance<InviteRecordFragment>().sortedBy { it.arguments!!.getInt("type") }
        assertEquals(3, tabs.size)
        fun list(t: Int) = tabs[t].view!!.findViewById<RecyclerView>(R.id.recycler_invite)
        fun more(t: Int) = tabs[t].view!!.findViewById<SmartRefreshLayout>(R.id.smart_layout)
        waitFor { list(0).adapter!!.itemCount == 10 && list(2).adapter!!.itemCount == 2 &&
            tabs[1].view!!.findViewById<View>(R.id.ll_invite_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, tabs[0].view!!.findViewById<View>(R.id.ll_invite_empty).visibility)
        assertEquals(listOf("m0", "m1"), texts(list(2), R.id.tv_level))
        // Type 3's first page held 2 items, fewer than the 10 that type 1 returned, and the layout
        // refuses to load more.
        assertFalse(more(2).autoLoadMore()) // a short first page is the last

        failOnce = true
        // This load-more asks for page 2 of type 1, gets the one-time failure, and its msg is
        // shown as a toast.
        assertTrue(more(0).autoLoadMore())
        waitFor { ShadowToast.getTextOfLatestToast() == "忙" }
        // The failed page is asked for again; the pager drops the tab's view while it is on its
        // way, and a view made again starts from page 1.
        assertTrue(more(0).autoLoadMore())
        a.supportFragmentManager.beginTransaction().detach(tabs[0]).commitNow()
        // The Retrofit client is read by reflection, so the wait can also require that no HTTP
        // call is still running before the view is rebuilt.
        val http = RetrofitRequest::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as OkHttpClient
        // Five requests by now: page 1 of each of the three tabs, the failed page 2, and its
        // retry.
        waitFor { srv.requests("/api/guoyuan/invite/friendsList").size == 5 && http.dispatcher().runningCallsCount() == 0 }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Page 1 changes before the tab is reattached, so seeing f20..f29 proves the rebuilt view
        // fetched page 1 again.
        pages["1/1"] = friends(10, 20)
        a.supportFragmentManager.beginTransaction().attach(tabs[0]).commitNow()
        waitFor { texts(list(0), R.id.tv_name) == (20..29).map { "f$it" } }

        // After the rebuild, load-more asks for page 2 and appends f10..f12, giving 13 rows.
        assertTrue(more(0).autoLoadMore())
        waitFor { list(0).adapter!!.itemCount == 13 }
        assertEquals("f12", texts(list(0), R.id.tv_name)[12])
        // Page 3 answers an empty list, after which load-more is refused.
        assertTrue(more(0).autoLoadMore())
        waitFor { srv.requests("/api/guoyuan/invite/friendsList").size == 8 }
        waitFor { !more(0).autoLoadMore() }
        // The type-1 pages in request order: the first load, the failed page 2, its retry, page 1
        // again after the rebuild, then pages 2 and 3.
        assertEquals(listOf("1", "2", "2", "1", "2", "3"), srv.requests("/api/guoyuan/invite/friendsList").map { it.requestUrl!! }
            .filter { it.queryParameter("type") == "1" }.map { it.queryParameter("pageNum") })
    }

    @Test
    fun benefitRowsAlternateColoursOrTheEmptyViewShows() {
        val path = "/api/guoyuan/payTribute/yield/detail"
        // The first activity sees an empty list and shows the empty view; the answer is replaced
        // before a second activity is built.
        srv.answers[path] = ok("[]")
        val empty = Robolectric.buildActivity(InviteBenefitActivity::class.java).setup().get()
        waitFor { empty.findViewById<View>(R.id.ll_invite_benefit_empty).visibility == View.VISIBLE }
        // The second entry has no yield breakdown; only its totalYield is checked.
        srv.answers[path] = ok("""[{"date":"d1","totalYield":"3","discipleYield":"2","discipleDiscipleYield":"1"},{"date":"d2","totalYield":"4"}]""")
        val a = Robolectric.buildActivity(InviteBenefitActivity::class.java).setup().get()
        waitFor { a.findViewById<RecyclerView>(R.id.recycler_benefit).adapter != null }
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_invite_benefit_empty).visibility)
        val list = a.findViewById<RecyclerView>(R.id.recycler_benefit)
        assertEquals(listOf("3", "4"), texts(list, R.id.tv_total))
        assertEquals("1", texts(list, R.id.tv_tusun)[0])
        // The two rows must carry two different background colours, given here as ARGB ints.
        assertEquals(listOf(0xFFFFF1D7.toInt(), 0xFFFCD5AD.toInt()), (0..1).map { (row(list, it).background as ColorDrawable).color })
    }

    @Test
    fun walletWithdrawsATierWithinTheBalanceAndListsWithdrawals() {
        val page = "/api/guoyuan/invite/friendsWithdrawalPage"
        val draw = "/api/guoyuan/invite/friendsWithdrawal"
        // The balance is 1.00 and the tiers are 0.3 and 5, so only the first fits; rmbResult is
        // the amount shown as actually received.
        srv.answers[page] = ok("""{"currenRmb":"1.00","configList":[{"id":11,"rmb":"0.3","rmbResult":"0.3"},{"id":12,"rmb":"5","rmbResult":"4.5"}]}""")
        val a = Robolectric.buildActivity(InviteWalletActivity::class.java).setup().get()
        waitFor { a.text(R.id.tv_rmb) == "1.00" }
        val tiers = a.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("0.3元", "5元"), texts(tiers, R.id.tv_wallet_rmb))
        assertEquals("实际到账4.5元", texts(tiers, R.id.tv_wallet_true_rmb)[1])
        val button = a.findViewById<View>(R.id.iv_with_draw)
        // With no tier tapped, the first tier is in effect and the button shows its active image.
        assertEquals(R.mipmap.invite_wallet_bottom_btn, shadowOf(button.background).createdFromResId)
        srv.answers[draw] = ok("null")
        button.performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("0.3元已到账微信", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        assertEquals("11", srv.form(draw)["id"])
        // A successful withdrawal is followed by a second request for the wallet page.
        waitFor { srv.requests(page).size == 2 }

        // Selecting the 5 tier, above the 1.00 balance, switches the button to its inactive image.
        row(tiers, 1).performClick()
        assertEquals(R.mipmap.invite_wallet_bottom_un_btn, shadowOf(button.background).createdFromResId)
        button.performClick()
        row(tiers, 0).performClick()
        srv.answers[draw] = """{"resultCode":500,"msg":"今日已提现"}"""
        button.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "今日已提现" }
        // Only the first withdrawal and the refused one reached the server, so the tap while the 5
        // tier was selected sent nothing.
        assertEquals(2, srv.requests(draw).size)

        a.findViewById<CustomTitleView>(R.id.title_view).rightText.performClick()
        // The intent started by the title's right text is reused to build the withdrawal list
        // activity.
        val intent = shadowOf(a).nextStartedActivity
        srv.answers["/api/guoyuan/invite/withdrawalList"] = ok("""[{"day":"d1","status":1,"rmb":"0.3"},{"day":"d2","status":2,"rmb":"1"}]""")
        val records = Robolectric.buildActivity(InviteWithDrawListActivity::class.java, intent).setup().get()
        // The list is reached by position: the second child of the first view under the content
        // root.
        val list = (records.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as RecyclerView
        waitFor { list.adapter!!.itemCount == 2 }
        // Statuses 1 and 2 appear as the success and failure labels.
        assertEquals(listOf("提现成功", "提现失败"), texts(list, R.id.wallet_gold_item_gold))
        assertEquals(listOf("d1", "d2"), texts(list, R.id.wallet_gold_item_time))
        assertEquals("+0.3", texts(list, R.id.wallet_gold_item_title)[0])
    }
}
