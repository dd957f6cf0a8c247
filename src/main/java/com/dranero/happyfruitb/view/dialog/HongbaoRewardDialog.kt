/*
 * Shows a full-screen reward dialog that loads an ad into rewardDialogView, asks the server for a
 * red-packet reward and puts the returned text into tv_nums. Every exit goes through the
 * overridden dismiss, so closing the dialog always triggers the CocosManager refresh. The host
 * activity has to call onResume itself to pass resume events on to the ad view.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import com.dranero.happyfruitb.manager.CocosManager
import com.zendera.module_base.retrofit.RetrofitRequest
import com.zendera.module_base.retrofit.Subscriber
import kotlinx.android.synthetic.main.dialog_hongbao_reward.*

class HongbaoRewardDialog(val activity:FragmentActivity):Dialog(activity,R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hongbao_reward)
        val window = window
        if (window != null) {
            // Both sizes match the parent, so the dialog covers the whole screen, and the 0.9 dim
            // nearly hides what is behind it.
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            window.setDimAmount(0.9f)
        }
        setCanceledOnTouchOutside(false)

        rewardDialogView.loadAd(activity, View.OnClickListener {

        })

        iv_close.setOnClickListener { dismiss() }

        //领取红包金额
        var map=HashMap<String,Any>()
        map.put("typeId","0")
        RetrofitRequest.sendPostRequest("/fast/redpacket/receive/reward", map, object :
            Subscriber<String>() {
            override fun onResult(t: String?) {
                // A null result leaves tv_nums showing its layout default.
                if (t != null) {
                    tv_nums.text=t
                }
            }
        })


    }

    fun onResume(){
        rewardDialogView.onActivityResume()
    }

    override fun dismiss() {
        super.dismiss()
        CocosManager.refreshUserInfo(4)
    }

}
