/*
 * Shows a dimmed success dialog with the amount rmb followed by 元. It declares
 * ClickWithDrawCallBack, which both this dialog and WithDrawFailDialog use to tell their caller
 * how they were closed. Both buttons here report clickDismiss, and only the go-to button also
 * finishes the host activity.
 */
package com.dranero.happyfruitb.view.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dranero.happyfruitb.R
import kotlinx.android.synthetic.main.dialog_with_draw_success.*

class WithDrawSuccessDialog(
    val activity: FragmentActivity,
    val rmb: String,
    val withClickDrawCallBack: ClickWithDrawCallBack
) :
    Dialog(activity, R.style.CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_with_draw_success)
        window?.setDimAmount(0.9f)
        setCanceledOnTouchOutside(false)
        with_draw_money.text = String.format("%s元", rmb)
        iv_dialog_success_close.setOnClickListener {
            withClickDrawCallBack.clickDismiss()
            dismiss()
        }
        iv_with_draw_goto.setOnClickListener {
            withClickDrawCallBack.clickDismiss()
            dismiss()
            activity.finish()
        }
    }

    // In the code shown, clickDismiss marks a plain close, and clickSucces is called only by
    // WithDrawFailDialog's go-to button.
    interface ClickWithDrawCallBack {
        fun clickDismiss()
        fun clickSucces()
    }

}
