/*
 * Wraps shared utilities for apks found on the device: reading an apk's package, checking and
 * opening installed apps, deleting files and starting the system installer. getApkInfoByFile
 * combines the package read with an install check and leaves platform unset for the caller.
 */
package com.dranero.happyfruitb.ad.cvr

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.zendera.module_base.downloader.CommonUtils
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.FileUtils
import java.io.File

/**
 * File and package helpers for apks left on the device.
 */
object CvrFileUtils {

    fun getDirAllApks(dir: File): List<File>? = FileUtils.getDirAllApks(dir)

    /** Null when the file is not a readable apk. */
    fun getApkInfoByFile(context: Context, file: File): CvrApkInfo? {
        val packageName = getApkPackageName(context, file.absolutePath) ?: return null
        return CvrApkInfo(file.absolutePath, packageName, CommonUtils.isAppInstalled(context, packageName))
    }

    fun getApkPackageName(context: Context, apkPath: String): String? =
        AppUtils.getApkPackageName(context, apkPath).takeUnless { it.isNullOrEmpty() }

    /** Deletes a file, or a folder with all it holds. */
    fun deleteFile(file: File) {
        // Deletes as much as it can; whatever fails to delete is left in place.
        file.deleteRecursively()
    }

    fun openApp(context: Context, packageName: String?) {
        if (!packageName.isNullOrEmpty() && CommonUtils.isAppInstalled(context, packageName)) {
            CommonUtils.openApp(context, packageName)
        }
    }

    /** Hands the apk to the system installer. */
    fun installApk(context: Context, apkPath: String?) {
        if (apkPath.isNullOrEmpty()) return
        val file = File(apkPath)
        val uri = try {
            // The authority is the app's package plus .fileprovider; getUriForFile throws when no
            // matching provider path covers the file.
            FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        } catch (e: Exception) {
            // no FileProvider declared for this folder
            Uri.fromFile(file)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
