/*
 * Shows one web page full screen in an in-app WebView, with the address passed in the "url" extra.
 * open() starts the activity with that extra. onCreate then sets up the status bar, configures the
 * WebView and its client, registers a JavaScript bridge, and loads the extra. Links on the same
 * host as the start page stay in this view, and links to other hosts go to whatever app handles
 * ACTION_VIEW.
 */
package com.dranero.happyfruitb.ui.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.dranero.happyfruitb.R
import com.zendera.module_base.base.BaseActivity
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import kotlinx.android.synthetic.main.activity_full_webview.*

class FullWebViewActivity : BaseActivity() {

    // Order matters here: initWebView must run before loadData, so the settings, the client and
    // the "android" bridge are in place before the first page loads.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_webview)
        initTitleBar()
        initWebView()
        initListener()
        loadData()
    }


    override fun initTitleBar() {
        immersionBar?.run {
            statusBarDarkFont(true)
            fullScreen(true)
            navigationBarColor(R.color.transparent)
            init()
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Clearing history and cache here, together with LOAD_NO_CACHE below, makes every opening
        // fetch the page fresh instead of reusing stored content.
        webView.clearHistory()
        webView.clearCache(true)
        webView.settings?.run {
            javaScriptEnabled = true
            allowFileAccess = true
            savePassword = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false
            setSupportZoom(true)
            useWideViewPort = true
            setAppCacheEnabled(false)
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            textZoom = 100
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mediaPlaybackRequiresUserGesture = false
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            blockNetworkImage = false
            allowUniversalAccessFromFileURLs = false
        }
        webView.webViewClient = object : WebViewClient() {

            // Returning true in both branches means the WebView never follows a link by itself.
            // For example, if the start page is on host A, a link to host A is loaded here and a
            // link to host B is handed to another app.
            override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
                // Only the opened page's own site loads here, with the JS bridge; others open outside.
                if (Uri.parse(url).host == Uri.parse(intent?.extras?.getString("url")).host) webView?.loadUrl(url)
                else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }

            // Any certificate error cancels the load, so a page with a bad certificate is never
            // shown.
            override fun onReceivedSslError(webView: WebView?, handler: SslErrorHandler, error: SslError?) {
                handler.cancel()
            }

        }
        // Page scripts reach NormalJsTaskInterface through the global name android. Same-host
        // links reload in this same view, so the bridge stays available as the user follows them.
        webView.addJavascriptInterface(NormalJsTaskInterface(this), "android")
    }

    // If there is no "url" extra, nothing is loaded and the view stays blank.
    override fun loadData() {
        val url = intent?.extras?.getString("url")
        url?.let {
            webView.loadUrl(url)
        }
    }

    override fun initListener() {

    }

    companion object {
        /**
         * The url travels as the "url" extra, which both loadData and the host check in
         * shouldOverrideUrlLoading read.
         */
        fun open(context: Context, url: String) {
            context.startActivity(Intent(context, FullWebViewActivity::class.java).apply {
                putExtra("url", url)
            })
        }
    }
}
