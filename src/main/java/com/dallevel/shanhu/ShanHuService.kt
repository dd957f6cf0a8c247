/*
 * Runs as a bound Android Service around the ad SDK's ADLoader for coral app-download ads, and
 * relays its listener events to one OnAdCallBack. Clients bind, take the instance from
 * `MyBinder.getService`, call `setAdCallBack` and then `getList`. Events that arrive while no
 * callback is set are dropped by the safe calls. Each SDK event is wrapped in a new _Coral whose
 * CoralState matches the stage. After an install, the package name is saved to shared preferences.
 * If ShanHuUtils allows it, a server switch then decides whether `openApp` launches that package
 * and clears it.
 */
package com.dallevel.shanhu

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dallevel.shanhu.vo.CoralState
import com.dallevel.shanhu.vo._Coral
import com.zendera.module_base.BaseManager
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.downloader.CommonUtils
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.FileUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.zendera.module_base.utils.ToastUtils
import com.tz.sdk.coral.ad.CoralAD
import com.tz.sdk.coral.callback.CoralADListener
import com.tz.sdk.coral.callback.h5.DownloadProcess
import com.tz.sdk.core.ad.ADError
import com.tz.sdk.core.ad.ADSource
import com.tz.sdk.core.ad.ADType
import com.tz.sdk.core.loader.ADLoader
import java.io.File
import java.util.HashMap

