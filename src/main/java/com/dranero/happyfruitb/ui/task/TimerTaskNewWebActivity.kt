/*
 * Opens a task page in a WebView and runs a one-shot timer for the read time. createIntent packs
 * the URL, the task and the finished flag, and onCreate reads the task before it wires the WebView
 * and loads the page. The timer lives on a main-looper Handler, so its callback runs on the UI
 * thread. onDestroy removes that same Runnable, which is what makes an early exit leave the task
 * unfinished.
 */
package com.dranero.happyfruitb.ui.task

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.manager.BusManager
import com.dranero.happyfruitb.ui.task.vo.HighTaskItemVo
import com.dranero.happyfruitb.ui.web.NormalJsTaskInterface
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zendera.module_base.BusManager as BaseBusManager
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

/**
 * A web task: the task's page, which counts as done after the user has stayed READ_SECONDS on
 * it. Opening reports the task started (status 1), the time reports it done (status 2) and
 * refreshes the task list (bus 121). Leaving earlier leaves it unfinished. With finished set the
 * page is only shown.
 */
class TimerTaskNewWebActivity : BaseActivity() {

    /**
     * Set in onCreate before initListener and loadData run; the cast requires the Intent to come
     * from createIntent.
     */
    private lateinit var task: HighTaskItemVo
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept in a field so onDestroy can remove exactly this Runnable.
     */
    private val timeUp = Runnable { reportDone() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_webview)
        // Read first, because loadData reports with task.id.
        task = intent.getSerializableExtra(EXTRA_TASK) as HighTaskItemVo
        // The client and the JS bridge are attached before loadUrl, so the first page already has
        // them.
        initListener()
        loadData()
    }

    override fun initListener() {
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings?.javaScriptEnabled = true
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()
        // The bridge is exposed to page scripts as window.android.
        webView.addJavascriptInterface(NormalJsTaskInterface(this), "android")
    }

    override fun loadData() {
        // A missing URL loads an empty string.
        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        // With finished true the page is only shown: no start report, no toast and no timer.
        if (!intent.getBooleanExtra(EXTRA_FINISHED, false)) {
            BusManager.reportTaskStatus(task.id.toString())
            ToastUtils.show("浏览${READ_SECONDS}秒即可完成任务")
            // READ_SECONDS 15 gives 15 * 1000L = 15000 ms; the L keeps the product a long.
            handler.postDelayed(timeUp, READ_SECONDS * 1000L)
        }
    }

    private fun reportDone() {
        val params = hashMapOf<String, Any>("taskId" to task.id, "taskStatus" to 2)
        RetrofitRequest.sendPostRequest("/fruit/shop/welfare/upTaskStatus", params, object : Subscriber<Any?>() {
            // The toast and the list refresh happen only when the request succeeds.
            override fun onResult(t: Any?) {
                ToastUtils.show("任务已完成，返回即可领取奖励")
                BaseBusManager.refreshTaskList()
            }
        })
    }

    override fun onDestroy() {
        handler.removeCallbacks(timeUp)
        super.onDestroy()
    }

    companion object {
        private const val READ_SECONDS = 15
        private const val EXTRA_URL = "url"
        private const val EXTRA_TASK = "task"
        private const val EXTRA_FINISHED = "finished"

        /**
         * JvmStatic lets Java callers write TimerTaskNewWebActivity.createIntent(...) directly.
         */
        @JvmStatic
        fun createIntent(context: Context, url: String, item: HighTaskItemVo, finished: Boolean): Intent =
            Intent(context, TimerTaskNewWebActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TASK, item)
                .putExtra(EXTRA_FINISHED, finished)
    }
}
