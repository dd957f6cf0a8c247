/*
 * Loads invite-related data with HTTP GET requests through RetrofitRequest and publishes each
 * result into its own LiveData for screens to observe. Each request method posts the response on
 * success and null on failure, so observers must treat null as a failed or missing result. Three
 * of the four requests also show the failure message as a toast. Values are set with postValue,
 * which lets the callbacks run on any thread.
 */
package com.dranero.happyfruitb.ui.invite

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.dranero.happyfruitb.ui.invite.vo.BenefitVo
import com.dranero.happyfruitb.ui.invite.vo.InvitePageInfo
import com.dranero.happyfruitb.ui.invite.vo.InviteWalletPageInfo
import com.dranero.happyfruitb.ui.invite.vo.WithDrawRewordVo
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.ToastUtils

import java.util.HashMap

class InviteModel : ViewModel(){
    /**
     * Each LiveData is created lazily on first access, and the screen observers and the request
     * callbacks share that one instance.
     */
    val invitePagerInfo : MutableLiveData<InvitePageInfo> by lazy { MutableLiveData<InvitePageInfo>() }
    // JVM getter renamed so it does not clash with the request method of the same name
    @get:JvmName("getInviteWalletPageInfo_2")
    val inviteWalletPageInfo: MutableLiveData<InviteWalletPageInfo> by lazy { MutableLiveData<InviteWalletPageInfo>() }
    /**
     * Needs no renamed getter: the request method of the same name takes two parameters, so the
     * JVM signatures differ.
     */
    val withDrawList: MutableLiveData<List<WithDrawRewordVo>> by lazy { MutableLiveData<List<WithDrawRewordVo>>() }
    // JVM getter renamed so it does not clash with the request method of the same name
    @get:JvmName("getBenefitList_2")
    val benefitList: MutableLiveData<List<BenefitVo>> by lazy { MutableLiveData<List<BenefitVo>>() }

    fun getInvitePageInfo() {
        RetrofitRequest.sendGetRequest("/guoyuan/invite/friendsPage", null, object : Subscriber<InvitePageInfo>() {
            override fun onResult(t: InvitePageInfo?) {
                invitePagerInfo.postValue(t)
            }

            // Failure posts null without a toast, unlike the other three requests.
            override fun onAfterFailure(resultCode: Int, msg: String?) {
                invitePagerInfo.postValue(null)
            }
        })
    }

    fun getInviteWalletPageInfo() {
        RetrofitRequest.sendGetRequest("/guoyuan/invite/friendsWithdrawalPage", null, object : Subscriber<InviteWalletPageInfo>() {
            override fun onResult(t: InviteWalletPageInfo?) {
                inviteWalletPageInfo.postValue(t)
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                ToastUtils.show(msg)
                inviteWalletPageInfo.postValue(null)
            }
        })
    }

    /**
     * Sends the paging values in the parameter map under pageSize and pageNum; each response
     * replaces the posted list rather than adding to it.
     */
    fun getWithDrawList(pageSize: Int, pageNum: Int) {
        val map = HashMap<String, Any>()
        map["pageSize"] = pageSize
        map["pageNum"] = pageNum
        RetrofitRequest.sendGetRequest("/guoyuan/invite/withdrawalList", map, object : Subscriber<List<WithDrawRewordVo>>() {
            override fun onResult(t: List<WithDrawRewordVo>?) {
                withDrawList.postValue(t)
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                withDrawList.postValue(null)
                ToastUtils.show(msg)
            }
        })
    }

    /**
     * The result feeds InviteBenefitActivity, which shows its empty layout for both a null and an
     * empty list.
     */
    fun getBenefitList() {
        RetrofitRequest.sendGetRequest("/guoyuan/payTribute/yield/detail", null, object : Subscriber<List<BenefitVo>>() {
            override fun onResult(t: List<BenefitVo>?) {
                benefitList.postValue(t)
            }

            override fun onAfterFailure(resultCode: Int, msg: String?) {
                benefitList.postValue(null)
                ToastUtils.show(msg)
            }
        })
    }
}
