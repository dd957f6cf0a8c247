/*
 * Shows a full-screen reward dialog that cannot be closed by touching outside it. Its title,
 * number, unit and description come straight from the constructor strings, and an ad is loaded
 * into rewardDialogView. The close button dismisses it, and the owner must call onResume to pass
 * resume events to the ad view.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import kotlinx.android.synthetic.main.dialog_normal_reward.*

class NormalRewardDialog(
    val activity: FragmentActivity
    , val title : String
    , val number : String
    , val unit : String
    , val desc : String
) : Dialog(activity, R.style.CustomDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_normal_reward)
        setCanceledOnTouchOutside(false)
        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        }

        tv_title.text = title
        tv_number.text = number
        tv_unit.text = unit
        tv_desc.text = desc

        iv_close.setOnClickListener { dismiss() }

        rewardDialogView.loadAd(activity, View.OnClickListener {

        })

    }

    // This is not a Dialog lifecycle callback; it runs only when the owning activity calls it.
    fun onResume(){
        rewardDialogView.onActivityResume()
    }

}