class ShanHuService:Service() {
    //任务类型
    private val taskType = 103
    /**
     * Sent as the `login_key` parameter on every load.
     */
    private val mLoginKey = "YOUR_LOGIN_KEY"
    //回调对象
    private var onAdCallBack: OnAdCallBack? = null
    //广告回调监听
   private val coralAdListener = object : CoralADListener() {
        override fun onAdShow(ad: CoralAD?): Boolean {
            return super.onAdShow(ad)
        }
        // A null list produces no callback. An empty list is still forwarded as an empty
        // ArrayList. Every ad starts in the Defalut state.
        override fun onAdLoaded(ads: List<CoralAD>?) {
            if (ads != null) {
                val corals = arrayListOf<_Coral>()
                corals.clear()
                for( ad in ads){
                        corals.add(_Coral(ad,CoralState.Defalut))
                }
                onAdCallBack?.onAdLoaded(corals)
            }
        }

        override fun onAdClicked(ad: CoralAD?): Boolean {
            val btnName = BusyPointButtonViewQuery.Zhuan.BTN_SHANHU
            // Inside the object expression, `javaClass` is the listener's own anonymous class, so
            // that class is what the click record carries.
            val busyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(
                btnName,
                javaClass
            )
            BuryingPointConstantUtils.buttonClick(this@ShanHuService, busyPointForClickVo)
            return super.onAdClicked(ad)
        }

        override fun download(downloadProcess: DownloadProcess?): Boolean {
            return super.download(downloadProcess)
        }



        override fun onAppDownloading(ad: CoralAD?, url: String?): Boolean {
            Log.e("111111111","ServeronAppDownloading"+ad?.id+url)
            // A null ad forwards nothing. The _Coral passed on is a new wrapper, and the adapter
            // matches it to rows by ad id.
            ad?.let {
                val coral = _Coral(it,CoralState.Downloading)
                onAdCallBack?.onAppDownloading(coral)
            }
            return false
        }

        override fun onAppDownloaded(ad: CoralAD?, url: String?, filePath: String?): Boolean {
            Log.e("111111111","ServeronAppDownloaded"+ad?.id+url)
            ad?.let {
                val coral = _Coral(it,CoralState.UnInstall)
                onAdCallBack?.onAppDownloaded(coral)
            }
            return false
        }

        override fun onAppInstalled(ad: CoralAD?, url: String?, filePath: String?): Boolean {
            Log.e("111111111","ServeronAppInstalled"+ad?.id+url)
            ad?.let {
                // The package is saved before `netIfOpenApp` runs, because `openApp` reads the
                // saved value; without it there would be nothing to launch.
                if (!it.packageName.isNullOrEmpty()) {
                    savePackage(this@ShanHuService, it.packageName)
                } else {
                    // When the ad carries no package name, the name is recovered from APK files
                    // left in the external cache.
                    saveInstalledGdtPackage()
                }
                // Uses ShanHuUtils.canOpenApp, not this class's private canOpenApp.
                if (ShanHuUtils.canOpenApp(this@ShanHuService)) netIfOpenApp()
                val coral = _Coral(it, CoralState.Installed)
                onAdCallBack?.onAppInstalled(coral)
            }
            return false
        }

        override fun onAppActivated(ad: CoralAD?, url: String?, filePath: String?): Boolean {
            // Activation is reported with the Installed state, the same as an install.
            ad?.let { onAdCallBack?.onAppActivated(_Coral(it, CoralState.Installed)) }
            return super.onAppActivated(ad, url, filePath)
        }

        override fun onAdFailed(adError: ADError?) {
            super.onAdFailed(adError)
            // The callback receives the SDK error as is, possibly null.
            onAdCallBack?.onAdFailed(adError)
        }
    }
    override fun onBind(intent: Intent?): IBinder {
        // Each bind returns a new MyBinder wrapping this same instance, so clients call the
        // service's methods directly.
        return MyBinder(this)
    }
    class MyBinder(val shanHuService: ShanHuService) : Binder() {
        fun getService(): ShanHuService {
            return shanHuService
        }
    }
    override fun onCreate() {
        super.onCreate()

    }
    fun setAdCallBack(onAdCallBack: OnAdCallBack){
        this.onAdCallBack = onAdCallBack
    }
    //获取串呼广告
    fun getList(){
        val params: MutableMap<String, Any> = HashMap()
        params["task_type"] = taskType
        // If there is no current user, `toString()` on the null id sends the text "null".
        params["account_id"] = BaseManager.getIUser()?.userId.toString()
        params["login_key"] = mLoginKey
        // Requests three APP_DOWNLOAD ads from the CORAL source with the reward flag set. Results
        // and failures arrive through `coralAdListener`.
        ADLoader(this).get(ADType.APP_DOWNLOAD)
            .from(ADSource.CORAL)
            //请根据实际场景定义 广告数量
            .count(3)
            //请根据实际场景定义 是否使用激励广告
            .reward(true)
            .with(params)
            .load(coralAdListener)
    }
    private fun canOpenApp():Boolean{
        //判断应用是否可以启动
        var canOpen = true
        // From Android 10, launching another app from the background needs the overlay permission;
        // on older versions the check passes.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q){
            canOpen = Settings.canDrawOverlays(this)
        }
        return canOpen
    }
    /**
     * Holds the package name of the last APK examined by saveInstalledGdtPackage.
     */
    private var installedPackage:String ? = null

    //判断是否立即启动app 请求开关接口
    fun netIfOpenApp() {
        // Only a result of exactly true calls openApp; false or null does nothing.
        RetrofitRequest.sendGetRequest(
            "global/ifStartUpShanHu",
            null,
            object : Subscriber<Boolean?>() {
                override fun onResult(t: Boolean?) {
                    if (t == true) {
                        openApp()
                    }
                }
            })
    }

    fun openApp(){

        // An empty string means no package is saved, matching what clearPackage writes.
        val savedPackage:String = MultiChannelSharedUtil.getParam(this,ShanHuUtils.KEY_SHANHU_PACKAGE, "") as String
        if (savedPackage.isEmpty()) {
            return
        }
        try {
            if (CommonUtils.isAppInstalled(this, savedPackage)) {
                //如果已经安装ap
                CommonUtils.openApp(BaseManager.getApplicationContext(), savedPackage)
                ToastUtils.showCenterToast("试玩5秒可领取奖励")
            }
            // The saved package is cleared whether it was launched, was not installed, or raised
            // an exception, so each saved package is tried at most once.
            clearPackage(this)
        } catch (e: Exception) {
            e.printStackTrace()
            clearPackage(this)
        }
    }

    private fun saveInstalledGdtPackage() {
        // Scans the APK folder under the external cache. Each APK whose package is installed has
        // its name saved and its file deleted. If several match, the last one saved wins.
        val file = File(
            externalCacheDir,
            "com_qq_e_download" + File.separator + "apk"
        )
        if (!file.exists()) {
            return
        }
        val fileList = FileUtils.getDirAllApks(file)
        if (!fileList.isNullOrEmpty()) {
            for (child in fileList) {
                installedPackage = AppUtils.getApkPackageName(this, child.absolutePath)
                if (!installedPackage.isNullOrEmpty() && CommonUtils.isAppInstalled(
                        this,
                        installedPackage
                    )
                ) {
                    savePackage(this, installedPackage!!)
                    child.delete()
                }
            }
        }
    }
    fun savePackage(context: Context, packageName: String) {
        MultiChannelSharedUtil.setParam(context, ShanHuUtils.KEY_SHANHU_PACKAGE, packageName)
    }

    fun clearPackage(context: Context) {
        // Stores an empty string rather than removing the key; openApp treats that as no package.
        MultiChannelSharedUtil.setParam(context, ShanHuUtils.KEY_SHANHU_PACKAGE, "")
    }

}
