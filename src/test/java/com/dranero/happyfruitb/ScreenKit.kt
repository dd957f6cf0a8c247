/*
 * Shared Robolectric helpers for screen tests: they drain the main looper, read toasts and view
 * text, lay out list rows, start the game host to capture the screen it opens, and fake installed
 * apps and leftover or downloaded apk files. Most helpers idle first, because posted work such as
 * toasts and started activities only lands once the main looper runs. leftApk and finishDownload
 * share the external cache dir as their root. finishDownload reads the last queued DownloadManager
 * request and hands its destination, made relative to that dir, to leftApk. leftApk then makes the
 * package manager report the package for that file.
 */
package com.dranero.happyfruitb

import android.app.Activity
import android.app.DownloadManager
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.cocos2dx.javascript.AppActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Runs every task already due on the main looper, without moving the fake clock forward.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The latest toast, once the main looper has shown what was posted. */
fun toast(): String? {
    idle()
    return ShadowToast.getTextOfLatestToast()
}

/** Starts the game host, lets [call] open a screen as the game does, and gives that screen's intent. */
fun openFromGame(call: () -> Unit): Intent {
    // setup() takes the host through create, start and resume, so [call] meets a live activity;
    // the host is torn down once the started intent has been read.
    val game = Robolectric.buildActivity(AppActivity::class.java).setup()
    call()
    idle()
    val started = shadowOf(game.get()).nextStartedActivity
    game.pause().stop().destroy()
    return started
}

/** The views of row [i] of a list (laid out first). */
fun row(list: RecyclerView, i: Int): View {
    // measure(0, 0) passes unspecified specs, and the fixed 1000 by 5000 layout gives the list
    // room to bind rows; a row outside that area has no holder and the !! throws.
    list.measure(0, 0); list.layout(0, 0, 1000, 5000)
    return list.findViewHolderForAdapterPosition(i)!!.itemView
}

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

/** The visible text under [v], in order. */
fun texts(v: View): List<String> = when {
    // A hidden view and everything under it drop out, so gone parts of a dialog are not read.
    !v.isShown -> emptyList()
    // Text views whose text is blank after trimming add nothing.
    v is TextView -> listOf(v.text.toString().trim()).filter { it.isNotEmpty() }
    // Children are visited depth first in child order, so the list follows the view tree.
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> listOfNotNull(v.contentDescription?.let { "[$it]" })
}

/** An app on the device that can be launched. */
fun installApp(context: Context, pkg: String) {
    // Installs a bare package with one launcher activity named pkg.Main, so a launch intent for
    // pkg resolves.
    val pm = shadowOf(context.packageManager)
    pm.installPackage(PackageInfo().apply { packageName = pkg })
    val main = ComponentName(pkg, "$pkg.Main")
    pm.addActivityIfNotPresent(main)
    pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
}

/** An apk that an ad download left under the external cache ([path]), and the package it holds. */
fun leftApk(context: Context, path: String, pkg: String, write: Boolean = true) = File(context.externalCacheDir, path).apply {
    // With write off, only the package info is registered, and the file exists only if other code
    // creates it.
    if (write) { parentFile!!.mkdirs(); writeText("apk") }
    // The archive info is keyed by this absolute path, so a lookup for any other path finds no
    // package.
    shadowOf(context.packageManager).setPackageArchiveInfo(this.path,
        PackageInfo().apply { packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg } })
}

/** Completes the app's last queued download as the system would: an apk holding [pkg] at the request's own destination. */
fun finishDownload(context: Context, pkg: String): File {
    val dm = shadowOf(context.getSystemService(DownloadManager::class.java))
    // requestCount - 1 picks the newest queued request, and its destination URI path becomes the
    // file.
    val dest = File(shadowOf(dm.getRequest(dm.requestCount - 1L)).destination.path!!)
    // The relative form lets leftApk rebuild the same absolute path under the external cache dir.
    return leftApk(context, dest.toRelativeString(context.externalCacheDir!!), pkg)
}
