/*
 * Shows the given failure message in a dialog that tapping outside cannot close. It reports the
 * user's choice through the ClickWithDrawCallBack declared in WithDrawSuccessDialog. The close
 * icon reports clickDismiss, and the go-to button reports clickSucces and then finishes the host
 * activity.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import kotlinx.android.synthetic.main.dialog_with_draw_no_money.*

class WithDrawFailDialog(
    val activity: FragmentActivity,
    val message: String,
    val withClickDrawCallBack: WithDrawSuccessDialog.ClickWithDrawCallBack
) :
    Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw_no_money)
        setCanceledOnTouchOutside(false)
        tv_with_draw_fail.text = message
        iv_dialog_nomoney_close.setOnClickListener {
            withClickDrawCallBack.clickDismiss()
            dismiss()
        }
        iv_with_draw_goto.setOnClickListener {
            // The callback runs first, while the dialog and activity are still alive, then the
            // dialog closes and the activity finishes.
            withClickDrawCallBack.clickSucces()
            dismiss()
            activity.finish()
        }
    }
}
