/*
 * Checks RetrofitRequest against TestServer. GET and POST calls send their parameters and the
 * stored user's token header, and typed results arrive through Subscriber.onResult on the main
 * thread. In the second test, a non-200 resultCode, the token-expired code and an unparsable body
 * each reach onAfterFailure and then onComplete, and only token expiry posts to the Bus. stop()
 * unregisters this instance from the Bus because the second test subscribes with
 * registerInBus(this).
 */
package com.zendera.module_base

import android.os.Looper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.zendera.module_base.manager.ad.AdConfigVo
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class RetrofitRequestTest {
    private val srv = TestServer().start()

    @After
    fun stop() {
        Bus.unregister(this)
        srv.server.shutdown()
    }

    @Test
    fun getAndPostSendParamsAndTokenAndDeliverTypedDataOnTheMainThread() {
        // The token saved here is expected in the token header of both requests.
        UserManager.saveUserInfo(UserVo().apply { token = "tk1"; user_id = 5 })
        srv.answers["/api/a/list"] = ok("""[{"adName":"k","adId":"v"}]""")
        var list: List<AdConfigVo>? = null
        var onMain = false
        // The null value for "n" is left out of the query, while 1 is sent as "1".
        RetrofitRequest.sendGetRequest("a/list", mapOf("p" to 1, "n" to null), object : Subscriber<List<AdConfigVo>>() {
            override fun onResult(t: List<AdConfigVo>?) {
                list = t
                // Records whether the result was delivered on the main looper.
                onMain = Looper.myLooper() == Looper.getMainLooper()
            }
        })
        waitFor { list != null }
        assertEquals("v", list!![0].adId)
        assertTrue(onMain)
        val get = srv.requests("/api/a/list")[0]
        assertEquals("1", get.requestUrl!!.queryParameter("p"))
        assertNull(get.requestUrl!!.queryParameter("n"))
        assertEquals("tk1", get.getHeader("token"))

        srv.answers["/api/b"] = ok("7")
        var n: Int? = null
        // "/b" with a leading slash still resolves to /api/b, as "a/list" without one resolves to
        // /api/a/list. The map is sent as form fields.
        RetrofitRequest.sendPostRequest("/b", hashMapOf("code" to "X"), object : Subscriber<Int>() {
            override fun onResult(t: Int?) {
                n = t
            }
        })
        waitFor { n != null }
        assertEquals(7, n)
        assertEquals(mapOf("code" to "X"), srv.form("/api/b"))
        assertEquals("tk1", srv.requests("/api/b")[0].getHeader("token"))
    }

    @Test
    fun failureCodesReachOnAfterFailureAndTokenExpirySends102() {
        val bus = CopyOnWriteArrayList<Int>()
        Bus.observe<Int>().subscribe { bus += it }.registerInBus(this)
        srv.answers["/api/f"] = """{"resultCode":19999,"msg":"bad"}"""
        srv.answers["/api/t"] = """{"resultCode":${RetrofitRequest.CODE_TOKEN_PAST},"msg":"expired"}"""
        srv.answers["/api/broken"] = "not json"
        val failures = CopyOnWriteArrayList<Pair<Int, String?>>()
        var completes = 0
        // Requests go out one at a time, and the wait after each keeps the failures list in the
        // order f, t, broken.
        for (path in listOf("f", "t", "broken")) {
            RetrofitRequest.sendPostRequest(path, object : Subscriber<Any?>() {
                override fun onResult(t: Any?) = throw AssertionError("no data expected")
                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    failures += resultCode to msg
                }
                override fun onComplete() {
                    completes++
                }
            })
            // Holds until this path's failure is recorded and onComplete has run once for every
            // failure so far.
            waitFor { completes == failures.size && failures.size == listOf("f", "t", "broken").indexOf(path) + 1 }
        }
        assertEquals(listOf(19999 to "bad", RetrofitRequest.CODE_TOKEN_PAST to "expired"), failures.take(2))
        // A body that is not JSON surfaces as the transport error code; its message is not
        // checked.
        assertEquals(Subscriber.CODE_TRANSPORT_ERROR, failures[2].first)
        // Only the token-expired response puts a value on the Bus, and that value is
        // BusManager.CODE_TOKEN_PAST.
        assertEquals(listOf(BusManager.CODE_TOKEN_PAST), bus)
    }
}
