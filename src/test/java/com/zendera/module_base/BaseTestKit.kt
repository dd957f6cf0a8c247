/*
 * A shared test kit. TestServer is a MockWebServer dispatcher that stands in for the app API, the
 * ad server and the analytics endpoint, with canned JSON per path. start() points the base module
 * and the ad SDK at it. It also resets, through reflection, the singleton state that earlier tests
 * left behind, so the test classes call it from their property initialisers before anything
 * touches those singletons. sspOk and ok wrap data in the two servers' envelopes, and waitFor
 * pumps the main looper until a condition holds.
 */
package com.zendera.module_base

import android.app.Application
import android.os.Looper
import com.dallevel.buryingpoint.BuryingPointManager
import com.eightbitlab.rxbus.Bus
import com.dranero.sspsdk.sdk.SdkManager
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.utils.RewardVideoAdListManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import android.util.Base64
import org.robolectric.RuntimeEnvironment
import rx.Subscription
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * These bytes are served for any request whose path ends in .png, such as the own ads' image_url.
 */
val PNG: ByteArray = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)

/**
 * Builds the ad server's envelope: code 0, with the payload in data.
 */
fun sspOk(data: String) = """{"code":0,"msg":"","data":$data}"""

/**
 * Builds the app server's envelope: resultCode 200, with the payload in data.
 */
fun ok(data: String) = """{"resultCode":200,"msg":"ok","data":$data}"""

/**
 * The ad place list served at getAdDataList by default. gy_video_ad_new holds the video id that
 * new users are expected to get.
 */
const val AD_LIST = """[{"adName":"gy_video_ad","adId":"video-1"},{"adName":"gy_video_ad_new","adId":"video-new-1"},
    {"adName":"gy_splash_ad","adId":"splash-1"},{"adName":"gy_native_ad","adId":"native-1"}]"""

/**
 * The app's server (under /api/), the ad server (/ssp/) and the analytics server (/log) for tests:
 * each path answers what [answers] holds; each request is kept. Starting it starts the base module
 * as the app does and points it here.
 */
class TestServer : Dispatcher() {
    val server = MockWebServer()
    /**
     * Keys are encoded paths such as "/ssp/ad/list"; a path with no entry is answered with "{}".
     */
    val answers = ConcurrentHashMap<String, String>()
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    val app: Application = RuntimeEnvironment.getApplication()

    fun start(): TestServer {
        // These are the defaults every test gets: the ad place list and an empty ad config. Tests
        // overwrite entries afterwards.
        answers["/api/setting/getAdDataList"] = ok(AD_LIST)
        answers["/ssp/ad/config"] = sspOk("{}")
        // The dispatcher is set before start() so that the first request is already routed here.
        server.dispatcher = this
        server.start()
        // The three URLs are set before BaseConstants.init, so the module starts up pointing at
        // this server.
        BaseConstants.BaseUrl = server.url("/api/").toString()
        SdkManager.getInstance().serverUrl = server.url("/ssp/").toString()
        BuryingPointManager.getInstance().serverUrl = server.url("/log").toString()
        BaseConstants.init(app)
        UserManager.clearUserInfo()
        // Screens of earlier tests stop listening on the bus, or they would act on this test's events.
        @Suppress("UNCHECKED_CAST")
        (Bus::class.java.getDeclaredField("subscriptions").apply { isAccessible = true }.get(null) as HashMap<Any, Subscription>)
            .run { values.forEach { it.unsubscribe() }; clear() }
        // The ad place map is kept for the app's life; each test starts without one, and without a
        // request of an earlier test still counted as loading.
        AppAdManger::class.java.getDeclaredField("adPlaceMap").apply { isAccessible = true }.set(AppAdManger.getInstance(), HashMap<String, String>())
        AppAdManger::class.java.getDeclaredField("isLoading").apply { isAccessible = true }.set(AppAdManger.getInstance(), false)
        // Nor with reward videos that an earlier test's screens had loaded ahead.
        for (f in listOf("adPlaces", "ads", "loaded")) RewardVideoAdListManager::class.java.getDeclaredField(f).apply { isAccessible = true }
            .get(RewardVideoAdListManager.getInstance()).let { if (it is MutableList<*>) it.clear() else (it as MutableMap<*, *>).clear() }
        // Returning this lets a test write TestServer().start() as a property initialiser.
        return this
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // The answer is taken before the request is counted, so a test that changes it once a
        // request is seen changes only the later ones.
        val body = answers[request.requestUrl!!.encodedPath()] ?: "{}"
        requests += request
        // Image paths get the PNG bytes whatever answers holds.
        if (request.requestUrl!!.encodedPath().endsWith(".png")) return MockResponse().setBody(Buffer().write(PNG))
        return MockResponse().setBody(body)
    }

    /** An own ad of the ad server, with its image served here. */
    fun ownAd(id: String, landingType: Int = 3, deepUrl: String = "") = """{"ad_id":"$id","title":"title $id","description":"d",
        "image_url":"${server.url("/ssp/img.png")}","click_url":"https://landing.example/$id","deep_url":"$deepUrl","landing_type":$landingType}"""

    /**
     * Matches the exact encoded path, so "/api/b" does not match "/api/b/x".
     */
    fun requests(path: String) = requests.filter { it.requestUrl!!.encodedPath() == path }

    /** The JSON bodies of the requests to [path] (the ad server's). */
    fun bodies(path: String) = requests(path).map { JSONObject(it.body.clone().readUtf8()) }

    /** The form fields of the first request to [path]. */
    fun form(path: String): Map<String, String> = requests(path)[0].body.clone().readUtf8().split("&").filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
}

/** Runs the main looper until [cond] holds (answers come on OkHttp's threads). */
fun waitFor(cond: () -> Boolean) {
    // Gives up after five seconds with "timed out" instead of hanging the test.
    val end = System.currentTimeMillis() + 5000
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Each round runs the work queued on the main looper, where the callbacks are posted, then
        // sleeps 5 ms to let OkHttp's threads progress.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}
