/*
 * Finds, records, copies and deletes ad apk packages for several sources under the app's external
 * cache dir. GDT and YLB packages are found by scanning folders. CSJ packages are tracked as a
 * JSON list of file paths in a preference: saveCSJPath adds to it, getCSJ prunes it and deleteCSJ
 * edits it. getAllApkInfos merges results for one platform or in the configured install-priority
 * order, and getUnInstalledApkInfos narrows that to packages not yet installed. getYLB only scans
 * the copy folder that copyYLB fills, never the source folder.
 */
package com.dranero.happyfruitb.ad.cvr

import android.content.Context
import com.dallevel.base.supergold.SuperGoldHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zendera.module_base.BaseManager
import com.zendera.module_base.downloader.CommonUtils
import com.zendera.module_base.manager.AppConfigManager
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils
import java.io.File

object CvrApkUtils {

    /**
     * GDT packages are read from the apk subfolder of this directory inside the external cache
     * dir.
     */
    const val PATH_GDT = "com_qq_e_download"
    const val PATH_YLB = "ad_cache"
    /**
     * Copied YLB packages go here, and both getYLB and delete by platform use this folder rather
     * than PATH_YLB.
     */
    const val PATH_YLB_COPY = "ad_my_cache"
    const val PATH_KUAISHOU = ""
    /**
     * This preference holds a JSON array of CSJ apk paths, or an empty string when no path is
     * recorded.
     */
    const val KEY_CSJ = "key_csj_file_list"

    /**
     * 获取所有广点通的安装包
     * @return 该方法有IO操作谨慎调用
     */
    fun getGDT(context: Context): List<CvrApkInfo> {
        val result = arrayListOf<CvrApkInfo>()
        val dir = File(context.externalCacheDir, PATH_GDT + File.separator + "apk")
        if (dir.exists()) {
            val list = CvrFileUtils.getDirAllApks(dir)
            if (!list.isNullOrEmpty()) {
                list.forEach {
                    // Files for which getApkInfoByFile returns null are skipped, so the result
                    // holds only readable packages.
                    CvrFileUtils.getApkInfoByFile(context, it)?.let {
                        it.platform = CvrPlatform.PLAT_GDT
                        result.add(it)
                    }
                }
            }
        }
        return result
    }

    /**
     * 获取所有有量宝的安装包
     * @return 该方法有IO操作谨慎调用
     */
    fun getYLB(context: Context): List<CvrApkInfo> {
        val result = arrayListOf<CvrApkInfo>()
        val dir = File(context.externalCacheDir, PATH_YLB_COPY)
        if (dir.exists()) {
            val list = CvrFileUtils.getDirAllApks(dir)
            if (!list.isNullOrEmpty()) {
                list.forEach {
                    CvrFileUtils.getApkInfoByFile(context, it)?.let {
                        it.platform = CvrPlatform.PLAT_YLB
                        result.add(it)
                    }
                }
            }
        }
        return result
    }

