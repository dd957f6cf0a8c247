/*
 * Holds one analytics sender for the whole process. init stores the common fields once, and every
 * later sendEvent wraps its payload in an envelope of event name, those common fields and the
 * payload as JSON. It then posts the envelope asynchronously with OkHttp. Events sent before init
 * carry an empty common object. A failed send is only logged, and responses are closed unread.
 */
package com.dallevel.buryingpoint

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * Keeps the facts every analytics event carries (set by [init]) and sends each event, with them,
 * to the analytics server at [serverUrl].
 */
class BuryingPointManager private constructor() {
    companion object {
        /**
         * Created eagerly when the companion loads; the private constructor makes this the only
         * instance.
         */
        private val INSTANCE = BuryingPointManager()

        @JvmStatic
        fun getInstance() = INSTANCE
    }

    /**
     * When true, each envelope is also written to logcat before it is posted.
     */
    var debug = false

    /** The analytics server's address: a setting, pointed at this machine by the start and the tests. */
    var serverUrl = "https://log.example/event"

    /** What [init] gave: app id, user id, channels, plan and package. */
    var commonInfo = JSONObject()
        private set

    private val client = OkHttpClient()
    private val gson = Gson()

    fun init(context: Context?, appId: String, userId: String, channel: String?, firstChannel: String?, planId: String) {
        // Replaces the whole object, so a second init drops earlier values instead of merging
        // them; JSONObject.put with a null value removes the key, so a null channel, firstChannel
        // or context leaves that key out.
        commonInfo = JSONObject()
            .put("appId", appId)
            .put("userId", userId)
            .put("channel", channel)
            .put("firstChannel", firstChannel)
            .put("planId", planId)
            .put("packageName", context?.packageName)
    }

    /** Sends one event named [event], with its [data] as JSON and the common info, to the server. */
    fun sendEvent(event: String, data: Any?) {
        // Gson turns data into a JSON string that is parsed back into a JSONObject, so data must
        // serialise to a JSON object; a null becomes an empty map and so {}.
        val body = JSONObject()
            .put("event", event)
            .put("common", commonInfo)
            .put("data", JSONObject(gson.toJson(data ?: emptyMap<String, Any>())))
        if (debug) Log.d("BuryingPoint", body.toString())
        val request = Request.Builder().url(serverUrl)
            .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.toString()))
            .build()
        // enqueue runs the call on OkHttp's threads, so sendEvent returns at once and may be
        // called from the main thread; the callbacks arrive off it.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w("BuryingPoint", "event $event not sent: ${e.message}")
            }

            // Closing releases the connection; status and body go unchecked, so any reply counts
            // the same.
            override fun onResponse(call: Call, response: Response) = response.close()
        })
    }
}
