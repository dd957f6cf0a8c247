/*
 * Keeps the current user profile in memory, backed by a JSON copy in shared preferences, and
 * refreshes it from the tourist-login endpoint. init and synInit first load the stored profile,
 * then send its token with device info, and the returned profile goes through saveUserInfo. That
 * method caches and persists the profile and pushes channel, registration-day and plan values to
 * SdkManager. The getters read memory first and fall back to the stored JSON, so they work before
 * any request returns. appOpenPoint chains analytics setup and ad config loading after the remote
 * profile arrives.
 */
package com.zendera.module_base.manager.user

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.bytedance.applog.AppLog
import com.dallevel.buryingpoint.BuryingPointManager
import com.dranero.sspsdk.sdk.SdkManager
import com.google.gson.Gson
import com.zendera.module_base.BaseManager
import com.zendera.module_base.SdkAccount
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.config.BaseConstants
import com.zendera.module_base.manager.ad.AppAdManger
import com.zendera.module_base.net.PhoneVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.AppUtils
import com.zendera.module_base.utils.MultiChannelSharedUtil

object UserManager {


    /**
     * Null means the profile is not loaded yet; getUserInfo and getUserId fill it lazily from
     * preferences.
     */
    internal var userInfo: UserVo? = null
    private const val SP_USER = "sp_user"

    private var onUserInitListener: OnUserInitListener? = null

    fun init(initListener: OnUserInitListener?) {
        // This is kept in a field because getTurists reports to it asynchronously; each call to
        // init replaces the previous listener.
        onUserInitListener = initListener
        getUserInfo()
        var token: String? = null
        if (userInfo != null) {
            token = userInfo!!.token
            // This fires synchronously, before the network reply, and only when a stored profile
            // exists.
            onUserInitListener?.onInitLocalSuccess()
        }
        // On a first launch the token is null, so the request carries no token key.
        getTurists(token)

    }

    /**
     * app 打开埋点
     */
    fun appOpenPoint() {
        init(object : OnUserInitListener() {
            override fun onInitRemoteSuccess() {
                super.onInitRemoteSuccess()

                try {
                    // 设置记录启动日志
                    BuryingPointManager.getInstance().debug = false

                    BuryingPointManager.getInstance().init(BaseManager.applicationContext,
                        SdkAccount.MSSP_APP_ID,
                        getUserId().toString(),
                        AppUtils.getAppChannel(),
                        (getUserInfo()?.appFirstChannel.let {
                            if (it.isNullOrEmpty()) {
                                AppUtils.getAppChannel()
                            } else {
                                it
                            }
                        }),
                        (getUserInfo()?.planId ?: "")
                    )
                } catch (e: Exception) {
                    // Failures here are swallowed, so the unique-ID call, the open event and the
                    // ad config load still run.
                    e.printStackTrace()
                }

                 // 内测批发注册字节id
                AppLog.setUserUniqueID(getUserInfo()?.user_id?.toString() )
                BuryingPointConstantUtils.app_open(BaseManager.applicationContext)

                //获取广告配置
                AppAdManger.getInstance().loadAdPlaceIdConfig()
            }

            override fun onInitFailed() {

            }

        })
    }

    /**
     * 清除用户信息
     */
    fun clearUserInfo() {
        // Both copies must be cleared; otherwise getUserInfo would reload the profile from
        // preferences, since only an empty string counts as no user there.
        userInfo = null
        MultiChannelSharedUtil.setParam(BaseManager.applicationContext, SP_USER, "")
    }

    /**
     * 是否显示头条了
     */
    fun isShowTT(): Boolean {
        var old = getUserInfo()
        if (old != null) {
            return old.ifShowTouTiao
        }
        return false
    }

    /**
     * 是否显示头条了
     */
    fun saveShowTT() {
        // This reads the field directly, so it does nothing when the profile has not yet been
        // loaded into memory.
        var old = userInfo
        if (old != null) {
            old.ifShowTouTiao = true
            saveUserInfo(old)
        }
    }

    /**
     * 同步初始化用户
     */
    suspend fun synInit(): UserVo? {
        //获取本地用户
        getUserInfo()
        var token: String? = null
        if (userInfo != null) {
            token = userInfo!!.token
        }
        //拉取用户信息
        var user = synTurists(token)
        // saveUserInfo ignores null, so after a failed fetch the previously stored profile is
        // returned.
        saveUserInfo(user)
        return userInfo
    }


    /**
     * 获取userId
     */
    fun getUserId(): Int? {
        // This is the same lazy preference fallback that getUserInfo performs.
        if (null == userInfo) { //内存为null的情况下去SP里节点
            var userJson = MultiChannelSharedUtil.getParam(BaseManager.applicationContext, SP_USER, "") as String
            if (!TextUtils.isEmpty(userJson)) {
                userInfo = Gson().fromJson(userJson, UserVo::class.java)
            }
        }
        return userInfo?.user_id
    }

    /**
     * 获取userInfo
     */
    fun getUserInfo(): UserVo? {
        if (null == userInfo) { //内存为null的情况下去SP里节点
            var userJson = MultiChannelSharedUtil.getParam(BaseManager.applicationContext, SP_USER, "") as String
            if (!TextUtils.isEmpty(userJson)) {
                userInfo = Gson().fromJson(userJson, UserVo::class.java)
            }
        }
        return userInfo
    }

    fun isLogin(): Boolean {
        var userinfo = getUserInfo()
        if (userinfo != null) {
            // A negative if_first_time means not logged in, and zero or more counts as logged in.
            return userinfo.if_first_time >= 0
        }
        return false
    }

