/*
 * Helpers that set up ad places on the test server, then find, click and close the own ad v1 in
 * whichever dialog shows it. Ads are found by their title text, so every helper depends on withAds
 * having made v1 the only ad served.
 */
package com.dranero.happyfruitb.ad

import android.app.Dialog
import android.os.Looper
import android.view.View
import com.dranero.happyfruitb.idle
import com.dranero.sspsdk.findText
import com.zendera.module_base.TestServer
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.ok
import com.zendera.module_base.sspOk
import com.zendera.module_base.waitFor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The app's ad places (also on a reload of the list); every place serves the own ad v1. */
fun TestServer.withAds(vararg places: Pair<String, String>) {
    answers["/api/setting/getAdDataList"] = ok(places.joinToString(",", "[", "]") { """{"adName":"${it.first}","adId":"${it.second}"}""" })
    // Reflection also writes the place map straight into the AppAdManger singleton, so code that
    // reads it does not need the list to be fetched first.
    AppAdManger::class.java.getDeclaredField("adPlaceMap").apply { isAccessible = true }.set(AppAdManger.getInstance(), hashMapOf(*places))
    answers["/ssp/ad/list"] = sspOk("[${ownAd("v1")}]")
}

/** The ad places asked of the ad server, in order. */
fun TestServer.placesAsked() = bodies("/ssp/ad/config").map { it.getString("placeId") }

/** Waits for the own ad v1 to show in its dialog, and returns that dialog. */
fun shownAd(): Dialog {
    waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, "title v1") != null } == true }
    return ShadowDialog.getLatestDialog()
}

/**
 * The clickable area is taken to be the grandparent of the title view.
 */
fun clickAd(ad: Dialog) = (findText(ad.window!!.decorView, "title v1")!!.parent.parent as View).performClick()

fun close(ad: Dialog) {
    findText(ad.window!!.decorView, "关闭")!!.performClick()
    idle()
}

/** Waits for the shown video, clicks it if asked, closes it and lets half a second pass. */
fun watchVideo(click: Boolean) {
    val ad = shownAd()
    if (click) clickAd(ad)
    close(ad)
    // Moving the main looper clock on by half a second lets delayed work that follows the close
    // run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
