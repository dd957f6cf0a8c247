/*
 * Wraps one shared OkHttp client. Each send method builds a Request with the token header and
 * enqueues it, then parses the JSON reply on OkHttp's thread. It posts exactly one outcome,
 * followed by onComplete, to the main thread. GET params go into the query and POST params into a
 * form body. The data type is read from the Subscriber subclass's generic argument, so callers
 * pass a subclass that names T; synSendPostRequest runs the same path inside a coroutine.
 */
package com.zendera.module_base.retrofit

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zendera.module_base.BaseManager
import com.zendera.module_base.BusManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Sends the app's requests to [BaseManager.getBaseUrl] with the user's token (header "token") and
 * reads the [com.zendera.module_base.retrofit.result.HttpResult] envelope: its data, typed by the
 * Subscriber's type argument, goes to onResult on the main thread; any other code to
 * onAfterFailure, and [CODE_TOKEN_PAST] also tells the bus (code 102) that the login expired.
 */
object RetrofitRequest {
    const val CODE_SUCCESS = 200
    const val CODE_TOKEN_PAST = 401

    /**
     * One client serves every call so connections and threads are shared; a connect taking over 15
     * s or a read over 20 s ends in onFailure.
     */
    private val client = OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS).build()
    private val gson = Gson()
    /**
     * Every subscriber callback is posted through this main-looper Handler.
     */
    private val main = Handler(Looper.getMainLooper())

    fun <T> sendGetRequest(url: String, params: Map<String, *>?, subscriber: Subscriber<T>) {
        // HttpUrl.get throws IllegalArgumentException to the caller, before any callback, when the
        // joined text is no valid URL, for example "/my/x" when no base URL is set.
        val builder = HttpUrl.get(fullUrl(url)).newBuilder()
        // Null values are dropped instead of being sent as "null"; every other value is sent as
        // its toString.
        params?.forEach { (k, v) -> if (v != null) builder.addQueryParameter(k, v.toString()) }
        send(request().url(builder.build()).get().build(), subscriber)
    }

    fun <T> sendPostRequest(url: String, params: Map<String, *>?, subscriber: Subscriber<T>) {
        val body = FormBody.Builder()
        // The same null rule as the query applies here; with null params the form body is empty.
        params?.forEach { (k, v) -> if (v != null) body.add(k, v.toString()) }
        send(request().url(fullUrl(url)).post(body.build()).build(), subscriber)
    }

    fun <T> sendPostRequest(url: String, subscriber: Subscriber<T>) = sendPostRequest(url, null, subscriber)

    /** Posts and waits for the data; null on any failure. */
    suspend inline fun <reified T> synSendPostRequest(url: String, params: Map<String, *>?): T? =
        suspendCoroutine { cont ->
            sendPostRequest(url, params, object : Subscriber<T>() {
                // Because the function is inline with a reified T, the anonymous subclass carries
                // the real type argument, which lets dataType read it.
                override fun onResult(t: T) {
                    cont.resume(t)
                }
                // Transport errors land here too, since Subscriber.onFailure passes them on with
                // code -1, so every failure resumes with null; send runs one outcome per request,
                // so the coroutine resumes once.
                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    cont.resume(null)
                }
            })
        }

    private fun fullUrl(path: String) = (BaseManager.getBaseUrl() ?: "").trimEnd('/') + "/" + path.trimStart('/')

    private fun request(): Request.Builder {
        val builder = Request.Builder()
        // Without a token no header is added, so calls made before login go out bare.
        BaseManager.getToken()?.let { builder.header("token", it) }
        return builder
    }

    private fun <T> send(request: Request, subscriber: Subscriber<T>) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Connection errors, timeouts and cancellations come here on OkHttp's thread and
                // reach onFailure, then onComplete.
                deliver { subscriber.onFailure(e) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The try only chooses which callback to run; that callback runs later on the main
                // thread, so an exception thrown inside subscriber code is not caught here.
                val outcome: () -> Unit = try {
                    // use closes the body even when parsing throws; a body that is not a JSON
                    // object goes to onFailure, and the HTTP status is never looked at, only the
                    // envelope.
                    val json = JsonParser.parseString(response.use { it.body()!!.string() }).asJsonObject
                    // A reply with no resultCode is treated as code -1 and goes to onAfterFailure.
                    val code = json.get("resultCode")?.asInt ?: Subscriber.CODE_TRANSPORT_ERROR
                    // A JSON null msg becomes null, so the default onAfterFailure shows no toast.
                    val msg = json.get("msg")?.takeUnless { it.isJsonNull }?.asString
                    if (code == CODE_SUCCESS) {
                        @Suppress("UNCHECKED_CAST")
                        val data = gson.fromJson<Any?>(json.get("data"), dataType(subscriber)) as T
                        ({ subscriber.onResult(data) })
                    } else {
                        ({
                            // The bus hears about the expired login before the subscriber's own
                            // failure callback runs.
                            if (code == CODE_TOKEN_PAST) BusManager.tokenPast()
                            subscriber.onAfterFailure(code, msg)
                        })
                    }
                } catch (e: Exception) {
                    ({ subscriber.onFailure(e) })
                }
                deliver(outcome)
            }

            private fun deliver(outcome: () -> Unit) {
                // Outcome and onComplete share one posted block, so onComplete always follows the
                // outcome on the main thread.
                main.post {
                    outcome()
                    subscriber.onComplete()
                }
            }
        })
    }

    /** The type argument of the Subscriber subclass, or Object when it cannot be read. */
    private fun dataType(subscriber: Subscriber<*>): Type {
        // Climbs to the class whose direct parent is Subscriber: for B extends A, where A is
        // Subscriber<List<WaterModel>>, it stops at A and yields List<WaterModel>; reaching the
        // top of the chain gives Object.
        var c: Class<*> = subscriber.javaClass
        while (c.superclass != Subscriber::class.java) c = c.superclass ?: return Any::class.java
        // Under Object, Gson builds plain maps, lists, strings and doubles instead of model
        // classes.
        return (c.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
    }
}
