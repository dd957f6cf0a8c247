/*
 * Reports through a callback whether any package installed on this device also appears on a
 * blacklist served by the backend. The local package list is read from device info and cached in
 * the first call. The remote list is fetched by one POST request and cached, so later calls
 * compare in memory with no network traffic. The answer is false when the local list cannot be
 * read or when the request fails.
 */
package com.zendera.module_base.manager.cheat

import com.zendera.module_base.BaseManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.DeviceUtils

/**
 * 作弊app管理
 *
 */

class AppCheatManager private constructor() {
    companion object {
        /**
         * 获取单例实例
         */
        private val holder: AppCheatManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppCheatManager()
        }

        fun getInstance() = holder
    }

    //远端黑名单
    private var remoteAppList: List<String>? = null
    /**
     * Package names parsed from the comma-separated device info string; it stays null while that
     * info is unavailable.
     */
    private var localAppList: List<String>? = null

    fun isCheatDevice(call: (Boolean) -> Unit) {
        // Lazy load, so the device scan runs only until it yields a list.
        if (localAppList == null) {
            getLocalAppList()
        }
        if (localAppList == null) {
            call(false)
            return
        }
        // The callback runs synchronously when both lists are cached, and after the network reply
        // otherwise.
        if (remoteAppList == null) {
            getCheatList(call)
        } else {
            if (localAppList!!.firstOrNull { remoteAppList!!.contains(it) } != null) {
                call(true)
            } else {
                call(false)
            }

        }
    }

    private fun getCheatList(call: (Boolean) -> Unit) {
        RetrofitRequest.sendPostRequest("/setting/getCheatAppList", object :
            Subscriber<List<String>>() {

            override fun onResult(list: List<String>?) {
                remoteAppList = list
                if (remoteAppList == null) {
                    // A null response is stored as an empty list so no later request is sent, and
                    // every check then answers false.
                    remoteAppList = ArrayList()
                }
                // This is safe to dereference because getCheatList is only reached after
                // localAppList was checked non-null.
                if (localAppList!!.firstOrNull { remoteAppList!!.contains(it) } != null) {
                    call(true)
                } else {
                    call(false)
                }
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                super.onAfterFailure(resultCode, msg)
                call(false)
            }
        })
    }

    private fun getLocalAppList() {
        var appListStr = DeviceUtils.getAppList(BaseManager.applicationContext)?.get("appPackage")
        // For example, "a.b,c.d" becomes [a.b, c.d].
        localAppList = appListStr?.split(",")?.toList()
    }
}
