package com.dranero.happyfruitb.ad

import android.os.Looper
import com.dranero.sspsdk.ads.view.NativeExpressEmarView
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
    AppAdManger::class.java.getDeclaredField("adPlaceMap").apply { isAccessible = true }.set(AppAdManger.getInstance(), hashMapOf(*places))
    answers["/ssp/ad/list"] = sspOk("[${ownAd("v1")}]")
}

/** Waits for the shown video (own ad v1), clicks it if asked, closes it and lets half a second pass. */
fun watchVideo(click: Boolean) {
    waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && findText(it.window!!.decorView, "title v1") != null } == true }
    val ad = ShadowDialog.getLatestDialog().window!!.decorView
    if (click) (findText(ad, "title v1")!!.parent.parent as NativeExpressEmarView).performClick()
    findText(ad, "关闭")!!.performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}
