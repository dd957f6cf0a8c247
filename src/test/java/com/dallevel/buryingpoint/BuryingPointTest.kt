/*
 * Sends one click event through the analytics manager to a MockWebServer. It checks that the
 * posted JSON carries the event name, the common fields given to init and the click's button id.
 */
package com.dallevel.buryingpoint

import org.robolectric.RuntimeEnvironment
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BuryingPointTest {
    @Test
    fun eventReachesServerWithCommonInfo() {
        val server = MockWebServer()
        server.start()
        val manager = BuryingPointManager.getInstance()
        // Points the manager at the mock server's /event path.
        manager.serverUrl = server.url("/event").toString()
        manager.init(RuntimeEnvironment.getApplication(), "app1", "42", "ch", null, "p9")
        assertEquals("42", manager.commonInfo.getString("userId"))

        manager.sendEvent("BUTTON_CLICK", BusyPointForClickVo.createBusyPointForClickVo(arrayOf("b1", "B"), null))

        // takeRequest waits up to five seconds and returns null on timeout, so a missing event
        // fails here.
        val body = JSONObject(server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8())
        assertEquals("BUTTON_CLICK", body.getString("event"))
        assertEquals("app1", body.getJSONObject("common").getString("appId"))
        assertEquals("p9", body.getJSONObject("common").getString("planId"))
        // buttonId comes from the first element of the array passed to the click bean.
        assertEquals("b1", body.getJSONObject("data").getString("buttonId"))
        server.shutdown()
    }
}
