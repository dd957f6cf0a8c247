/*
 * Maps ad keys to ad place ids and sets up the ad SDK. The map is filled first from a JSON file in
 * the app's external storage. It is then replaced by the list from "/setting/getAdDataList", which
 * is written back to that file for the next start. isLoading keeps at most one network request in
 * flight. getAdPlaceId loads lazily when the map is empty and reports an event when no id is
 * found. initSdk configures debug and log flags, channel, account ids and user data on SdkManager.
 */
package com.zendera.module_base.manager.ad

import android.content.Context
import android.text.TextUtils

import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dranero.sspsdk.sdk.SdkManager
import com.zendera.module_base.BaseManager
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.manager.user.UserManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.CommonSharedUtils
import com.zendera.module_base.utils.DeviceUtils
import com.zendera.module_base.utils.FileUtils
import com.zendera.module_base.utils.LogUtils
import com.zendera.module_base.utils.RewardVideoAdListManager
import com.zendera.module_base.utils.SdcardUtil
import com.zendera.module_base.utils.StringUtils

import kotlin.LazyThreadSafetyMode

/**
 * The constructor is private; the single instance comes from getInstance, created lazily under
 * synchronization.
 */
class AppAdManger private constructor() {
    private val TAG = "AppAdManger"
    /**
     * Ad name to ad id; each load replaces the whole map, and a duplicate name keeps its last id.
     */
    private var adPlaceMap = HashMap<String, String>()
    /**
     * Set while a network config request is pending and cleared on both result and failure.
     */
    private var isLoading: Boolean = false

    /**
     * Reads and parses the file on every access; null when the file cannot be read.
     */
    private val configFromLocal: List<AdConfigVo>?
        get() {
            val s = FileUtils.readFileToString(
                SdcardUtil.getAppDefaultExternalPath(
                    BaseManager.applicationContext,
                    AD_CONFIG_FILE
                )
            )
            return if (null != s) {
                StringUtils.stringToList(
                    s,
                    AdConfigVo::class.java
                )
            } else null
        }

    companion object {

        private var AD_CONFIG_FILE: String = "ad_config_file.txt"

        // 单例访问点
        private val holder: AppAdManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppAdManger()
        }