    /**
     * 获取所有穿山甲的安装包
     * @return 该方法有IO操作谨慎调用
     */
    fun getCSJ(context: Context): List<CvrApkInfo> {
        val result = arrayListOf<CvrApkInfo>()
        val cacheJson = MultiChannelSharedUtil.getParam(context, KEY_CSJ, "") as String
        val cache = arrayListOf<String>()
        if (cacheJson.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val list = Gson().fromJson<ArrayList<String>>(cacheJson, type)
            list.forEach { path ->
                CvrFileUtils.getApkInfoByFile(context, File(path))?.let {
                    it.platform = CvrPlatform.PLAT_CSJ
                    result.add(it)
                    cache.add(path)
                }
            }
        }
        // The record is rewritten as it is read. Only paths whose file still yields package info
        // are kept, and if none remain an empty string is stored, so this getter also changes
        // stored state.
        if (cache.isNotEmpty()) {
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, Gson().toJson(cache))
        } else {
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, "")
        }
        return result
    }

    /**
     * 删除穿山甲缓存记录中的一条记录
     */
    fun deleteCSJ(context: Context, packageName: String) {
        val cacheJson = MultiChannelSharedUtil.getParam(context, KEY_CSJ, "") as String
        val cache = arrayListOf<String>()
        if (cacheJson.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val list = Gson().fromJson<ArrayList<String>>(cacheJson, type)
            list.forEach { path ->
                CvrFileUtils.getApkInfoByFile(context, File(path))?.let {
                    // Paths whose info can no longer be read are dropped along with every path of
                    // the matching package. For example, a record of three paths where one matches
                    // and one is unreadable is saved with one path.
                    if (packageName != it.apkPackageName) {
                        cache.add(path)
                    }
                }
            }
        }
        if (cache.isNotEmpty()) {
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, Gson().toJson(cache))
        } else {
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, "")
        }
    }

    fun getKUAISHOU(context: Context): List<CvrApkInfo> {
        val result = arrayListOf<CvrApkInfo>()
        return result
    }

    fun getAllApkInfos(context: Context, platform: CvrPlatform?): List<CvrApkInfo> {
        val result = arrayListOf<CvrApkInfo>()
        if (platform != null) {
            when (platform) {
                CvrPlatform.PLAT_GDT -> result.addAll(getGDT(context))
                CvrPlatform.PLAT_YLB -> result.addAll(getYLB(context))
                CvrPlatform.PLAT_CSJ -> result.addAll(getCSJ(context))
                CvrPlatform.PLAT_KUAISHOU -> result.addAll(getKUAISHOU(context))
            }
        } else {
            // 按配置的安装优先级依次收集各平台的安装包
            AppConfigManager.getAppInstallPriority().forEach {
                // In priority order, "1" collects YLB, "2" collects CSJ and "3" collects GDT.
                // Other codes are ignored, KUAISHOU is never collected this way, and a repeated
                // code adds that platform's packages again.
                when (it) {
                    "1" -> result.addAll(getYLB(context))
                    "2" -> result.addAll(getCSJ(context))
                    "3" -> result.addAll(getGDT(context))
                }
            }
        }
        return result
    }

    /**
     * 获取待安装的Apk列表
     */
    fun getUnInstalledApkInfos(context: Context, platform: CvrPlatform?): List<CvrApkInfo> {
        val result = arrayListOf<CvrApkInfo>()
        getAllApkInfos(context, platform).let {
            if (it.isNotEmpty()) {
                it.forEach {
                    // Filtering keeps the order produced by getAllApkInfos.
                    if (!it.isInstalled) {
                        result.add(it)
                    }
                }
            }
        }
        return result
    }

    /**
     * 删除指定包名的apk（因为穿山甲是存放在本地缓存记录中所以删除时需要package进行过滤）
     * @return 该方法有IO操作谨慎调用
     */
    fun delete(context: Context, apkInfo: CvrApkInfo?) {
        apkInfo?.let {
            // For CSJ only the record entry is removed and the file stays on disk. A null package
            // name leaves the record unchanged. Every other platform deletes the file at apkPath.
            if (it.platform == CvrPlatform.PLAT_CSJ) {
                it.apkPackageName?.let { packageName ->
                    deleteCSJ(context, packageName)
                }
            } else {
                CvrFileUtils.deleteFile(File(it.apkPath))
            }
        }
    }

    /**
     * 删除指定平台的apk
     * @return 该方法有IO操作谨慎调用
     */
    fun delete(context: Context, platform: CvrPlatform) {
        var dir: File? = null
        // GDT and YLB remove their whole folders, CSJ clears only the record, and any other
        // platform does nothing.
        when (platform) {
            CvrPlatform.PLAT_GDT -> dir = File(context.externalCacheDir, PATH_GDT + File.separator + "apk")
            CvrPlatform.PLAT_YLB -> dir = File(context.externalCacheDir, PATH_YLB_COPY)
            CvrPlatform.PLAT_CSJ -> MultiChannelSharedUtil.setParam(context, KEY_CSJ, "")
            else -> {}
        }
        dir?.let {
            CvrFileUtils.deleteFile(it)
        }
    }

    /**
     * 拷贝外部安装包，以便以后CVR使用
     * @return 该方法有IO操作谨慎调用
     */
    fun copy(context: Context, platform: String?) {
        copyYLB(context)
    }

    /**
     * Copies the first readable YLB apk from ad_cache into ad_my_cache so getYLB can find it. A
     * target file of the same name is left untouched, and any exception is printed and swallowed.
     */
    private fun copyYLB(context: Context) {
        try {
            //找到主包对应的安装包
            getYLPackagePath(context)?.let { yPackagePath ->
                if (yPackagePath.isNotEmpty()) {
                    val file = File(yPackagePath)
                    if (!file.exists()) return@let
                    //创建拷贝目录
                    val targetDir = File(context.externalCacheDir, PATH_YLB_COPY)
                    if (!targetDir.exists()) {
                        targetDir.mkdirs()
                    }
                    val targetFile = File(context.externalCacheDir, "$PATH_YLB_COPY${File.separator}${file.name}")
                    if (!targetFile.exists()) {
                        // SuperGoldHelper receives the source path in ad_cache, not the copy. This
                        // happens only on a first copy, while its flow is beginning for
                        // "youliangbao".
                        if (SuperGoldHelper.isBeginning && SuperGoldHelper.platform == "youliangbao") {
                            SuperGoldHelper.filePath = yPackagePath
                        }
                        //拷贝安装包
                        file.copyTo(targetFile, overwrite = true)
                    }

                }
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    private fun getYLPackagePath(context: Context): String? {
        val dir = File(context.externalCacheDir, PATH_YLB)
        if (!dir.exists()) return null
        val list = CvrFileUtils.getDirAllApks(dir)
        if (!list.isNullOrEmpty()) {
            // The first apk whose package name can be parsed wins, unparseable files are skipped,
            // and null means no usable package was found.
            for (item in list) {
                val packageName = CvrFileUtils.getApkPackageName(context, item.absolutePath)
                if (!packageName.isNullOrEmpty()) {
                    return item.absolutePath
                }
            }
        }
        return null
    }

    fun openApp(context: Context, packageName: String) {
        try {
            // An app that is not installed is left alone. The launch uses the application context
            // rather than the given one, and the toast appears after the launch.
            if (CommonUtils.isAppInstalled(context, packageName)) {
                CommonUtils.openApp(BaseManager.getApplicationContext(), packageName)
                ToastUtils.showCenterToast("试玩5秒可领取奖励")
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * 因为穿山甲的文件选择路径是由Sdk内部直接返回，所以通过该方法对文件进行搜集
     */
    fun saveCSJPath(context: Context, path: String?) {
        // Only non-empty paths containing "ByteDownload" are recorded.
        if (path.isNullOrEmpty() || !path.contains("ByteDownload")) return
        ToastUtils.debugShow("path = $path")
        val cache = arrayListOf<String?>()
        val cacheJson = MultiChannelSharedUtil.getParam(context, KEY_CSJ, "") as String
        if (cacheJson.isEmpty()) {
            cache.add(path)
            val json = Gson().toJson(cache)
            MultiChannelSharedUtil.setParam(context, KEY_CSJ, json)
        } else {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            val list = Gson().fromJson<ArrayList<String?>>(cacheJson, type)
            // A path already present is not added again, so each path appears once. When the
            // record is empty, the first path starts a new one-element array.
            if (!list.contains(path)) {
                list.add(path)
                MultiChannelSharedUtil.setParam(context, KEY_CSJ, Gson().toJson(list))
            }
        }
    }
}
