/*
 * Holds the callback the host app supplies and uses it to start the crash handler, ads, push,
 * webview, analytics, debugging and sharing SDKs. init must run before bind or any getter, because
 * every member reads the lateinit callback. bind reads the context, keys and debug flag from the
 * callback and SdkAccount in a fixed order. It keeps the push helper it creates for later callers.
 */
package com.zendera.module_base

import android.app.Application
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.facebook.stetho.Stetho
import com.zendera.module_base.base.IUser
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.third.JuLiYmUtils
import com.zendera.module_base.third.WxZfUtils
import com.zendera.module_base.third.listener.umeng.UMInitAndPushHelper
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.utils.UnCeHandler
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.handler.UMWXHandler

object BaseManager {

    /**
     * 基础库回调
     */
    private lateinit var moduleCallBack: BaseModuleCallBack

    private const val TAG = "BaseManager"

    /**
     * 友盟
     */
    private var umInitAndPushHelper: UMInitAndPushHelper? = null

    /**
     * Returns null until bind has run, and each call to bind replaces it with a new helper.
     */
    fun getUmInitAndPushHelper(): UMInitAndPushHelper? {
        return umInitAndPushHelper
    }

    fun init(callBack: BaseModuleCallBack) {
        moduleCallBack = callBack
    }

    fun bind() {
        //初始化崩溃处理
        UnCeHandler.getInstance(moduleCallBack.applicationContext).init()
        // Ads start only in the main process, but every step after this block runs in each process
        // that calls bind.
        if (AppUtils.isMainProcess(moduleCallBack.applicationContext)) {
            //初始化广告
            AppAdManger.getInstance().initSdk(moduleCallBack.applicationContext)
        }
        //初始化友盟
        umInitAndPushHelper =
            UMInitAndPushHelper()
        umInitAndPushHelper?.umInit(
            moduleCallBack.applicationContext,
            SdkAccount.UM_APP_KEY,
            SdkAccount.UM_MSG_SECRET,
            moduleCallBack.isDebug
        )
        //启用x5加速
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        //抖音统计
        initFinder()
        //调试日志框架
        Stetho.initializeWithDefaults(moduleCallBack.applicationContext)
        JuLiYmUtils.getInstance().init(moduleCallBack.applicationContext)
        val handler =
            UMShareAPI.get(moduleCallBack.applicationContext).getHandler(SHARE_MEDIA.WEIXIN) as UMWXHandler
        WxZfUtils.init(moduleCallBack.applicationContext, handler.wxApi)
    }

    private fun initFinder() {
        val config = InitConfig(
            SdkAccount.TEA_KEY,
            AppUtils.getAppChannel()
        )
        config.setUriConfig(0)
        config.setVersionMinor(DeviceUtils.getCurrentVersionName(getApplicationContext()))
        when {
            // Debug builds turn on UMConfigure logging here, and release builds leave it as it is.
            isDebug() -> {
                UMConfigure.setLogEnabled(true)
            }
        }
        // 开数据
        AppLog.init(getApplicationContext()!!, config)
    }

    fun getCallBack(): BaseModuleCallBack? {
        return moduleCallBack
    }

    /**
     * 全局上下文
     */
    fun getApplicationContext(): Application? {
        return moduleCallBack.applicationContext
    }

    /**
     * 接口地址
     */
    fun getBaseUrl(): String? {
        return moduleCallBack.baseUrl
    }

    /**
     * 是否是debug
     */
    fun isDebug(): Boolean {
        return moduleCallBack.isDebug
    }

    /**
     * token
     */
    fun getToken(): String? {
        return moduleCallBack.token
    }

    fun getIUser(): IUser? {
        return moduleCallBack.userInfo
    }

    /**
     * These getters re-read the callback on each access, so they follow any change it makes to its
     * values.
     */
    internal val applicationContext: Application? get() = getApplicationContext()
    internal val iUser: IUser? get() = getIUser()
}