        fun getInstance() = holder
    }


    fun getAdPlaceId(adKey: String): String {

        // The network fill is asynchronous, so with no local file the first call still finds an
        // empty map and returns "".
        if (adPlaceMap.isEmpty()) {
            loadAdPlaceIdConfig()
        }
        LogUtils.w(TAG, "admap:" + adPlaceMap.toString())
        var key = adKey
        // For the two video keys a new user (newUser == 1) is tried under a suffixed key, e.g.
        // "gy_video_ad" becomes "gy_video_ad_new".
        if (TextUtils.equals("gy_video_ad", adKey) ||
            TextUtils.equals("gy_default_fly_video_ad", adKey)
        ) {

            if (UserManager.userInfo?.newUser == 1) {
                key = adKey + "_new"
            }
        }

        var placeId = adPlaceMap[key]
        // A missing or empty suffixed id falls back to the plain key.
        if (placeId == null || StringUtils.isEmpty(placeId)) {
            placeId = adPlaceMap[adKey]
        }
        if (placeId == null) {
            placeId = ""
        }

        // An empty id records a click event naming the key and dumping the current map.
        if (StringUtils.isEmpty(placeId)) {
            val vo: BusyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo()
            vo.buttonId = "btn_request_ad_list"
            vo.buttonDisplayName = "请求广告位列表"
            vo.eventPage = "GameMainPage"
            vo.itemId = "广告位：" + adKey + "为空"
            vo.itemName = adPlaceMap.toString()
            BuryingPointConstantUtils.buttonClick(BaseManager.applicationContext, vo)
            try {
                // loadAdPlaceIdConfig only reloads when the map is empty after this removal, so
                // one missing key in an otherwise filled map starts no request.
                adPlaceMap.remove(adKey)
                loadAdPlaceIdConfig()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Never null: a missing id is returned as "".
        return placeId
    }

    /**
     * Does nothing when the map already has entries.
     */
    fun loadAdPlaceIdConfig() {
        if (adPlaceMap.isEmpty()) {
            val configFromLocal = configFromLocal
            if (null == configFromLocal || configFromLocal.isEmpty()) {
                getConfigFromNet()
            } else {
                val tmp = mutableMapOf<String, String>()
                configFromLocal.forEach {
                    tmp[it.adName] = it.adId
                }
                // mutableMapOf returns a LinkedHashMap, which is a HashMap, so this cast succeeds.
                adPlaceMap = tmp as HashMap<String, String>
                getConfigFromNet()
            }
        }
    }

    private fun getConfigFromNet() {
        LogUtils.d(TAG, "====getConfigFromNet() adPlaceMap:$adPlaceMap")

        // A second call during a pending request returns without sending another.
        if (isLoading) {
            return
        }
        isLoading = true
        RetrofitRequest.sendPostRequest("/setting/getAdDataList", null, object : Subscriber<List<AdConfigVo>>() {
            override fun onAfterFailure(resultCode: Int, msg: String?) {
                isLoading = false
            }

            override fun onResult(configs: List<AdConfigVo>?) {
                isLoading = false
                LogUtils.i(TAG, "广告配置返回结果~~" + configs?.toString())
                // A null or empty list keeps the current map and the saved file.
                if (configs == null || configs.isEmpty()) {
                    return
                }

                println(configs)

                val tmp = mutableMapOf<String, String>()
                configs.forEach {
                    tmp[it.adName] = it.adId
                }
                adPlaceMap = tmp as HashMap<String, String>
                LogUtils.i(TAG, "广告配置返回结果~~~转化为map:" + adPlaceMap.toString())
                // The saved list feeds configFromLocal on the next start.
                FileUtils.writeStringToFile(
                    SdcardUtil.getAppDefaultExternalPath(
                        BaseManager.applicationContext,
                        AD_CONFIG_FILE
                    ), StringUtils.objectToJsonString(configs)
                )

                // 获取新的广告位之后，开启激励视频初始化
                // Seeds the reward video list only when it has no place yet. It uses the same
                // new-user suffix rule but does not fall back to the plain key.
                if (RewardVideoAdListManager.getInstance().isAdPlaceEmpty()) {
                    var videoAdKey = AppAdService.GY_VIDEO_AD
                    val userInfo = UserManager.userInfo
                    if (null != userInfo && userInfo.newUser == 1) {
                        videoAdKey = AppAdService.GY_VIDEO_AD + "_new"
                    }
                    val placeId = adPlaceMap[videoAdKey]
                    if (!StringUtils.isEmpty(placeId)) {
                        RewardVideoAdListManager.getInstance().addAdPlace(placeId)
                        RewardVideoAdListManager.getInstance().startLoadAd()
                    }
                }
            }
        })
    }

    fun initSdk(context: Context) {
        try {
            DeviceUtils.init(context)
            // In debug builds a saved preference picks the debug API; the later
            // setDebugApi(BaseManager.isDebug()) call sets the flag again.
            if (AppUtils.isApkInDebug(context)) {
                //读取用户配置

                val msspServerSwitch =
                    CommonSharedUtils.getBoolean(context, "msspServerSwitch", false)

                if (msspServerSwitch) {
                    SdkManager.getInstance().setDebugApi(true)
                } else {
                    SdkManager.getInstance().setDebugApi(false)
                }
            }
            SdkManager.getInstance().setIsOpenLog(true)


            SdkManager.getInstance().setDebugApi(BaseManager.isDebug())

            // The channel is read only when the user has a register channel; otherwise null is
            // passed to the SDK.
            var channel: String? = null
            if (BaseManager.iUser?.registerChannel != null) {
                channel = AppUtils.getAppChannel()
            }
            // Extra platform app ids keyed by short code, here only "tt".
            val sids: MutableMap<String, String> = HashMap()
            sids.put("tt", SdkAccount.MSSP_TT_APP_ID)


            SdkManager.getInstance()
                .initSdkInfo(
                    context,
                    SdkAccount.MSSP_KEY,
                    SdkAccount.MSSP_APP_ID,
                    channel,
                    sids
                )

            // Runs after initSdkInfo, which has supplied keys, channel and ids.
            SdkManager.getInstance().initTTadSdk()
            // Age, gender and id are saved only when a user object exists.
            if (null != BaseManager.iUser) {
                SdkManager.getInstance().saveUserAge(BaseManager.iUser?.userBirthday)
                //保存用户性别
                SdkManager.getInstance().saveUserGender(BaseManager.iUser?.userSex)
                //保存用户ID
                SdkManager.getInstance().saveUserId(BaseManager.iUser?.userId)
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so the SDK may be left partly configured.
            e.printStackTrace()
        }
    }
}
