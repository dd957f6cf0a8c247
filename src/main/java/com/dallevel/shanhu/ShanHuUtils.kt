/*
 * Singleton that starts and binds ShanHuService, acts as its connection, and exposes the bound
 * instance through shService. startService stores the callback, and when binding completes
 * onServiceConnected hands that callback to the service and requests the first list. It also
 * starts the ad engine and checks whether a package parameter has been saved.
 */
package com.dallevel.shanhu

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.zendera.module_base.utils.MultiChannelSharedUtil
import com.tz.sdk.core.engine.ADEngine
import com.tz.sdk.core.engine.ADEngineConfig
import com.tz.sdk.core.engine.IADEngineState

object ShanHuUtils : ServiceConnection{
    const val KEY_SHANHU_PACKAGE = "key_shanhu_package"
    var shService: ShanHuService? = null

    //平台广告回调 ，用于回调给开发者广告的生命周期
    private var onAdCallBack: OnAdCallBack? = null

    fun startService(context: Context,onAdCallBack : OnAdCallBack) {
        // Starting and binding keeps the service running after an unbind.
        context.startService(Intent(context, ShanHuService::class.java))
        context.bindService(Intent(context, ShanHuService::class.java), this, Context.BIND_AUTO_CREATE)
        // Connection callbacks arrive later through the main looper, so the callback is stored
        // before onServiceConnected reads it.
        this.onAdCallBack = onAdCallBack
    }
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        shService = (service as ShanHuService.MyBinder).shanHuService
        shService?.setAdCallBack(onAdCallBack!!)
        //获取广告条
        shService?.getList()
    }

    override fun onServiceDisconnected(name: ComponentName?) {  }

    //初始化广告引擎 ： 在Application中调用
    fun initADEngine(application: Application) {
        // Engine state callbacks are ignored here, so a start failure shows only through the
        // engine's state value.
        ADEngine.getInstance(application)
            .start(ADEngineConfig.Builder(application)
                .log(true)
                .verbose(false)
                .forTest(false)
                .build(), object : IADEngineState {
                override fun onFailed(code: Int, msg: String) {}
                override fun onIdle() {}
                override fun onStarted() { }
                override fun onStarting() {  }
            })
    }

    //判断杉虎所需要的包名参数是否已获取
    fun canOpenApp(context : Context): Boolean {
        // Empty default means false until a non-empty value is saved under this key.
        val savedPackage = MultiChannelSharedUtil.getParam(context, KEY_SHANHU_PACKAGE, "") as String
        return savedPackage.isNotEmpty()
    }
}
