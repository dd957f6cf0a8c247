/*
 * Shows a dimmed dialog hosting rewardDialogView, which onCreate asks to load an ad for the
 * activity. The ad callback, the task button and the close icon all close the dialog through the
 * dismiss override below.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import kotlinx.android.synthetic.main.dialog_video_failed.*

class VideoFailedDialog(val activity: FragmentActivity, val jumpType: Int) :
    Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_failed)
        window?.setDimAmount(0.9f)
        btn_task.setOnClickListener {
            dismiss()
        }
        iv_close.setOnClickListener { dismiss() }
        rewardDialogView.loadAd(activity) {
            dismiss()
        }

    }

    // Every close path, including the loadAd callback, lands here, so rewardDialogView.dismiss
    // always runs before the dialog window closes.
    override fun dismiss() {
        rewardDialogView.dismiss()
        super.dismiss()
    }

    // Dialog has no resume callback of its own, so the host must call this from its onResume for
    // the view to hear about it.
    fun onResume() {
        rewardDialogView.onActivityResume()
    }


}
