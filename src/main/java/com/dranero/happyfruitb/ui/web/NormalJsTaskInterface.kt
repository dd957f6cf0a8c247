package com.dranero.happyfruitb.ui.web

import android.app.Activity
import android.webkit.JavascriptInterface
import com.zendera.module_base.manager.user.UserManager

/**
 * What the app's web pages may call, as window.android: close the page, and read the user's
 * token for their own server calls ("" with no user).
 */
class NormalJsTaskInterface(private val activity: Activity) {

    @JavascriptInterface
    fun close() {
        activity.runOnUiThread { activity.finish() }
    }

    @JavascriptInterface
    fun getToken(): String = UserManager.getToken() ?: ""
}
