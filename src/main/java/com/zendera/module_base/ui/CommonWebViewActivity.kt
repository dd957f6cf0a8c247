/*
 * Builds its layout in code: a title bar on top and a WebView filling the rest. onCreate then sets
 * up the title bar, configures the WebView and loads the page named in the intent, in that order.
 * open() is the entry point that fills the two extras.
 */
package com.zendera.module_base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.zendera.module_base.base.BaseActivity
import com.zendera.module_base.view.CustomTitleView

/**
 * A web page under a title bar; links open in the same view.
 */
class CommonWebViewActivity : BaseActivity() {
    lateinit var titleView: CustomTitleView
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        titleView = CustomTitleView(this)
        webView = WebView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // -1 is MATCH_PARENT and -2 WRAP_CONTENT; the web view gets height 0 with weight 1, so
            // it takes all the space below the title.
            addView(titleView, LinearLayout.LayoutParams(-1, -2))
            addView(webView, LinearLayout.LayoutParams(-1, 0, 1f))
        })
        initNormalTitleBar()
        // Settings and client are in place before loadData starts the first load, so the first
        // page already runs with JavaScript and DOM storage.
        initListener()
        loadData()
    }

    override fun initListener() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Returning true after loadUrl keeps every link, other hosts included, inside this
            // view instead of an outside browser.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
    }

    override fun loadData() {
        // A missing title extra passes null to setTitle.
        titleView.setTitle(intent.getStringExtra(KEY_TITLE))
        // With no url extra the view stays blank.
        intent.getStringExtra(KEY_URL)?.let { webView.loadUrl(it) }
    }

    companion object {
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"

        fun open(context: Context, url: String?, title: String?) {
            val intent = Intent(context, CommonWebViewActivity::class.java)
                .putExtra(KEY_URL, url).putExtra(KEY_TITLE, title)
            // Starting an activity from a non-activity context such as an Application needs
            // NEW_TASK, or startActivity throws.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
