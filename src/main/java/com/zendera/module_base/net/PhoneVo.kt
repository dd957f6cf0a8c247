/*
 * Holds the device and app facts for one login request, filled in place by initPhone. The Build
 * values are set on every call, while the facts that need a Context keep their defaults (null, or
 * 0 for versionCode) when the context is null.
 */
package com.zendera.module_base.net

import android.content.Context
import android.os.Build
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.DeviceUtils

/**
 * The device facts sent (as JSON) with the tourist login.
 */
class PhoneVo {
    var brand: String? = null
    var model: String? = null
    var osVersion: String? = null
    var androidId: String? = null
    var imei: String? = null
    var mac: String? = null
    var packageName: String? = null
    var versionName: String? = null
    /**
     * Stays 0 until initPhone runs with a context, and DeviceUtils also gives 0 when the package
     * info cannot be read.
     */
    var versionCode: Int = 0
    var channel: String? = null

    fun initPhone(context: Context?) {
        brand = Build.BRAND
        model = Build.MODEL
        osVersion = Build.VERSION.RELEASE
        if (context == null) return
        androidId = DeviceUtils.getAndroidId(context)
        // DeviceUtils answers with the Android id here as well, so imei and androidId come out
        // equal.
        imei = DeviceUtils.getDeviceIMEI(context)
        mac = DeviceUtils.getMacCommon(context)
        packageName = context.packageName
        versionName = DeviceUtils.getCurrentVersionName(context)
        versionCode = DeviceUtils.getCurrentVersionCode(context)
        channel = AppUtils.getAppChannel(context)
    }
}
