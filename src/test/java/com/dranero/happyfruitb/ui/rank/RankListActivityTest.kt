/*
 * Drives the rank screen end to end under Robolectric against a local mock server. Every query to
 * the rank path is answered from the server's per-path answers, except type 2, whose body is
 * swapped for the current value of yesterday. Each test fills those answers, opens the screen
 * through the game bridge, then reads views, rows and dialogs. open waits for both queries before
 * any assertion, so tests must set answers and yesterday before calling it.
 */
package com.dranero.happyfruitb.ui.rank

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.idle
import com.dranero.happyfruitb.manager.CocosManager
import com.dranero.happyfruitb.openFromGame
import com.dranero.happyfruitb.text
import com.dranero.happyfruitb.row
import com.zendera.module_base.TestServer
import com.zendera.module_base.ok
import com.zendera.module_base.view.CustomTitleView
import com.zendera.module_base.waitFor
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

@RunWith(RobolectricTestRunner::class)
class RankListActivityTest {
    private val srv = TestServer().start()
    private val path = "/api/rank/select/info"
    /**
     * Read on every type 2 request rather than captured at init, so a test may replace it any time
     * before open; left as it is, yesterday has no data.
     */
    private var yesterday = ok("null")

    init {
        // Today (type 1) is answered from answers; yesterday (type 2) from [yesterday].
        srv.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.requestUrl!!.queryParameter("type") == "2") srv.dispatch(request).setBody(yesterday) else srv.dispatch(request)
        }
    }

    @After
    fun stop() = srv.server.shutdown()

    /**
     * Gold alternates by n % 2: with four people, p1 and p3 get gold 1 and p2 and p4 get 0. Score
     * falls as n rises, so p1 scores 99 and p4 scores 96.
     */
    private fun person(n: Int, gold: Int) = """{"gold":$gold,"headUrl":null,"nickname":"p$n","score":${100 - n},"userId":$n}"""

    /**
     * Own place is fixed at 5 with score 88 and a list size of 50; rank(3, "20", 4) yields own
     * gold 3 and four list entries.
     */
    private fun rank(gold: Int, day: String, people: Int) =
        ok("""{"gold":$gold,"myIndex":5,"nickname":"me","score":88,"rankDay":"$day","rankSize":50,"rankList":[${(1..people).joinToString(",") { person(it, it % 2) }}]}""")

    private fun open(): RankListActivity {
        val a = Robolectric.buildActivity(RankListActivity::class.java, openFromGame { CocosManager.openRankList() }).setup().get()
        // The screen counts as loaded only when both the today and yesterday queries were received
        // and the header shows the own nickname.
        waitFor { srv.requests(path).size == 2 && a.text(R.id.tv_user_name) == "me" }
        Thread.sleep(200) // lets yesterday's answer in
        idle()
        return a
    }

    @Test
    fun gameOpensTheRankWhichShowsMeTheTopWithMedalsYesterdayAndRules() {
        srv.answers[path] = rank(3, "20", 4)
        yesterday = rank(0, "19", 1)
        val a = open()
        // Sorted because the two queries can reach the server in either order.
        assertEquals(listOf("1", "2"), srv.requests(path).map { it.requestUrl!!.queryParameter("type")!! }.sorted())
        assertEquals("榜 单 前 50 名", a.text(R.id.iv_rank_top_text))
        assertEquals("5", a.text(R.id.tv_paiming))
        assertEquals("88", a.text(R.id.tv_score))
        assertEquals("x3", a.text(R.id.tv_hongbao))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.rl_hongbao).visibility)
        // Rows 0 to 3 hold p1 to p4 in list order.
        val rows = (0..3).map { row(a.findViewById(R.id.recyclerView), it) }
        assertEquals(listOf(R.mipmap.rank_jin, R.mipmap.rank_yin, R.mipmap.rank_tong),
            rows.take(3).map { shadowOf(it.findViewById<ImageView>(R.id.iv_huangguan).drawable).createdFromResId })
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.tv_paiming).visibility)
        assertEquals(View.GONE, rows[3].findViewById<View>(R.id.iv_huangguan).visibility)
        assertEquals("4", rows[3].text(R.id.tv_paiming))
        assertEquals("p2", rows[1].text(R.id.tv_user_name))
        // p2 has gold 0, so its right side keeps its space but is not drawn; p1 has gold 1, shown
        // as x1.
        assertEquals(View.INVISIBLE, rows[1].findViewById<View>(R.id.rl_right).visibility)
        assertEquals("x1", rows[0].text(R.id.tv_hongbao))

        // The click is repeated until a dialog appears, since yesterday's data may still be
        // arriving when the first click lands.
        waitFor { a.findViewById<View>(R.id.view_yesterday).performClick(); ShadowDialog.getLatestDialog() != null }
        val day = ShadowDialog.getLatestDialog()
        // The issue label comes from yesterday's rankDay 19, and its list holds the single person
        // from rank(0, "19", 1).
        assertEquals("19期", day.text(R.id.tv_days))
        assertEquals(1, day.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        day.findViewById<View>(R.id.iv_close).performClick()

        // The title bar's right text opens the rules dialog. Its button dismisses that dialog,
        // while the more button closes the whole screen.
        a.findViewById<CustomTitleView>(R.id.customTitleView).rightText.performClick()
        val rule = ShadowDialog.getLatestDialog()
        assertTrue(rule is RankRuleDialog && rule.isShowing)
        rule.findViewById<View>(R.id.iv_btn).performClick()
        assertFalse(rule.isShowing)
        a.findViewById<View>(R.id.btn_more).performClick()
        assertTrue(a.isFinishing)
    }

    @Test
    fun noRedPacketsHidesTheBadgeAndNoYesterdayShowsNoDialog() {
        // Own gold 0 hides both the badge and its label. yesterday keeps its default body, so the
        // yesterday view has nothing to open.
        srv.answers[path] = rank(0, "20", 1)
        val a = open()
        assertEquals(View.GONE, a.findViewById<View>(R.id.rl_hongbao).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.tv_hongbao_text).visibility)
        a.findViewById<View>(R.id.view_yesterday).performClick()
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun rewardDialogNamesTheIssueThePlaceAndTheReward() {
        // A bare activity hosts the dialog, so this test needs no server answers.
        val a = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // Arguments are issue 12, place 3 and reward 50, and all three appear in the title text.
        val d = RankRewardDialog(a, "12", 3, 50).apply { show() }
        assertEquals("恭喜获得12期排行榜第3名，奖励50红包券", d.text(R.id.tv_title))
        assertEquals("50", d.text(R.id.tv_gold))
        d.findViewById<View>(R.id.iv_btn).performClick()
        assertFalse(d.isShowing)
    }
}
