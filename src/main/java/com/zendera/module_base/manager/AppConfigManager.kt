/*
 * Holds app-wide settings fetched from the "global/globalConfig" GET endpoint and exposes them as
 * read-only properties with fallbacks. getAppConfig adds the device coordinates when a location is
 * known. A non-null result replaces the stored GlobalConfig and passes its video interval through
 * setVideoIntervalTime, while a failure keeps the previous values. Until a result arrives, the
 * counters read 0, ctrConfig is null and the install priority is "1,2,3".
 */
package com.zendera.module_base.manager

import com.zendera.module_base.BaseManager
import com.zendera.module_base.manager.ad.CtrConfig
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.LocationUtil

object AppConfigManager {

    /**
     * Seconds between video ads; starts at 3 and is never left at zero or below.
     */
    private var videoIntervalTime: Int = 3
    private var globalConfig: GlobalConfig? = null

    /**
     * 获取广告间隔时间 默认= 3s
     */
    val videoAdPlaySpaceTime: Int
        get() = videoIntervalTime


    val intersTimes: Int
        get() = globalConfig?.adTimes ?: 0

    val appBackgroundSeconds: Int
        get() = globalConfig?.appBackgroundSeconds ?: 0

    val elevenShowTimes: Int
        get() = globalConfig?.elevenShowTimes ?: 0

    val ctrConfig: CtrConfig?
        get() = globalConfig?.gyVideoCtrInfo

    fun getAppInstallPriority(): List<String> {
            // The default splits to ["1", "2", "3"]; parts are not trimmed, so "1, 2" yields "1"
            // and " 2".
            val s = globalConfig?.appInstallPriority ?: "1,2,3"
            return s.split(",")
        }


    /**
     * Non-positive input falls back to 3, so 0 or -5 store 3 while 10 stores 10.
     */
    fun setVideoIntervalTime(seconds: Int) {
        this.videoIntervalTime = seconds
        if (videoIntervalTime <= 0) {
            videoIntervalTime = 3
        }
    }

    fun getAppConfig() {
        val params = HashMap<String, Any>()

        val locationUtil: LocationUtil = LocationUtil.getInstance(BaseManager.applicationContext)
        val location = locationUtil.getLocation()
        // Each coordinate is sent only when it is non-null, so the request may carry one, both or
        // none.
        location?.let {
            val longitude = it["longitude"]
            val latitude = it["latitude"]
            latitude?.let {
                params["latitude"] = it
            }
            longitude?.let {
                params["longitude"] = it
            }
        }
        RetrofitRequest.sendGetRequest("global/globalConfig", params, object : Subscriber<GlobalConfig?>() {

            override fun onResult(result: GlobalConfig?) {
                // A null result leaves the stored config and interval untouched.
                if (null != result) {
                    globalConfig = result
                    setVideoIntervalTime(result.videoIntervalTime)
                }
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
            }
        })
    }

}
