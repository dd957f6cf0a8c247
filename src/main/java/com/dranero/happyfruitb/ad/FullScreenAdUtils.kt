/*
 * Loads one full-screen video ad for the given Activity, shows it, and reports each stage of the
 * ad to the burying-point tracker. showFullScreenAd looks up the placement id, builds an
 * SdkFullScreenVideo, attaches a listener and only then starts the load. The ad is shown from the
 * load-success callback. Every callback logs a view-show event whose item id is the caller's
 * describe text and whose item name is the callback name.
 */
package com.dranero.happyfruitb.ad

import android.app.Activity
import com.dallevel.buryingpoint.bean.BuryPointForViewShow
import com.dranero.sspsdk.ads.SdkFullScreenVideo
import com.dranero.sspsdk.bean.AdNativeInfoBean
import com.dranero.sspsdk.callback.AdListener
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.manager.ad.AppAdService

object FullScreenAdUtils {

    /**
     * 显示全屏广告
     * @param describe 功能描述，用于埋点
     * @param activity 当前的 Activity
     * @param onAdCloseCallback 当广告关闭时执行的 Lambda 函数
     */
    fun showFullScreenAd(
        describe: String,
        activity: Activity,
        onAdCloseCallback: () -> Unit
    ) {
        // The placement id is looked up from the app ad manager by the GY_FULL_AD key on every
        // request.
        val fullScreenId = AppAdManger.getInstance().getAdPlaceId(AppAdService.GY_FULL_AD)
        val adVideo = SdkFullScreenVideo(activity, fullScreenId, null)
        // The listener must be set before loadAd at the end is called, so that the load result
        // reaches it.
        adVideo.setAdListener(object : AdListener {
            // 广告物料加载成功，可以展示广告
            override fun onDataLoadSuccess(list: MutableList<out AdNativeInfoBean>?) {
                // The ad is shown as soon as material arrives and the list itself is not read. The
                // load event is logged after showAd returns.
                adVideo.showAd(activity)
                val build = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdLoad, activity.javaClass
                )
                build.setItemId(describe)
                build.setItemName("onDataLoadSuccess")
                BuryingPointConstantUtils.viewShow(activity, build)
            }

            // 广告请求失败回调
            override fun onDataLoadAdFailed(code: Int, message: String?) {
                val build = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdError, activity.javaClass
                )
                build.setItemId(describe)
                // The item name carries the SDK error code and message. For example, code 40001
                // with message "no fill" is logged as "onDataLoadAdFailed-->40001-no fill", and a
                // null message prints as "null".
                build.setItemName("onDataLoadAdFailed-->$code-$message")
                BuryingPointConstantUtils.viewShow(activity, build)
            }

            // 广告展示
            override fun onAdViewShow() {
                val build = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdViewShow, activity.javaClass
                )
                build.setItemId(describe)
                build.setItemName("onAdViewShow")
                BuryingPointConstantUtils.viewShow(activity, build)
            }

            // 广告点击
            override fun onAdViewClick() {
                val build = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdViewClick, activity.javaClass
                )
                build.setItemId(describe)
                build.setItemName("onAdViewClick")
                BuryingPointConstantUtils.viewShow(activity, build)
            }

            // 广告关闭
            override fun onAdClose() {
                val build = BuryPointForViewShow.createBusyPointForViewShow(
                    BusyPointButtonViewQuery.AD.onAdClose, activity.javaClass
                )
                build.setItemId(describe)
                build.setItemName("onAdClose")
                // After the close event is logged, the caller's onAdCloseCallback runs. This is
                // the only place it is invoked, so a failed load never calls it.
                BuryingPointConstantUtils.viewShow(activity, build)

                // 广告关闭后执行回调
                onAdCloseCallback.invoke()
            }
        })
        adVideo.loadAd()
    }
}
