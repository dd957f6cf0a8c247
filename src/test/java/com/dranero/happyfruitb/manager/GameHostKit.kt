package com.dranero.happyfruitb.manager

import android.app.Dialog
import android.os.Looper
import com.dranero.sspsdk.findText
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.TestServer
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.ok
import com.zendera.module_base.sspOk
import com.zendera.module_base.waitFor
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder

/** The game host running with the test server, every ad place known and one own ad to serve. */
open class GameHostKit {
    val srv = TestServer().start()
    val game: AppActivity
    private val controller = Robolectric.buildActivity(AppActivity::class.java)

    init {
        srv.answers["/api/setting/getAdDataList"] = ok(listOf("gy_video_ad", "gy_default_fly_video_ad", "gy_full_ad", "web_game_turn_insertAd",
            "wallet_web_insertAd", "gy_native_ad", "home_bottom_banner").joinToString(",", "[", "]") { """{"adName":"$it","adId":"$it-id"}""" })
        srv.answers["/ssp/ad/list"] = sspOk("[${srv.ownAd("a1")}]")
        AppAdManger.getInstance().loadAdPlaceIdConfig()
        waitFor { AppAdManger.getInstance().getAdPlaceId("gy_full_ad") != "" }
        game = controller.setup().get()
        Cocos2dxJavascriptJavaBridge.clear()
    }

    @After
    fun finish() {
        controller.destroy()
        Bus.unregister(this)
        srv.server.shutdown()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The ad places asked of the ad server, in order. */
    fun placesAsked() = srv.requests("/ssp/ad/config").map { JSONObject(it.body.clone().readUtf8()).getString("placeId") }

    /** The form fields of each request to [path]. */
    fun forms(path: String) = srv.requests(path).map { r ->
        r.body.clone().readUtf8().split("&").filter { it.isNotEmpty() }.associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
    }

    /** Waits for an own ad of the ad server to show in its dialog, and returns that dialog. */
    fun shownAd(): Dialog {
        waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, "title a1") != null } == true }
        return ShadowDialog.getLatestDialog()
    }

    fun close(ad: Dialog) {
        findText(ad.window!!.decorView, "关闭")!!.performClick()
        idle()
    }

    fun told(): List<String> = Cocos2dxJavascriptJavaBridge.told()
}
