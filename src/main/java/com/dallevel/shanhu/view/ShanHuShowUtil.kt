/*
 * Decides whether to offer a reward-ad window and, if so, shows it. ifShowShanhuWindow posts the
 * device location to the server. A positive answer passes the returned reward text to showList,
 * which loads app-download ads and opens a ShanhuDialog on the first one. ShanhuDialog shares the
 * isShowing flag and the shanHuDialog reference: it sets the flag in its onCreate and clears both
 * in dismiss, so a new window can appear only after the current one closes.
 */
package com.dallevel.shanhu.view

import android.content.Context
import com.dallevel.buryingpoint.bean.BusyPointForClickVo
import com.dallevel.shanhu.vo.ShanhuDialogVo
import com.zendera.module_base.BaseManager
import com.zendera.module_base.burypoint.BuryingPointConstantUtils
import com.zendera.module_base.burypoint.BusyPointButtonViewQuery
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import com.zendera.module_base.utils.LocationUtil
import com.tz.sdk.core.ad.ADSource
import com.tz.sdk.core.ad.ADType
import com.tz.sdk.core.loader.ADLoader
import com.tz.sdk.coral.ad.CoralAD
import com.tz.sdk.coral.callback.CoralADListener

object ShanHuShowUtil {
    /**
     * Sent as task_type in the extra parameters of every ad request built in showList.
     */
    private val taskType: Int = 134
    private val mLoginKey: String = "emillics"
    /**
     * Turns true only once a dialog's onCreate has run. Calls made while a server request or ad
     * load is still pending therefore pass the guards here.
     */
    var isShowing = false
    var shanHuDialog: ShanhuDialog? = null
    fun ifShowShanhuWindow(context: Context) {
        if (isShowing) return
        val map = HashMap<String, Any>()
        val instance: LocationUtil = LocationUtil.getInstance(BaseManager.getApplicationContext())
        val location = instance.location
        // Latitude and longitude are each added only when present, so with no location the request
        // goes out with an empty map.
        if (location != null) {
            val longitude = location["longitude"]
            val latitude = location["latitude"]
            if (latitude != null) {
                map["latitude"] = (latitude)
            }
            if (longitude != null) {
                map["longitude"] = (longitude)
            }
        }
        RetrofitRequest.sendPostRequest("global/v2/ifShowShanHuWindow",
                map,
                object : Subscriber<ShanhuDialogVo>() {
                    override fun onResult(t: ShanhuDialogVo?) {
                        // A null response, or isShow false, ends the flow without loading any ads.
                        if (t != null && t.isShow) {
                            showList(context, t.hb);
                        }
                    }
                });
    }

    fun showList(context: Context, shanhuReward: String) {
        val map = HashMap<String, Any>()
        map["task_type"] = taskType
        val iUser = BaseManager.getIUser();
        // With no user, the ?. call yields null and toString turns it into the text null, which is
        // then sent as account_id.
        map["account_id"] = (iUser?.userId).toString()
        map["login_key"] = (mLoginKey)
        val adLoad = ADLoader(context);
        // Asks for up to three app-download ads with the reward option on, carrying the task,
        // account and key fields as extra parameters.
        adLoad.get(ADType.APP_DOWNLOAD).from(ADSource.CORAL).count(3).reward(true).with(map).load(object : CoralADListener() {
            override fun onAdLoaded(ads: MutableList<CoralAD>?) {
                super.onAdLoaded(ads)
                ads?.let {
                    // Only the first ad is used. A null or empty list, or a dialog already up, shows
                    // no dialog.
                    if (it.isNotEmpty() && !isShowing) {
                        shanHuDialog = ShanhuDialog(context, it[0], shanhuReward);
                        shanHuDialog?.show()
                    }
                }
            }

            override fun onAdClicked(ad: CoralAD?): Boolean {
                val clickVo: BusyPointForClickVo = BusyPointForClickVo.createBusyPointForClickVo(
                        BusyPointButtonViewQuery.Zhuan.DIALOG_SHANHU, javaClass);
                BuryingPointConstantUtils.buttonClick(context,clickVo);
                // An ad click closes the dialog, which drops the reference so the next showList
                // builds a fresh one.
                shanHuDialog?.let {
                    if (it.isShowing) {
                        it.dismiss()
                        shanHuDialog = null
                    }
                }
                return super.onAdClicked(ad)
            }
        })
    }
}
