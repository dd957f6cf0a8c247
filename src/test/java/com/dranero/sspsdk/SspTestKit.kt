/*
 * Helpers for ad SDK tests: findText searches a view tree for a TextView, and Recorder records
 * AdListener callbacks as strings in the order they arrive.
 */
package com.dranero.sspsdk

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Depth-first: a view is checked before its children, and children are checked by index. The first
 * TextView whose text contains text is returned, or null if none matches.
 */
fun findText(view: View, text: String): TextView? {
    if (view is TextView && view.text.toString().contains(text)) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
    return null
}

/** Keeps the AdListener callbacks in order; onLoad runs on onDataLoadSuccess. */
open class Recorder(private val onLoad: () -> Unit = {}) : AdListener {
    // CopyOnWriteArrayList lets callbacks on other threads add events while the test reads the
    // list.
    val events = CopyOnWriteArrayList<String>()
    // The loaded list is ignored; the event is recorded before onLoad runs.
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
