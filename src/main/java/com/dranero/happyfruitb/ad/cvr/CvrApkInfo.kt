package com.dranero.happyfruitb.ad.cvr

/**
 * An apk file on the device, the package it holds, whether that package is installed, and the
 * platform that left it.
 */
data class CvrApkInfo(
    val apkPath: String,
    val apkPackageName: String?,
    val isInstalled: Boolean,
    var platform: CvrPlatform? = null
)
