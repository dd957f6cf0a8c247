package com.dranero.sspsdk

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.dranero.sspsdk.sdk.SdkManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONObject
import com.zendera.module_base.PNG
import java.util.concurrent.CopyOnWriteArrayList

/** The ad server for tests: answers each path with what `answers` holds, keeps each request, serves img.png. */
class SspServer : Dispatcher() {
    val server = MockWebServer()
    val answers = HashMap<String, String>()
    val requests = CopyOnWriteArrayList<Pair<String, String>>()

    fun start(): SspServer {
        server.dispatcher = this
        server.start()
        SdkManager.getInstance().serverUrl = server.url("/").toString()
        return this
    }

    fun url(path: String) = server.url("/$path").toString()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.path.substring(1)
        requests.add(path to request.body.readUtf8())
        if (path == "img.png") return MockResponse().setBody(Buffer().write(PNG))
        return answers[path]?.let { MockResponse().setBody(it) } ?: MockResponse().setBody("")
    }

    fun bodies(path: String) = requests.filter { it.first == path }.map { JSONObject(it.second) }

    fun reports() = bodies("ad/report")

    fun ownAd(id: String, landingType: Int = 3, deepUrl: String = "") = """{"ad_id":"$id","title":"标题$id",
        "description":"说明$id","image_url":"${url("img.png")}","click_url":"https://landing.example/$id",
        "deep_url":"$deepUrl","landing_type":$landingType}"""

    companion object {
        fun ok(data: String) = """{"code":0,"msg":"","data":$data}"""
    }
}

fun findText(view: View, text: String): TextView? {
    if (view is TextView && view.text.toString().contains(text)) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
    return null
}

/** Keeps the AdListener callbacks in order; onLoad runs on onDataLoadSuccess. */
open class Recorder(private val onLoad: () -> Unit = {}) : AdListener {
    val events = CopyOnWriteArrayList<String>()
    override fun onDataLoadSuccess(list: List<AdNativeInfoBean>?) {
        events += "load"
        onLoad()
    }
    override fun onDataLoadAdFailed(code: Int, msg: String?) {
        events += "failed $code"
    }
    override fun onAdViewShow() {
        events += "show"
    }
    override fun onAdViewClick() {
        events += "click"
    }
    override fun onAdClose() {
        events += "close"
    }
}
