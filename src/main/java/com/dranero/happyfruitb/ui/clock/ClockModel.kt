/*
 * Holds the screen's clock-in info: getClockInfo sends a GET request and posts the result, or null
 * on failure, to clockData, which the activity observes.
 */
package com.dranero.happyfruitb.ui.clock

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber

class ClockModel : ViewModel(){
    val clockData by lazy {
        MutableLiveData<ClockInfoVo>()
    }
    fun getClockInfo(){
        RetrofitRequest.sendGetRequest("/redpacket/select/redpacket",null,object :Subscriber<ClockInfoVo>(){
            override fun onResult(t: ClockInfoVo?) {
                clockData.postValue(t)
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                clockData.postValue(null)
            }
        })
    }
}
