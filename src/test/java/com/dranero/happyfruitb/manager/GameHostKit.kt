/*
 * Base class for game host tests. Each instance starts a test server, maps seven ad places to
 * name-id (for example gy_video_ad to gy_video_ad-id), starts AppActivity and clears the bridge's
 * call list. finish tears the host, the bus and the server down after each test.
 */
package com.dranero.happyfruitb.manager

import com.dranero.happyfruitb.ad.withAds
import com.eightbitlab.rxbus.Bus
import com.zendera.module_base.TestServer
import org.cocos2dx.javascript.AppActivity
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.junit.After
import org.robolectric.Robolectric

/** The game host running with the test server, every ad place known and one own ad to serve. */
open class GameHostKit {
    val srv = TestServer().start()
    val game: AppActivity
    private val controller = Robolectric.buildActivity(AppActivity::class.java)

    init {
        srv.withAds(*listOf("gy_video_ad", "gy_default_fly_video_ad", "gy_full_ad", "web_game_turn_insertAd",
            "wallet_web_insertAd", "gy_native_ad", "home_bottom_banner").map { it to "$it-id" }.toTypedArray())
        game = controller.setup().get()
        // Cleared after setup, so told() holds only the calls made by the test itself.
        Cocos2dxJavascriptJavaBridge.clear()
    }

    @After
    fun finish() {
        controller.destroy()
        Bus.unregister(this)
        srv.server.shutdown()
    }

    fun told(): List<String> = Cocos2dxJavascriptJavaBridge.told()
}
