/*
 * Fetches welfare task data over HTTP through RetrofitRequest and hands the results to the UI. The
 * reward and withdrawal calls publish their outcomes through two lazily created LiveData holders,
 * which a screen reads via taskRewardData and taskRewardTiXianData. The task list is instead
 * returned straight through a callback. Values are set with postValue, so observers receive them
 * on the main thread.
 */
package com.dranero.happyfruitb.ui.task

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranero.happyfruitb.ui.task.vo.OneDayBenefitsObjVo
import com.zendera.module_base.BaseManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.LocationUtil
import com.scallion.journeyalbum.model.api.ApiException

class TaskListModel : ViewModel() {

    /**
     * Created on first access, so observers and the posting callbacks share one instance for the
     * ViewModel's life.
     */
    private val taskRewardDataLive by lazy {
        MutableLiveData<Double?>()
    }

    fun taskRewardData() = taskRewardDataLive

    private val taskRewardTiXianDataLive by lazy {
        MutableLiveData<String?>()
    }

    fun taskRewardTiXianData() = taskRewardTiXianDataLive

    /*
    任务奖励
     */
    fun postTaskReward(taskId: String) {
        val params = HashMap<String, Any>()
        params["taskId"] = taskId
        RetrofitRequest.sendGetRequest(
            "/fruit/shop/welfare/getTaskReward",
            params,
            object : Subscriber<Double?>() {
                override fun onResult(t: Double?) {
                    if (t != null) {
                        // Observers receive null both when the server returns no amount and when
                        // the request fails, so the two cases look the same to them.
                        taskRewardDataLive.postValue(t)
                    } else {
                        taskRewardDataLive.postValue(null)
                    }
                }

                override fun onAfterFailure(result: Int, msg: String?) {
                    taskRewardDataLive.postValue(null)
                }
            }
        )
    }

    /*
    提现福利
     */
    fun postTaskTiXianReward() {
        // No parameters are sent; the endpoint is called with an empty map.
        val params = HashMap<String, Any>()
        RetrofitRequest.sendPostRequest(
            "/fruit/shop/welfare/received/reward",
            params,
            object : Subscriber<String?>() {
                override fun onResult(t: String?) {
                    if (t != null) {
                        taskRewardTiXianDataLive.postValue(t)
                    } else {
                        taskRewardTiXianDataLive.postValue(null)
                    }
                }

                override fun onAfterFailure(result: Int, msg: String?) {
                    // Failure is reported as the text "code,message". For example, result 401 with
                    // msg "expired" gives "401,expired". A null msg is rendered as "null" by the
                    // string template.
                    taskRewardTiXianDataLive.postValue("$result,$msg")
                }
            }
        )
    }

    /*
    获取任务列表
     */
    fun getTaskList(call: (OneDayBenefitsObjVo?, ApiException?) -> Unit) {
        val params = HashMap<String, Any>()
        // Coordinates are optional: if there is no location, or a key is missing, the list request
        // is sent without that parameter.
        val location =
            LocationUtil.getInstance(BaseManager.getApplicationContext()).getLocation()
        location?.run {
            val latitude = get("latitude")
            val longitude = get("longitude")
            if (latitude != null) {
                params["latitude"] = latitude
            }
            if (longitude != null) {
                params["longitude"] = longitude
            }
        }
        RetrofitRequest.sendGetRequest(
            "/fruit/shop/welfare/list",
            params,
            object : Subscriber<OneDayBenefitsObjVo>() {
                override fun onResult(t: OneDayBenefitsObjVo?) {
                    call(t, null)
                }

                override fun onFailure(t: Throwable?) {
                    super.onFailure(t)
                    // On failure the callback gets a null result and the throwable wrapped in
                    // ApiException. On success the error is null, and the body itself may also be
                    // null.
                    call(null, ApiException(t))
                }
            }
        )
    }
}
