/*
 * A ViewModel that wraps five GET requests made through RetrofitRequest and gives each one its own
 * lazily created MutableLiveData for observers. Each fetch method starts one request and returns
 * at once. Its Subscriber callback publishes the outcome with postValue, which can be called from
 * any thread. The streams treat failure differently: zhuanInfo and zhuanLog post null,
 * taskRewardTiXianData posts a "code,message" string, withDraw only shows a toast, and zhuanReward
 * has no failure handler at all.
 */
package com.dranero.happyfruitb.ui.zhuan

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranero.happyfruitb.ui.zhuan.vo.ZhuanInfoVo
import com.dranero.happyfruitb.ui.zhuan.vo.ZhuanLog
import com.dranero.happyfruitb.ui.zhuan.vo.ZhuanLogBaseVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

class ZhuanModel : ViewModel() {

    val zhuanInfo: MutableLiveData<ZhuanInfoVo> by lazy {
        MutableLiveData<ZhuanInfoVo>()
    }

    fun getZhuanInfo() {
        RetrofitRequest.sendGetRequest(
            "/guoyuan/dayActivity/cardRedPaper/get", null, object : Subscriber<ZhuanInfoVo>() {
                override fun onResult(t: ZhuanInfoVo?) {
                    // A null body is posted as is, so observers see null both for an empty success
                    // and for a failure and cannot tell the two apart.
                    zhuanInfo.postValue(t)
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    zhuanInfo.postValue(null)
                }
            }
        )
    }

    val zhuanReward: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun getZhuanReward(id: Int) {
        val param = HashMap<String, Any>()
        param["id"] = id
        RetrofitRequest.sendGetRequest(
            "/guoyuan/dayActivity/cardRedPaper/set", param, object : Subscriber<String>() {
                override fun onResult(t: String?) {
                    // A null result is dropped, and this subscriber does not override
                    // onAfterFailure, so nothing here posts to zhuanReward when the request fails.
                    t?.let { zhuanReward.postValue(it) }
                }
            }
        )
    }

    val taskRewardTiXianData: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun postTaskTiXianReward() {
        RetrofitRequest.sendGetRequest(
            "/guoyuan/new/welfare/diamond/exchange", HashMap<String, Any>(),
            object : Subscriber<String>() {
                override fun onResult(t: String?) {
                    // A null result posts null, while a failure posts text instead, so observers
                    // must check the value's format to tell a failure from a result.
                    t?.let { taskRewardTiXianData.postValue(t) } ?: run {
                        taskRewardTiXianData.postValue(null)
                    }
                }

                override fun onAfterFailure(result: Int, msg: String?) {
                    // The string template joins code and message, so result 1001 with msg "limit"
                    // posts "1001,limit", and a null msg gives "1001,null".
                    taskRewardTiXianData.postValue("$result,$msg")
                }

            }
        )
    }

    val withDraw: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun withDraw() {
        RetrofitRequest.sendGetRequest(
            "/guoyuan/dayActivity/cardRedPaper/signWithdrawal", null, object : Subscriber<String>() {
                override fun onResult(t: String?) {
                    // Only a non-null result is posted; on failure the toast is the only feedback,
                    // and withDraw keeps its previous value.
                    t?.let { withDraw.postValue(t) }
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    ToastUtils.show(msg)
                }
            }
        )
    }

    val zhuanLog: MutableLiveData<List<ZhuanLog>> by lazy {
        MutableLiveData<List<ZhuanLog>>()
    }

    fun getZhuanLog(pageNo: Int, pageSize: Int) {
        val param = HashMap<String, Any>()
        param["page_no"] = pageNo
        param["page_size"] = pageSize
        RetrofitRequest.sendGetRequest(
            "/guoyuan/dayActivity/cardRedPaper/log", param, object : Subscriber<ZhuanLogBaseVo>() {
                override fun onResult(t: ZhuanLogBaseVo?) {
                    t?.let {
                        // Only the list field is published. A null body or list is an empty page;
                        // only a failure posts null.
                        zhuanLog.postValue(it.list ?: emptyList())
                    } ?: run {
                        zhuanLog.postValue(emptyList())
                    }
                }

                override fun onAfterFailure(resultCode: Int, msg: String?) {
                    ToastUtils.show(msg)
                    // Null here marks a failed page, unlike the empty list posted for a null body
                    // or list.
                    zhuanLog.postValue(null)
                }
            }
        )
    }
}