    /**
     * 是否签到
     */
    fun isSignIn(): Boolean {
        var userinfo = getUserInfo()
        if (userinfo != null) {
            return userinfo.if_sign_in == 1
        }
        return false
    }

    fun saveUserInfo(userVo: UserVo?) {
        if (userVo != null) {
            // Memory is updated before persisting, so the getters see the new object immediately.
            userInfo = userVo
            var userJson = Gson().toJson(userInfo)
            MultiChannelSharedUtil.setParam(BaseManager.applicationContext, SP_USER, userJson)
            if (userVo.regdate > 0) {//存在注册时间
                // The millisecond gap is divided by 3,600,000 to give hours, then by 24, and
                // truncated; for example, 36 hours gives 1.5, which becomes 1.
                var registerNum = ((((System.currentTimeMillis() - userVo.regdate) / (1000f * 60f * 60f)) / 24).toInt())
                SdkManager.getInstance().setUserRegisterNum(registerNum.toString())
            } else {
                SdkManager.getInstance().setUserRegisterNum("0")
            }
            var hashMap = HashMap<String, String>()

            // 是否新用户打点上传
            hashMap["newUser"] = "${userVo.newUser}"
            val planId = userVo.planId
            if (!planId.isNullOrEmpty()) {
                hashMap["planId"] = planId
            }
            val planName = userVo.planName
            if (!planName.isNullOrEmpty()) {
                hashMap["planName"] = planName
            }
            // The first-install channel takes priority; when it is empty, the current build
            // channel is saved instead.
            if (userVo.appFirstChannel.isNullOrEmpty()) {
                var appSecondChannel = AppUtils.getAppChannel()
                SdkManager.getInstance().saveAppChannel(appSecondChannel)
            } else {
                SdkManager.getInstance().saveAppChannel(userVo.appFirstChannel)
            }
            SdkManager.getInstance().setMoreAppInfo(hashMap)

        }
    }

    /**
     * 保存账号
     */
    fun saveAccount(account: String) {
        var old = userInfo
        if (old != null) {
            old.account = account
            saveUserInfo(old)
        }
    }

    /**
     * 获取token
     */
    fun getToken(): String? {
        return getUserInfo()?.token
    }

    /**
     * This getter re-reads through getToken on every access.
     */
    internal val token: String? get() = getToken()

    /**
     * 获取用户隐私协议
     */
    fun getUserPrivacy(): String? {
        return BaseConstants.USER_PRIVACY
    }

    /**
     * 获取用户协议
     */
    fun getUserAgreement(): String? {
        return BaseConstants.USER_AGREEMENT
    }

    /**
     * 获取用户游客，在获取login之前调用此接口获取一个游客标示
     */
    private fun getTurists(token: String?) {
        var mapParams = HashMap<String, Any>()
        mapParams["apiTokenRequired"] = true
        var phoneVo = PhoneVo()
        phoneVo.initPhone(BaseManager.applicationContext)
        var deviceJson = Gson().toJson(phoneVo)
        mapParams["deviceInfo"] = deviceJson
        if (token != null) {
            mapParams["token"] = token
        }
        RetrofitRequest.sendPostRequest("/login/v1/tourists", mapParams, object : Subscriber<UserVo>() {
            override fun onResult(t: UserVo?) {
                saveUserInfo(t)
                // This runs even when t is null, in which case the profile is left unchanged.
                onUserInitListener?.onInitRemoteSuccess()

            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                // Failure is reported only when no profile exists at all, so users with a cached
                // profile continue without it.
                if (userInfo == null) {
                    onUserInitListener?.onInitFailed()
                }
            }

        })
    }

    /**
     * 同步获取用户游客，在获取login之前调用此接口获取一个游客标示
     */
    suspend fun synTurists(token: String?): UserVo? {
        var mapParams = HashMap<String, Any>()
        mapParams["apiTokenRequired"] = true
        var phoneVo = PhoneVo()
        phoneVo.initPhone(BaseManager.applicationContext)
        var deviceJson = Gson().toJson(phoneVo)
        mapParams["deviceInfo"] = deviceJson
        if (token != null) {
            mapParams["token"] = token
        }
        // This uses the same parameters as getTurists but suspends the coroutine for the reply
        // instead of using callbacks.
        return RetrofitRequest.synSendPostRequest("/login/v1/tourists", mapParams)

    }

    /**
     * 发送邀请码
     */
    fun sendInviteCode() {
        // The clipboard is read only when isLogin holds.
        if (isLogin()) {
            getClipText()
        }
    }


    /**
     * 获取剪切板内容
     */
    private fun getClipText() {
        var clipboard =
            BaseManager.applicationContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        if (clipboard.hasPrimaryClip()) {
            var clip = clipboard.primaryClip
            var clipItem = clip?.getItemAt(0)
            // A null item or text becomes the string "null", which fails the prefix check below.
            var text = clipItem?.text.toString()
            // 上报剪切板内容
            if (text.startsWith("kxsgd&")) {
                // For example, "kxsgd&ABC123" sends the code "ABC123".
                inputInviteCode(text.substringAfter("kxsgd&"))
            }
        }
    }

    private fun inputInviteCode(code: String) {
        var params = HashMap<String, Any>()
        params.put("invitationCode", code)
        params.put("place", 0)
        RetrofitRequest.sendPostRequest("/guoyuan/invite/inputInvitationCode", params, object : Subscriber<Int>() {
            // The result is ignored, and failures fall through to the Subscriber defaults.
            override fun onResult(t: Int?) {
            }
        })
    }

}
