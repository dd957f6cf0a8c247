/*
 * ViewModel for the login screens: it loads a rewards list, logs in by password or WeChat, sends
 * an SMS code and runs the two-step forgotten-password flow. Each method sends a request through
 * RetrofitRequest with an anonymous Subscriber, and the callbacks publish the outcome to a
 * LiveData that the UI observes. postValue can be called from any thread and delivers on the main
 * thread.
 */
package com.dranero.happyfruitb.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranero.happyfruitb.ui.login.vo.RewardsInLoginHome
import com.zendera.module_base.manager.user.UserVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.retrofit.result.HttpResult
import com.zendera.module_base.utils.MD5Utils

class LoginModel: ViewModel(){

    /**
     * Only the password and WeChat logins post here, with the failure code and message; sendEMS
     * and the password reset report failures on their own LiveData.
     */
    val errorLiveData by lazy{ MutableLiveData<HttpResult<Any>>()}
    val rewardsLiveData  by lazy { MutableLiveData<List<RewardsInLoginHome>>() }
    val userLiveData by lazy { MutableLiveData<UserVo>() }
    val loginWxLiveData by lazy { MutableLiveData<UserVo>() }
    val emsLiveData by lazy { MutableLiveData<Boolean>() }
    //忘记密码，第一次输入手机号并请求验证码，第二次设置新的密码
    val forgetPwdLiveData by lazy { MutableLiveData<Any>() }

    /**
     * Returns the LiveData at once and fills it later through postValue, so every call sends
     * another request.
     */
    fun getRewards(): MutableLiveData<List<RewardsInLoginHome>> = rewardsLiveData.also {
        loadData()
    }

    fun getUser(map: Map<String, String>): MutableLiveData<UserVo>  = userLiveData.also {
        loginByPsd(map)
    }

    fun sendMsg(phone: String) : MutableLiveData<Boolean> = emsLiveData.also {
        sendEMS(phone)
    }

    fun loadData() {
        val map=HashMap<String,Any>()
        RetrofitRequest.sendGetRequest("/login/v1/query/withdraw/record", map,object:Subscriber<List<RewardsInLoginHome>>(){
            override fun onResult(t: List<RewardsInLoginHome>?) {
                rewardsLiveData.postValue(t)
            }
        })
    }

    /**
     * 密码登录
     */

    fun loginByPsd(map: Map<String, String>) {
        RetrofitRequest.sendPostRequest("/login/v1/phone", map as MutableMap<String, Any>,object:Subscriber<UserVo>(){
            override fun onResult(t: UserVo?) {
                userLiveData.postValue(t)
            }

            override fun onAfterFailure(result: Int, msg: String?) {
                // Posting null lets an observer of userLiveData tell a failed login from a pending
                // one, while errorLiveData carries the reason.
                userLiveData.postValue(null)
                errorLiveData.postValue(HttpResult<Any>().also {
                    it.msg=msg
                    it.resultCode=result
                })
            }
        })
    }

    /**
     * 微信登录
     */

    fun loginByWx(map: MutableMap<String, Any>){
        // Writes into the caller's map, so the map passed in now holds type "0" as a string.
        map["type"]=0.toString()
        RetrofitRequest.sendPostRequest("/login/v1/weixin", map,object:Subscriber<UserVo>(){
            override fun onResult(t: UserVo?) {
                loginWxLiveData.postValue(t)
            }

            override fun onAfterFailure(result: Int, msg: String?) {
                errorLiveData.postValue(HttpResult<Any>().also {
                    it.msg=msg
                    it.resultCode=result
                })
                // The failure order here is the reverse of loginByPsd: the error is posted before
                // the null user.
                loginWxLiveData.postValue(null)
            }

        })
    }

    fun sendEMS(phone: String) {
        val map=HashMap<String,Any>()
        map["phone"]=phone
        RetrofitRequest.sendPostRequest("/login/v1/verification", map,object:Subscriber<String>(){
            override fun onResult(t: String?) {
                // The String body is ignored, so observers only learn success (true) or failure
                // (false).
                emsLiveData.postValue(true)
            }

            override fun onAfterFailure(result: Int, msg: String?) {
                emsLiveData.postValue(false)
            }
        })
    }

    /**
     * 更新, 第一次验证并获取验证码，第二次设置新的密码
     * 0：新密码设置成功
     * 1：验证码发送成功
     * 失败时返回msg
     * @param newPwd 新密码
     */
    fun getForgetPwdDataFromNet(phone: String, newPwd: String?, code: String?) {
        val map = mutableMapOf<String, Any>()
        map["mobile"] = phone
        // TextUtils.isEmpty skips both null and "", so an empty password is never hashed or sent.
        if (!TextUtils.isEmpty(newPwd)) {
            map["newPwd"] = MD5Utils.strToMd5By32(newPwd)
        }
        if (!TextUtils.isEmpty(code)) {
            map["code"] = code!!
        }

        RetrofitRequest.sendPostRequest("/login/v1/retrievePwd", map,object:Subscriber<Any>(){
            override fun onResult(t: Any?) {
                // This checks null, not empty: for newPwd = "" the request has no newPwd, yet
                // success still posts 0.
                if (null != newPwd) {
                    // 新密码设置成功
                    forgetPwdLiveData.postValue(0)
                } else {
                    //短信验证码发送成功
                    forgetPwdLiveData.postValue(1)
                }
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                    super.onAfterFailure(resultCode, msg)
                    // forgetPwdLiveData holds Any, so observers must check the type: Int 0 or 1 on
                    // success, and the message String (possibly null) on failure.
                    forgetPwdLiveData.postValue(msg)
            }
        })
    }
}
